/*
 * Hooks the game's activity lifecycle into the ad and network code. onCreate registers the
 * activity with AppInfo and starts the proxy, the network checks, the ad factory and the time
 * offset; the other callbacks forward to NetworkUtil. Teardown runs ads before network, and both
 * before the base class's own.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.welrirel.blocks.utils.AppInfo;
import com.yk.TimeUtil;
import com.yk.ad.AdHelperFactory;
import com.yk.util.NetworkUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that the calls after it can reach the activity through AppInfo.
        AppInfo.setAppActivity(this);
        LocalProxy.init();
        NetworkUtil.setConnectCheckEnabled(true);
        NetworkUtil.onCreate(this);
        // The factory gets the activity here, after the application has already passed itself in.
        AdHelperFactory.init(this);
        TimeUtil.fixTimestampOffsetMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        // NetworkUtil stops before the base class pauses, the reverse of onResume.
        NetworkUtil.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AdHelperFactory.dispose();
        NetworkUtil.onDestroy(this);
        super.onDestroy();
    }
}
