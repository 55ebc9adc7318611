/*
 * Exercises the reward ad through AdHelperFactory on a real AppActivity. startApp clears the last
 * tracked revenue, builds the activity, sets maxRewardRate and sends every callback type into
 * events. Tests cover the Max path at rate 100 (show, reward and close, plus a 0.01 revenue), the
 * rate-0 path with the same events and no revenue, calls after destroy, and a failed load that
 * later succeeds. stopApp resets both failLoads switches so one test's failures cannot leak into
 * the next.
 */
package com.yk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.yk.data.AdGlobalData;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private final List<IAdCallback.Type> events = new ArrayList<>();
    private ActivityController<AppActivity> app;

    private void startApp(int maxRewardRate) {
        // Cleared before launch so the revenue assertions see only this test's tracking; null
        // afterwards means nothing was tracked.
        Adjust.lastAdRevenue = null;
        app = Robolectric.buildActivity(AppActivity.class).setup();
        AdGlobalData.setMaxRewardRate(maxRewardRate);
        for (IAdCallback.Type type : IAdCallback.Type.values()) {
            AdHelperFactory.setCallback(AdType.REWARD, type, events::add);
        }
    }

    @After
    public void stopApp() {
        MaxRewardedAd.failLoads = false;
        RewardedVideoAd.failLoads = false;
        // Guarded because one test has already destroyed the activity itself.
        if (!app.get().isDestroyed()) {
            app.destroy();
        }
    }

    @Test
    public void maxRewardReachesTheCallerAndTracksRevenue() {
        startApp(100);
        assertTrue(AppHost.await(() -> AdHelperFactory.isReady(AdType.REWARD), 5000));
        // Drops the callbacks from loading so the list holds only what showAd produces.
        events.clear();

        AdHelperFactory.showAd(AdType.REWARD);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(IAdCallback.Type.onShow, IAdCallback.Type.onReward, IAdCallback.Type.onClose), events);
        assertEquals(0.01, Adjust.lastAdRevenue.getRevenue(), 1e-9);
    }

    @Test
    public void rateZeroShowsAdflyWhenItIsLoaded() {
        startApp(0);
        // Loads explicitly and idles the looper so the ad is ready before showAd; the following
        // clear discards those load callbacks.
        AdHelperFactory.loadAd(AdType.REWARD);
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        AdHelperFactory.showAd(AdType.REWARD);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(IAdCallback.Type.onShow, IAdCallback.Type.onReward, IAdCallback.Type.onClose), events);
        assertNull(Adjust.lastAdRevenue);
    }

    @Test
    public void adCallsAfterTheAppIsDestroyedDoNothing() {
        startApp(100);
        app.destroy();
        assertFalse(AdHelperFactory.isReady(AdType.REWARD));
        // A banner show after destroy must return without throwing; reaching the end of the test
        // is the pass.
        AdHelperFactory.showAd(AdType.BANNER);
    }

    @Test
    public void failedLoadIsRetriedLater() {
        MaxRewardedAd.failLoads = true;
        RewardedVideoAd.failLoads = true;
        startApp(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdHelperFactory.isReady(AdType.REWARD));

        // Only Max loads are allowed to succeed again, so readiness afterwards comes from a
        // retried Max load. Thirty seconds of looper time covers the retry delay.
        MaxRewardedAd.failLoads = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertTrue(AdHelperFactory.isReady(AdType.REWARD));
        assertTrue(events.contains(IAdCallback.Type.onLoad));
    }
}
