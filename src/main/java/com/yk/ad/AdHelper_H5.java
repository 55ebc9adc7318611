/*
 * Builds its whole view tree on each show and tears it down on close: a web view fills a frame
 * layout, a close button sits at the layout's top right, and the layout is laid over the
 * activity's content. The close button disposes the helper, which removes the layout and puts the
 * state back to None, then fires onClose. Nothing is fetched ahead of time, so readiness depends
 * only on the configured URL.
 */
package com.yk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yk.data.AdGlobalData;
import com.yk.util.WebUtil;

/**
 * Shows AdGlobalData's custom H5 ad URL in a web view over the activity, with a close button.
 */
public class AdHelper_H5 extends AdHelper {

    private FrameLayout container;

    public AdHelper_H5(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        // Set at once, so posted show requests run from the start; there is nothing else here to
        // wait for.
        adInitializeState = true;
    }

    @Override
    protected void onLoadAd() {
    }

    @Override
    protected void onShowAd() {
        // A second show while one is up does nothing and fires no callback.
        if (state == State.Showing) {
            return;
        }
        String url = AdGlobalData.getCustomH5AdUrl(activity);
        // An invalid URL leaves the state unchanged, so a later show can try again once the config
        // holds a valid URL.
        if (!WebUtil.checkUrlValid(url)) {
            logError("invalid h5 ad url: " + url);
            invokeCallback(IAdCallback.Type.onFail);
            return;
        }
        logInfo("show h5 ad: " + url);
        state = State.Showing;
        container = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView closeBtn = new TextView(activity);
        closeBtn.setText("Close");
        closeBtn.setTextColor(Color.WHITE);
        closeBtn.setBackgroundColor(0xCC333333);
        closeBtn.setPadding(24, 12, 24, 12);
        // Closing runs dispose before onClose, so a callback that shows the ad again finds the
        // state at None.
        closeBtn.setOnClickListener(v -> close());
        container.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        invokeCallback(IAdCallback.Type.onShow);
    }

    private void close() {
        dispose();
        invokeCallback(IAdCallback.Type.onClose);
    }

    @Override
    protected void onShowAd(int priority, String position) {
        // Priority and position are ignored, and showAd posts again to the main looper, so the ad
        // appears one loop pass later than a plain showAd.
        showAd();
    }

    @Override
    protected boolean onIsReady() {
        // Rechecked from the current config on each call, so a config answer that changes
        // customH5AdUrl changes readiness at once.
        return WebUtil.checkUrlValid(AdGlobalData.getCustomH5AdUrl(activity));
    }

    @Override
    protected void onDispose() {
        // The parent is the one addContentView attached the layout to; clearing the field makes a
        // second dispose do nothing.
        if (container != null) {
            ((ViewGroup) container.getParent()).removeView(container);
            container = null;
        }
    }
}
