/*
 * Loads and shows rewarded ads through AppLovin MAX mediation and forwards listener events to
 * IAdCallback. onInit configures the SDK and starts its initialization; the rewarded ad object is
 * created, and the first load issued, only inside the SDK init callback, so until then maxAd is
 * null and load requests do nothing. This helper keeps no load state of its own and relies on
 * maxAd.isReady(). Failed loads are retried after a delay, and bCloseEarly records whether a shown
 * ad closed before paying out.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.yk.unity.R;
import com.yk.util.AdjustUtil;
import com.yk.util.Util;

public class AdHelper_Reward_Max extends AdHelper {
    /**
     * True from video start until onUserRewarded; decides between onCloseEarly and onClose when
     * the ad is hidden.
     */
    private boolean bCloseEarly = false;
    private int cntLoadFail = 0;
    /**
     * Retry delay in milliseconds, 30000 = 30 seconds.
     */
    private final long delayLoadTime = 30000;
    private final Handler maxHandler = new Handler();
    private MaxRewardedAd maxAd;
    // Kept as one instance so removeCallbacks can find the posted retry.
    private final Runnable loadAdTask = this::loadAd;

    public AdHelper_Reward_Max(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        // Marked initialized before SDK init completes; until its callback runs maxAd stays null
        // and onLoadAd does nothing.
        adInitializeState = true;
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Tags the SDK user segment with the game code resource.
        AppLovinSdk.getInstance(activity).getUserSegment().setName(activity.getString(R.string.game_code));
        AppLovinSdk.initializeSdk(activity, config -> {
            initMaxRewardedAd(activity.getString(R.string.max_reward_id));
            if (Util.isDebug()) {
                AppLovinSdk.getInstance(activity).showMediationDebugger();
            }
            // The first load happens only here, after the ad object exists.
            loadAd();
        });
        AppLovinSdk.getInstance(activity).getSettings().setCreativeDebuggerEnabled(Util.isDebug());
    }

    private void initMaxRewardedAd(String adId) {
        // An empty id leaves maxAd null, so this helper never loads or shows.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        maxAd = MaxRewardedAd.getInstance(adId, activity);
        maxAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                logInfo("on max reward ad opened. ");
                invokeCallback(IAdCallback.Type.onShow);
                bCloseEarly = true;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                // Only logged; the reward and bCloseEarly are handled in onUserRewarded.
                logInfo("on max reward ad completed.");
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                logInfo("on max reward ad rewarded.");
                bCloseEarly = false;
                // Revenue is tracked only on the reward event, so ads closed early are never
                // passed to AdjustUtil.
                AdjustUtil.trackAdRevenue(maxAd);
                invokeCallback(IAdCallback.Type.onReward);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                logInfo("on max reward ad loaded. ");
                cntLoadFail = 0;
                // Cancels a queued retry once an ad has loaded.
                maxHandler.removeCallbacks(loadAdTask);
                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Only logged; onShow comes from onRewardedVideoStarted.
                logInfo("on max reward ad displayed. ");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                logInfo("on max reward ad hidden");
                invokeCallback(bCloseEarly ? IAdCallback.Type.onCloseEarly : IAdCallback.Type.onClose);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                logInfo("on max reward ad clicked");
                invokeCallback(IAdCallback.Type.onClick);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                logError(String.format("on max reward ad load failed. code: %s, msg: %s", maxError.getCode(), maxError.getMessage()));
                // Counts 0, 1 and 2 pass, so up to three 30-second retries run in a row; from the
                // fourth failure none is queued until a load succeeds and resets the count.
                if (cntLoadFail++ < 3) {
                    maxHandler.postDelayed(loadAdTask, delayLoadTime);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                logError(String.format("on max reward ad display failed. code: %s, msg: %s", maxError.getCode(), maxError.getMessage()));
                invokeCallback(IAdCallback.Type.onFail);
            }
        });
    }

    @Override
    protected void onLoadAd() {
        logInfo("call load reward ad.");
        // Null before SDK init completes or with an empty ad id; the call is then a no-op.
        if (maxAd != null) {
            maxAd.loadAd();
        }
    }

    @Override
    protected void onShowAd() {
        logInfo("call show reward ad. ");
        if (isReady()) {
            maxAd.showAd();
        } else {
            // When not ready, a reload is requested instead, with no show callback for this call.
            loadAd();
        }
    }

    @Override
    protected void onShowAd(int priority, String position) {
        // Priority and position are ignored.
        showAd();
    }

    @Override
    public boolean onIsReady() {
        return maxAd != null && maxAd.isReady();
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        if (maxAd != null) {
            maxAd.destroy();
        }
    }
}
