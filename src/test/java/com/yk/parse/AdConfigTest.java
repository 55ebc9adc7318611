/*
 * Starts the local servers with AppHost.DATA, launches AppActivity and waits for the fetched
 * config to land in AdGlobalData. It then checks each loop and refresh time, the H5 URL, the
 * country check and the float switch.
 */
package com.yk.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yk.data.AdGlobalData;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.StandInServers;

/**
 * The app's first start fetches the ad config (one fetch in a process).
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void configFromTheServerReachesAdGlobalData() throws Exception {
        StandInServers servers = AppHost.startStandIns(AppHost.DATA, 0);
        try {
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // maxRewardRate reaching 70 signals that the answer was parsed, so the other values
            // are read only after it.
            assertTrue(AppHost.await(() -> AdGlobalData.getMaxRewardRate() == 70, 10000));
            assertEquals(2000, AdGlobalData.getLoopBannerAdTimeMillis());
            assertEquals(3000, AdGlobalData.getLoopH5AdTimeMillis());
            assertEquals(30000, AdGlobalData.getFloatAdRefreshTimeMillis());
            assertEquals(5000, AdGlobalData.getFloatAdReplayTimeMillis());
            assertEquals("http://127.0.0.1:28417/h5", AdGlobalData.getCustomH5AdUrl(activity));
            assertTrue(AdGlobalData.checkCustomH5AdCountryValid("ID"));
            assertTrue(AdGlobalData.getAdflyFloatEnable());
        } finally {
            // Zeroed in finally, even on failure, so the 2000 ms banner loop from this config does
            // not carry into later tests in the process.
            AdGlobalData.setLoopBannerAdTimeMillis(0);
            servers.stop();
        }
    }
}
