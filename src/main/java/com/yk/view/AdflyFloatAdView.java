/*
 * Extends the SDK's InteractiveAdView so that showing an ad also makes this view visible. Each
 * visibility change of this view or an ancestor is reported to an optional listener as a single
 * visible flag.
 */
package com.yk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.adfly.sdk.interactive.InteractiveAdView;

public class AdflyFloatAdView extends InteractiveAdView {
    public interface VisibilityChangedListener {
        void onChanged(boolean visible);
    }

    /**
     * Optional; with none set, visibility changes are not reported.
     */
    private VisibilityChangedListener visibilityChangedListener;

    public void setVisibilityChangedListener(VisibilityChangedListener visibilityChangedListener) {
        this.visibilityChangedListener = visibilityChangedListener;
    }

    public AdflyFloatAdView(Context context) {
        super(context);
    }

    public AdflyFloatAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdflyFloatAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdflyFloatAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void showAd(int screenWidth, int cutTop, boolean isFullscreen, String unitName) {
        super.showAd(screenWidth, cutTop, isFullscreen, unitName);
        // Forcing VISIBLE after the SDK call triggers onVisibilityChanged, and so the listener,
        // whenever the view had been hidden.
        setVisibility(VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityChangedListener != null) {
            // Only VISIBLE maps to true; INVISIBLE and GONE both report false. changedView may be
            // an ancestor rather than this view.
            visibilityChangedListener.onChanged(visibility == View.VISIBLE);
        }
    }
}
