// Stand-in for the Adfly SDK (ad service, not rebuilt here): rewarded ad that loads and plays at once.
package com.adfly.sdk.rewardedvideo;

import android.os.Handler;
import android.os.Looper;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public class RewardedVideoAd implements AdflyAd {
    // Test-only switch: when true, loads fail.
    public static boolean failLoads = false;

    private final String unitId;
    private RewardedVideoListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(String unitId) {
        this.unitId = unitId;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = failLoads;
        post(() -> {
            if (fail) {
                listener.onRewardedAdLoadFailure(this, new AdError(-1, "load failed"));
            } else {
                loaded = true;
                listener.onRewardedAdLoadSuccess(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            post(() -> listener.onRewardedAdShowError(this, new AdError(-2, "ad not loaded")));
            return;
        }
        loaded = false;
        // Showed, completed and closed arrive together in one main-thread post, so the reward
        // never waits on a video being watched.
        post(() -> {
            listener.onRewardedAdShowed(this);
            listener.onRewardedAdCompleted(this);
            listener.onRewardedAdClosed(this);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                r.run();
            }
        });
    }
}
