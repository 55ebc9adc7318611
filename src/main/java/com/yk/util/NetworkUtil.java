/*
 * Watches connectivity for one activity and asks the user to restore the network when it stays
 * lost. onCreate builds a single static instance, but only if setConnectCheckEnabled(true) was
 * called first. onResume registers that instance for connectivity broadcasts and onPause
 * unregisters it. A broadcast that reports no connection arms a one-minute delayed check, and one
 * that reports a connection cancels it. If the check fires while still offline, it shows a
 * non-cancelable dialog whose OK button may exit the app. getNetworkState separately classifies
 * the active network as WIFI, a cellular generation, Ethernet or Unknown.
 */
package com.yk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.yk.unity.R;

public class NetworkUtil extends BroadcastReceiver {

    /**
     * Non-null exactly while a delayed check is armed; it doubles as the armed flag. It stays set
     * after the check fires, so no new check arms until a connected broadcast clears it.
     */
    private Handler delayHandler;
    /**
     * Built once in the constructor and cleared by dispose.
     */
    private Runnable delayAction;
    /**
     * connected runs after OK is pressed while online. The return value of disconnected decides
     * whether to finish the activity and exit the process: true exits, false keeps running.
     */
    public interface NetworkCallback {
        void connected();
        boolean disconnected();
    }
    /**
     * Each constant carries a fixed integer from 0 to 6, returned by index().
     */
    public enum NetworkType
    {
        /// <summary>
        /// 未知网络
        /// </summary>
        Unknown(0),

        /// <summary>
        /// 网线上网
        /// </summary>
        Ethernet(1),

        /// <summary>
        /// 无线网络
        /// </summary>
        WIFI(2),

        /// <summary>
        /// 蜂窝移动网络
        /// </summary>
        CellularNetwork_Unknown(3),

        CellularNetwork_2G(4),
        CellularNetwork_3G(5),
        CellularNetwork_4G(6);

        private final int _index;
        NetworkType(int index) {
            _index = index;
        }
        public int index(){
            return _index;
        }
    }

    /**
     * Read only in onCreate, so it must be set before onCreate to have any effect. Changing it
     * later neither creates nor drops the instance.
     */
    private static boolean connectCheckEnabled;
    public static void setConnectCheckEnabled(boolean enable) {
        connectCheckEnabled = enable;
    }

    /**
     * On API 23 and up, returns true only when the active network reports the INTERNET capability.
     * No active network gives null capabilities and so false. Older APIs fall back to whether the
     * active NetworkInfo exists and is available.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() ;
        }
    }

    public static void showNetworkDialog(Activity activity, NetworkUtil.NetworkCallback callback) {
        // The dialog and its views must be created on the UI thread, and callers such as the
        // delayed check may not be on it.
        activity.runOnUiThread(() -> {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            // The custom view is installed through the window only after show(), because the
            // dialog builds its own layout when first shown and would replace content set earlier.
            dialog.show();

            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_network, null);

            TextView okText = view.findViewById(R.id.network_ok);
            // The dialog is dismissed first, then connectivity is checked again at the moment of
            // the click.
            okText.setOnClickListener(_v -> {
                dialog.dismiss();
                if (isConnected(activity)) {
                    if (callback != null) {
                        callback.connected();
                    }
                } else {
                    // With a null callback the app exits at once, so the built-in delayed check
                    // exits whenever OK is pressed while still offline.
                    if (callback == null || callback.disconnected()) {
                        activity.finish();
                        // finish() alone would only close this activity; System.exit ends the
                        // whole process.
                        System.exit(0);
                    }
                }

            });

            // An empty BitmapDrawable draws nothing, which removes the default dialog frame so
            // only the inflated layout shows.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.getWindow().setContentView(view);
        });
    }

    /**
     * Checks are made in this order: no manager or no available active network gives Unknown, then
     * connected or connecting Wi-Fi gives WIFI, then the telephony type if READ_PHONE_STATE is
     * granted, and otherwise Ethernet. For example, mobile data without that permission returns
     * Ethernet.
     */
    public static NetworkUtil.NetworkType getNetworkState(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm==null){
            return NetworkType.Unknown;
        }

