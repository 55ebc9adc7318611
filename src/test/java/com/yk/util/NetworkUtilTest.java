/*
 * Checks NetworkUtil's offline watch and connection-type detection on a live AppActivity. startApp
 * builds the activity and gives the active network the internet capability. The first two tests
 * drop the active NetworkInfo, send CONNECTIVITY_ACTION and advance the main looper to see when
 * the offline dialog appears, or that reconnecting prevents it. The last test changes telephony,
 * Wi-Fi and active-network state step by step and reads the type reported after each.
 */
package com.yk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.yk.unity.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private Activity activity;
    private ConnectivityManager cm;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        // Marks the default network as having internet so the app starts online; the first test
        // asserts isConnected before going offline.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
    }

    @Test
    public void offlineForAMinuteShowsTheDialogWhoseOkRechecks() {
        // The current NetworkInfo is saved so the online state can be put back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        assertTrue(NetworkUtil.isConnected(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        // Nulling the active info only changes what ConnectivityManager reports; the broadcast is
        // what makes the app notice.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // No dialog at 59 seconds and a dialog at 60 pins the offline wait at exactly one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, OK rechecks, closes the dialog and leaves the activity
        // running.
        dialog.findViewById(R.id.network_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reconnectingCancelsTheCheck() {
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Thirty seconds in, the network returns and a second broadcast arrives. Idling 60 more
        // seconds passes the one-minute mark after the drop, so the absence of a dialog proves the
        // check was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void networkStateNamesTheConnectionType() {
        // With the activity's default network state, the reported type is Ethernet.
        assertEquals(NetworkUtil.NetworkType.Ethernet, NetworkUtil.getNetworkState(activity));

        // Granting READ_PHONE_STATE and setting the telephony type to LTE makes the reported type
        // 4G.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = Shadow.extract(activity.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetworkUtil.NetworkType.CellularNetwork_4G, NetworkUtil.getNetworkState(activity));

        // A connected Wi-Fi NetworkInfo takes precedence over the LTE state left from the previous
        // step.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.NetworkType.WIFI, NetworkUtil.getNetworkState(activity));

        // With no active network info the result is Unknown, even though the Wi-Fi and LTE state
        // set above remain.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.NetworkType.Unknown, NetworkUtil.getNetworkState(activity));
    }
}
