/*
 * Static entry points that the game's script layer can call for device-level actions: exiting the
 * process, showing a toast, vibrating, opening a URL in another app, and building encrypted
 * payloads that describe the device and the app. getDevice and loadData both collect values into a
 * HashMap and serialize it with JSONObject. They then pass the text through
 * ThreeDESCBC.getEncryptString, so callers receive only the encrypted string. Every method reaches
 * Android through the activity held by AppInfo or the Cocos2dxActivity context, so those must be
 * available before any call.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.welrirel.blocks.utils.AppInfo;
import com.welrirel.blocks.utils.DeviceUtil;
import com.welrirel.blocks.utils.ThreeDESCBC;
import com.welrirel.blocks.utils.ToastUtil;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class DeviceAction {

    /**
     * Terminates the running process with status 0.
     */
    public static void exit(){
        System.exit(0);
    }

    /**
     * Nothing here is caught, so a failed package lookup, a failing DeviceUtil call or an
     * encryption error all propagate to the caller.
     */
    public static String getDevice() throws Exception {

        Activity appActivity = AppInfo.getAppActivity();

        PackageInfo pi = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0);

        Map<String, Object> map = new HashMap<>();
        String os_ver = DeviceUtil.SystemVersion();
        int isJail = DeviceUtil.isRoot();
        String tz = DeviceUtil.SystemTimeZone();
        String imsi = DeviceUtil.getIMSI(AppInfo.getAppActivity());
        String network_config = DeviceUtil.NetConfig();
        String aid = DeviceUtil.getDeviceId();
        int sdk_ver = DeviceUtil.SystemSDK();
        String lang = DeviceUtil.SystemLanguge();
        String mrf = DeviceUtil.SystemFrom();
        String model = DeviceUtil.SystemModel();
        String networkType = DeviceUtil.getNetWorkStates(AppInfo.getAppActivity());
        String resolution = DeviceUtil.getScreenInfo(AppInfo.getAppActivity());

        map.put("sdk_ver", sdk_ver);
        map.put("os_ver", os_ver);
        map.put("lang", lang);
        map.put("mrf", mrf);
        map.put("model", model);
        map.put("network", networkType);
        map.put("resolution", resolution);
        map.put("root", isJail);
        map.put("tz", tz);
        map.put("imsi", imsi);
        map.put("network_config", network_config);
        map.put("aid", aid);
        map.put("pg_ver", pi.versionName);
        map.put("uid", "");
        // pg_t is the current epoch time in milliseconds, stored as a string rather than a number.
        map.put("pg_t", String.valueOf(new Date().getTime()));
        map.put("pg_sha",DeviceUtil.sHA1(AppInfo.getAppActivity()));
        // If the script asset cannot be read, getJSCMD5 returns null, and that null is what goes
        // into the map.
        map.put("pg_md5", getJSCMD5());//jsc MD5生成
        map.put("private",false);
        map.put("isWawa",1);
        map.put("channel","wawa");
        map.put("langCode", DeviceUtil.isoLanguage());
        map.put("country", DeviceUtil.isoCountry());
        map.put("local", DeviceUtil.isoIdentifier());
        map.put("currencySymbol", DeviceUtil.currencySymbol());
        map.put("currency", DeviceUtil.currencyCode());
        JSONObject jsonObject = new JSONObject(map);

        // The JSON text is what gets encrypted, not the map. Key order in that text follows
        // HashMap iteration and is not fixed.
        return ThreeDESCBC.getEncryptString(jsonObject.toString());
    }

    /**
     * Streams the asset src/project.jsc through MD5 in 1024-byte chunks and returns the digest as
     * 32 lowercase hex characters. It returns null on any failure, such as a missing asset.
     */
    public static String getJSCMD5() {
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            inputStream = AppInfo.getAppActivity().getResources().getAssets().open("src/project.jsc");
            int len;
            // read may return fewer than bufferSize bytes, so only the first len bytes are fed to
            // the digest each time.
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                digest.update(buffer, 0, len);
            }
            inputStream.close();
            // BigInteger drops leading zero bytes; the %032x width pads the result back to 32
            // digits, so a digest whose first byte is 0x0a still prints as 0a followed by 30
            // digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a shorter payload than getDevice and never throws: failures are printed and the
     * result degrades instead.
     */
    public static String loadData(){
        Activity appActivity = AppInfo.getAppActivity();

        PackageManager packageManager = appActivity.getPackageManager();

        Map<String, Object> map = new HashMap<>();
        try {
            // getPackageInfo runs before any put, so if it throws, the map stays empty and the
            // encrypted text is that of {}.
            PackageInfo pi = packageManager.getPackageInfo(appActivity.getPackageName(), 0);
            map.put("deviceID", DeviceUtil.getDeviceId());
            map.put("pg", appActivity.getPackageName());
            map.put("pg_ver", pi.versionName);
            map.put("isWawa",1);
            map.put("private",false);
            map.put("channel","wawa");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String encrypted = "";
        try {
            encrypted = ThreeDESCBC.getEncryptString(new JSONObject(map).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is an empty string when encryption failed.
        return encrypted;
    }

    public static void toast(String msg){
        ToastUtil.showToast(msg);
    }

    public static void vibrator(int msec, int amplitude){
        Vibrator vibrator = (Vibrator) AppInfo.getAppActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern {0, msec} means no delay, then msec milliseconds of vibration; repeat index
        // -1 plays it once.
        vibrator.vibrate(new long[] { 0, msec }, -1);
    }

    public static void saveData(String value, String gpKey, String ppKey, String creditKey){

    }

    public static void openPrivacyPolicy(){
        openUrl("https://docs.example/privacy-policy");
    }

    /**
     * Asks the system to show url in whatever app handles ACTION_VIEW. If no app can handle it, or
     * the context is unavailable, the exception is printed and nothing else happens.
     */
    public static void openUrl(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            Cocos2dxActivity.getContext().startActivity(it);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
