/*
 * Loads and shows rewarded video ads through the AdFly SDK and turns its listener events into this
 * helper's state changes and IAdCallback events. onInit reads the placement id, builds one
 * listener shared by every ad object, and starts loading once the SDK is initialized. Each load
 * creates a fresh RewardedVideoAd, and the state field gates loading: only None lets a load start,
 * and the load-failure and show-error paths reset it to None. Failed loads are retried through a
 * Handler, and bCloseEarly tracks whether a shown ad closed before it completed.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;
import com.yk.unity.R;
import com.yk.util.EventUtil;

public class AdHelper_Reward_Adfly extends AdHelper {
    private String rewardAdId;
    private RewardedVideoAd adflyAd;
    private RewardedVideoListener listener;

    /**
     * Set when an ad starts showing and cleared on completion, so the close event reports
     * onCloseEarly if no completion came in between.
     */
    private boolean bCloseEarly = false;
    /**
     * Consecutive load failures; reset to 0 on a successful load.
     */
    private int cntLoadFail = 0;
    private final Handler handler = new Handler();
    /**
     * Retry delay in milliseconds, 60000 = one minute.
     */
    private final long delayLoadTime = 60000;
    // Kept as one instance so removeCallbacks can find the posted retry.
    private final Runnable loadAdTask = this::loadAd;

    public AdHelper_Reward_Adfly(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        rewardAdId = activity.getString(R.string.adfly_reward_id).trim();
        // An empty id returns before the listener is built or loading is hooked up, so init never
        // requests an ad.
        if (TextUtils.isEmpty(rewardAdId)) {
            return;
        }

        if (AdFlySdk.isInitialized()) {
            onAdflyInit();
        } else {
            // Otherwise the first load waits for an event registered under the SDK class name.
            EventUtil.registerEvent(AdFlySdk.class.getName(), e -> onAdflyInit(), true);
        }

        listener = new RewardedVideoListener() {
            @Override
            public void onRewardedAdLoadSuccess(AdflyAd adflyAd) {
                state = State.Loaded;
                logInfo("on adfly reward ad loaded. ");
                cntLoadFail = 0;
                // Drops any queued retry so it does not fire after a success.
                handler.removeCallbacks(loadAdTask);
                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onRewardedAdLoadFailure(AdflyAd adflyAd, AdError adError) {
                state = State.None;
                logError(String.format("on adfly reward ad load failed. code: %s, msg: %s", adError.getErrorCode(), adError.getErrorMessage()));
                // Post-increment: counts 0, 1 and 2 pass, so at most three retries are queued in a
                // row; the fourth failure compares 3 and stops retrying until a success resets the
                // count.
                if (cntLoadFail++ < 3) {
                    handler.postDelayed(loadAdTask, delayLoadTime);
                }
            }

            @Override
            public void onRewardedAdShowed(AdflyAd adflyAd) {
                state = State.Showing;
                logInfo("on adfly reward ad opened. ");
                invokeCallback(IAdCallback.Type.onShow);
                // Set after the show callback; only onRewardedAdCompleted clears it.
                bCloseEarly = true;
            }

            @Override
            public void onRewardedAdShowError(AdflyAd adflyAd, AdError adError) {
                logError(String.format("on adfly reward ad display failed. code: %s, msg: %s", adError.getErrorCode(), adError.getErrorMessage()));
                state = State.None;
                invokeCallback(IAdCallback.Type.onFail);
            }

            @Override
            public void onRewardedAdCompleted(AdflyAd adflyAd) {
                logInfo("on adfly reward ad completed.");
                bCloseEarly = false;
                invokeCallback(IAdCallback.Type.onReward);
            }

            @Override
            public void onRewardedAdClosed(AdflyAd adflyAd) {
                state = State.None;
                logInfo("on adfly reward ad hidden");
                // A close with no completion in between, e.g. the user leaving mid-video, reports
                // onCloseEarly.
                invokeCallback(bCloseEarly ? IAdCallback.Type.onCloseEarly : IAdCallback.Type.onClose);
            }

            @Override
            public void onRewardedAdClick(AdflyAd adflyAd) {
                logInfo("on adfly reward ad clicked");
                invokeCallback(IAdCallback.Type.onClick);
            }
        };
    }

    protected void onAdflyInit() {
        adInitializeState = true;
        loadAd();
    }

    @Override
    protected void onLoadAd() {
        // Loading, Loaded or Showing skip the call, so repeated load requests do not stack.
        if (state != State.None) {
            return;
        }
        logInfo("call load adfly reward ad.");
        state = State.Loading;
        // A new ad object per load, wired to the shared listener built in onInit.
        adflyAd = new RewardedVideoAd(rewardAdId);
        adflyAd.setRewardedVideoListener(listener);
        adflyAd.loadAd();
    }

    @Override
    protected void onShowAd() {
        logInfo("call show adfly reward ad.");
        if (isReady()) {
            adflyAd.show();
        } else {
            // With nothing loaded the request becomes a load, and no show callback follows for
            // this call.
            loadAd();
        }
    }

    @Override
    protected void onShowAd(int priority, String position) {
        // Priority and position are ignored; every caller gets the same show path.
        showAd();
    }

    @Override
    protected boolean onIsReady() {
        return adflyAd != null && adflyAd.isAdLoaded();
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        if (adflyAd != null) {
            // Dropping the reference makes onIsReady report false afterwards.
            adflyAd.destroy();
            adflyAd = null;
        }
    }
}
