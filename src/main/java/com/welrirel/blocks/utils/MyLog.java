/*
 * Writes warnings to the Android log only when the build's DEBUG_LOG flag is set.
 */
package com.welrirel.blocks.utils;

import android.util.Log;

import com.welrirel.blocks.BuildConfig;

public class MyLog {
    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG_LOG) {
            Log.w(tag, msg);
        }
    }
}