        //如果仅仅是用来判断网络连接则可以使用 cm.getActiveNetworkInfo().isAvailable();
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        if (netWorkInfo == null || !netWorkInfo.isAvailable()) {
            return NetworkType.Unknown;
        }

        // 判断是否为WIFI
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo(TYPE_WIFI) can be null, for example on a device without Wi-Fi.
        if(wifiNetworkInfo != null){
            NetworkInfo.State networkState = wifiNetworkInfo.getState();
            if (networkState != null) {
                // 如果是无线网络条件下
                if (networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING) {
                    return NetworkType.WIFI;
                }
            }
        }

        // 判断移动网络类型，无法获取时按以太网处理
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(tm != null){
            // getNetworkType is read only with READ_PHONE_STATE granted; without it the method
            // skips to the Ethernet fallback.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                int networkType = tm.getNetworkType();

                switch (networkType) {
                    // 2G
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.CellularNetwork_2G;
                    // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NetworkType.CellularNetwork_3G;
                    // 4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.CellularNetwork_4G;
                    case 19: // LTE_CA
                        return NetworkType.CellularNetwork_4G; // 作为4G处理即可。
                    // Covers every code not listed, including NETWORK_TYPE_UNKNOWN and 5G NR. With
                    // the permission granted, a wired active network therefore also lands here
                    // rather than on Ethernet.
                    default:
                        return NetworkType.CellularNetwork_Unknown; // 移动数据返回这个字段
                }
            }
        }

        return NetworkType.Ethernet;
    }

    /**
     * Ignores every action except CONNECTIVITY_ACTION. Each broadcast re-evaluates connectivity,
     * then cancels the pending check if online or arms one if offline.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            return;
        }
        if (isConnected(context)) {
            removeDelayNetworkCheck();
        } else {
            addDelayNetworkCheck();
        }
    }

    /**
     * Arms only when nothing is pending, so repeated offline broadcasts keep the first 60-second
     * deadline instead of restarting it. The new Handler is bound to the looper of the calling
     * thread.
     */
    private void addDelayNetworkCheck() {
        if (delayHandler == null) {
            delayHandler = new Handler();
            delayHandler.postDelayed(delayAction, 60000);
        }
    }

    /**
     * Cancels the pending action and drops the handler, so the next offline broadcast arms a fresh
     * 60-second wait.
     */
    private void removeDelayNetworkCheck() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayAction);
            delayHandler = null;
        }
    }

    /**
     * Private, so only onCreate constructs it. The action checks connectivity again when it fires
     * and passes a null callback, so pressing OK while still offline exits.
     */
    private NetworkUtil(final Activity activity) {
        delayAction = () -> {
            if (!isConnected(activity)) {
                showNetworkDialog(activity, null);
            }
        };
    }

    /**
     * Cancels any pending check before releasing the action.
     */
    private void dispose() {
        removeDelayNetworkCheck();
        delayAction = null;
    }

    /**
     * One instance at a time, bound to the activity given to the latest onCreate.
     */
    private static NetworkUtil instance;
    public static void onCreate(Activity activity) {
        if (connectCheckEnabled)
            instance = new NetworkUtil(activity);
    }

    /**
     * Must pair with onPause on the same activity. Both are no-ops when checking was disabled at
     * onCreate.
     */
    public static void onResume(Activity activity) {
        if (instance == null) {
            return;
        }
        IntentFilter filter= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(instance, filter);
    }

    public static void onPause(Activity activity) {
        if (instance == null) {
            return;
        }
        activity.unregisterReceiver(instance);
    }

    /**
     * After this, onResume and onPause do nothing until onCreate runs again with checking enabled.
     */
    public static void onDestroy(Activity activity) {
        if (instance != null) {
            instance.dispose();
            instance = null;
        }
    }
}
