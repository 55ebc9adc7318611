/*
 * Reads device, OS, locale, network and signing facts as plain values through static methods.
 * Lookups of the subscriber id, the signature and the currency turn failures into "" instead of
 * exceptions. getDeviceId reads through BigBangApplication's static context, so it needs the
 * application's onCreate to have run. It is also the one method here that keeps state, in
 * AppInfo.deviceID.
 */
package com.welrirel.blocks.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.welrirel.blocks.BigBangApplication;
import com.yk.util.NetworkUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device, system and locale facts for DeviceAction.
 */
public class DeviceUtil {

    public static String SystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int SystemSDK() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Gives the same value as isoLanguage below.
     */
    public static String SystemLanguge() {
        return Locale.getDefault().getLanguage();
    }

    public static String SystemFrom() {
        return Build.MANUFACTURER;
    }

    public static String SystemModel() {
        return Build.MODEL;
    }

    public static String SystemTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 1 when an su binary is in one of the usual places, else 0.
     */
    public static int isRoot() {
        // Only checks whether a file named su exists in each directory; the first hit returns 1
        // and the remaining directories are not checked.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * "" when the subscriber id can't be read, as without READ_PHONE_STATE.
     */
    public static String getIMSI(Context context) {
        try {
            // Any failure, such as a missing telephony service or a SecurityException without the
            // permission, falls to the catch.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The HTTP proxy the system is set to, as host:port, or "" without one.
     */
    public static String NetConfig() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // A set host with no http.proxyPort property gives host + ":80".
        return host + ":" + System.getProperty("http.proxyPort", "80");
    }

    /**
     * ANDROID_ID, or a random UUID where the device has none; kept in AppInfo.deviceID once made.
     */
    public static String getDeviceId() {
        // Once AppInfo.deviceID is non-empty, whoever set it, it is returned as is, so the id
        // stays fixed for the rest of the process.
        if (TextUtils.isEmpty(AppInfo.deviceID)) {
            String id = Settings.Secure.getString(BigBangApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            AppInfo.deviceID = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
        }
        return AppInfo.deviceID;
    }

    public static String getNetWorkStates(Context context) {
        // Returns the name of the NetworkUtil state enum constant, not a display label.
        return NetworkUtil.getNetworkState(context).name();
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, e.g. "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * SHA-1 of the app's signing certificate, as upper-case hex pairs joined by ':'; "" on failure.
     */
    public static String sHA1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signer is hashed; an empty signature array throws here and ends in
            // "".
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The separator goes before every byte but the first, so bytes 0x0A and 0xFF give
                // "0A:FF", and a 20-byte digest gives 59 characters.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String isoLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String isoCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String isoIdentifier() {
        return Locale.getDefault().toString();
    }

    public static String currencySymbol() {
        Currency currency = currency();
        return currency == null ? "" : currency.getSymbol(Locale.getDefault());
    }

    public static String currencyCode() {
        Currency currency = currency();
        return currency == null ? "" : currency.getCurrencyCode();
    }

    /**
     * Currency.getInstance throws for a locale with no country, such as a language-only one; that
     * becomes null, and both callers return "".
     */
    private static Currency currency() {
        try {
            return Currency.getInstance(Locale.getDefault());
        } catch (Exception e) {
            return null;
        }
    }
}
