/*
 * Keeps the application context in a static field for code that has no Context at hand, then
 * starts the ad factory with the application as the process begins.
 */
package com.welrirel.blocks;

import android.app.Application;
import android.content.Context;

import com.yk.ad.AdHelperFactory;

public class BigBangApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AdHelperFactory.init(this);
    }
}
