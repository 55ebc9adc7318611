// Stand-in for the Adfly SDK (ad service, not rebuilt here): interactive icon ad shown as a plain block.
package com.adfly.sdk.interactive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class InteractiveAdView extends View {
    private static final int SIZE_DP = 60;

    public String unitName;
    public int reloadCount;

    public InteractiveAdView(Context context) {
        super(context);
        init();
    }

    public InteractiveAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InteractiveAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public InteractiveAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setBackgroundColor(Color.MAGENTA);
        // A tap closes the icon, as a user would.
        setOnClickListener(v -> setVisibility(GONE));
    }

    /**
     * Only the unit name is kept; screen width, cut top and fullscreen are ignored, and nothing is
     * fetched or drawn beyond the plain block.
     */
    public void showAd(int screenWidth, int cutTop, boolean isFullscreen, String unitName) {
        this.unitName = unitName;
    }

    public void loadInteractiveAd(Activity activity, boolean isFullscreen, String unitName) {
        this.unitName = unitName;
        reloadCount++;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
