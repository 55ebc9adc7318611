/*
 * Splits rewarded-ad traffic between AdHelper_Reward_Max and AdHelper_Reward_Adfly, using the
 * percentage from AdGlobalData.getMaxRewardRate. Load, dispose and callback registration are
 * forwarded to both children. Show picks one of them per call.
 */
package com.yk.ad;

import android.app.Activity;

import com.yk.data.AdGlobalData;

public class AdHelper_Reward extends AdHelper {

    private AdHelper_Reward_Max maxAd;
    private AdHelper_Reward_Adfly adflyAd;

    public AdHelper_Reward(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        adInitializeState = true;
        maxAd = new AdHelper_Reward_Max(activity, adType);
        adflyAd = new AdHelper_Reward_Adfly(activity, adType);
    }

    @Override
    protected void onLoadAd() {
        logInfo("call load reward ad.");
        maxAd.loadAd();
        // Adfly is only loaded when the Max share is below 100 percent.
        if (AdGlobalData.getMaxRewardRate() < 100) {
            adflyAd.loadAd();
        }
    }

    @Override
    protected void onShowAd() {
        logInfo("call show reward ad. ");
        final int rate = (int) (Math.random() * 100);
        final int maxRate = AdGlobalData.getMaxRewardRate();
        logInfo(String.format("call show reward ad. %s(%s) %s", maxRate, rate, adflyAd.isReady()));
        // rate is uniform over 0 to 99. With maxRate 70, rate 70 to 99 (30 percent) picks Adfly,
        // as does any call where Max is not ready. If Adfly is not ready the Max ad is tried, and
        // if neither is ready both are reloaded.
        boolean showAdfly = rate >= maxRate || (maxRate < 100 && !maxAd.isReady());
        if (showAdfly && adflyAd.isReady()) {
            adflyAd.showAd();
        } else if (maxAd.isReady()) {
            maxAd.showAd();
        } else {
            loadAd();
        }
    }

    @Override
    protected void onShowAd(int priority, String position) {
        showAd();
    }

    @Override
    public boolean onIsReady() {
        // Matches the show logic: Adfly only counts as ready when it can be chosen, that is when
        // the rate is below 100.
        return maxAd.isReady() || (AdGlobalData.getMaxRewardRate() < 100 && adflyAd.isReady());
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        maxAd.dispose();
        adflyAd.dispose();
    }

    @Override
    public void setCallback(int type, IAdCallback callback) {
        // Callbacks go to both children rather than to this helper, so whichever child shows is
        // the one that fires them.
        maxAd.setCallback(type, callback);
        adflyAd.setCallback(type, callback);
    }

    @Override
    public void setCallback(IAdCallback.Type type, IAdCallback callback) {
        maxAd.setCallback(type, callback);
        adflyAd.setCallback(type, callback);
    }
}
