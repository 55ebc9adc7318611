/*
 * Serves a config whose entry under 1001 has the secret "other" and checks that app start keeps
 * AdGlobalData's defaults. Those are a reward rate of 100, both loops at -1, a 120000 ms float
 * refresh and an H5 URL with a partner query.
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

@RunWith(RobolectricTestRunner.class)
public class AdConfigWrongSecretTest {

    @Test
    public void wrongSecretLeavesTheDefaultsAndTheUnsetFloatSwitchOn() throws Exception {
        StandInServers servers = AppHost.startStandIns(AppHost.dataWith(
                "{\"1001\":{\"secret\":\"other\",\"config\":{\"maxRewardRate\":70,\"loopBannerAdTimeMillis\":2000}}}"), 0);
        try {
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // The float switch turning on is awaited as the sign that start-up has finished, since
            // the rejected config sets none of the values read next.
            assertTrue(AppHost.await(AdGlobalData::getAdflyFloatEnable, 10000));
            assertEquals(100, AdGlobalData.getMaxRewardRate());
            assertEquals(-1, AdGlobalData.getLoopBannerAdTimeMillis());
            assertEquals(-1, AdGlobalData.getLoopH5AdTimeMillis());
            assertEquals(120000, AdGlobalData.getFloatAdRefreshTimeMillis());
            // Only the prefix is pinned; what follows partner= is not fixed by this test.
            assertTrue(AdGlobalData.getCustomH5AdUrl(activity).startsWith("http://127.0.0.1:28417/h5?partner="));
        } finally {
            servers.stop();
        }
    }
}
