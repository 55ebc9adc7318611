package com.yk.ad;

import android.app.Activity;

/**
 * Stands for every ad type that has no helper: it loads and shows nothing and is never ready.
 */
public class AdHelper_Null extends AdHelper {

    public AdHelper_Null(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onLoadAd() {
    }

    @Override
    protected void onShowAd() {
    }

    @Override
    protected void onShowAd(int priority, String position) {
    }

    @Override
    protected boolean onIsReady() {
        return false;
    }

    @Override
    protected void onDispose() {
    }
}
