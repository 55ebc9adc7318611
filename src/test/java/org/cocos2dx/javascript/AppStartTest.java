/*
 * Starts the local servers with AppHost.DATA, builds AppActivity and lets the app run for 4000 ms.
 * It prints the ad config, each AdType's helper and readiness, and the login info. It then checks
 * that AppInfo and Cocos2dxActivity both hold this activity and that each AdType maps to its
 * helper class. The printed lines are only for reading; the asserts are what can fail.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrirel.blocks.utils.AppInfo;
import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdHelper_Banner;
import com.yk.ad.AdHelper_Float;
import com.yk.ad.AdHelper_H5;
import com.yk.ad.AdHelper_Reward;
import com.yk.ad.AdType;
import com.yk.data.AdGlobalData;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.StandInServers;

/**
 * The app's start in its host, Robolectric, with the stand-ins running; prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithItsAdHelpers() throws Exception {
        StandInServers servers = AppHost.startStandIns(AppHost.DATA, 0);
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // Four seconds lets the config fetch and the first ad loads settle before anything is
            // printed.
            AppHost.run(4000);

            System.out.println("ad config: maxRewardRate=" + AdGlobalData.getMaxRewardRate()
                    + " floatEnable=" + AdGlobalData.getAdflyFloatEnable()
                    + " loopBanner=" + AdGlobalData.getLoopBannerAdTimeMillis()
                    + " loopH5=" + AdGlobalData.getLoopH5AdTimeMillis()
                    + " h5Url=" + AdGlobalData.getCustomH5AdUrl(activity));
            for (AdType type : AdType.values()) {
                System.out.println("ad " + type + ": " + AdHelperFactory.get(type).getClass().getSimpleName()
                        + " ready=" + AdHelperFactory.isReady(type));
            }
            System.out.println("login info: " + LocalProxy.getLoginInfo());

            // assertSame checks identity: both static holders must point at this exact activity
            // instance.
            assertSame(activity, AppInfo.getAppActivity());
            assertSame(activity, Cocos2dxActivity.getContext());
            assertTrue(AdHelperFactory.get(AdType.FLOAT) instanceof AdHelper_Float);
            assertTrue(AdHelperFactory.get(AdType.REWARD) instanceof AdHelper_Reward);
            assertTrue(AdHelperFactory.get(AdType.H5) instanceof AdHelper_H5);
            assertTrue(AdHelperFactory.get(AdType.BANNER) instanceof AdHelper_Banner);
        } finally {
            // The banner loop time from the config is zeroed so it does not outlive this test.
            AdGlobalData.setLoopBannerAdTimeMillis(0);
            servers.stop();
        }
    }
}
