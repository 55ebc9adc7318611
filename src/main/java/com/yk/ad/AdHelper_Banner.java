/*
 * Adapts an AdflyBannerView to the AdHelper lifecycle. onInit creates the view, forwards its load,
 * fail, show and close events to the helper's callbacks, and marks the helper initialized. Load,
 * show, readiness and dispose are then delegated to that view.
 */
package com.yk.ad;

import android.app.Activity;

import com.yk.view.AdflyBannerView;

public class AdHelper_Banner extends AdHelper {

    private AdflyBannerView bannerView;

    public AdHelper_Banner(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        bannerView = AdflyBannerView.create(activity,
                "",
                "");
        bannerView.registerCallback(new AdflyBannerView.AdflyBannerCallback() {
            @Override
            public void onLoadSuccess() {
                logInfo("on adfly banner ad load success");
                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onLoadFail(int code, String error) {
                logInfo(String.format("on adfly banner ad load fail. code: %s, msg: %s", code, error));
                invokeCallback(IAdCallback.Type.onFail);
            }

            @Override
            public void onShow() {
                invokeCallback(IAdCallback.Type.onShow);
            }

            @Override
            public void onClose() {
                invokeCallback(IAdCallback.Type.onClose);
            }
        });
        adInitializeState = true;
    }

    @Override
    protected void onLoadAd() {
        bannerView.load();
    }

    @Override
    protected void onShowAd() {
        // When no banner is available, a show call only starts a load. The banner appears on a
        // later show call once isAvailable reports true.
        if (isReady()) {
            bannerView.show();
        } else {
            loadAd();
        }
    }

    @Override
    protected void onShowAd(int priority, String position) {
        // The priority and position are ignored, and the call follows the plain show path.
        showAd();
    }

    @Override
    protected boolean onIsReady() {
        // Readiness is whatever the banner view reports as available.
        return bannerView.isAvailable();
    }

    @Override
    protected void onDispose() {
        bannerView.destroy();
    }
}
