package com.yk.util;

import android.util.Log;

import com.welrirel.blocks.BuildConfig;

import java.util.Locale;

public class Util {
    private static final String TAG = "YKAd";

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static void logInfo(String info) {
        if (isDebug()) {
            Log.i(TAG, info);
        }
    }

    public static void logError(String error) {
        Log.e(TAG, error);
    }

    /**
     * The device's ISO country code in upper case, as AdGlobalData keeps its H5 ad countries.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }
}
