/*
 * Holds process-wide static state shared by callers: a device ID string, an init flag and the
 * current AppActivity. Each is read and written through plain static accessors, with no locking.
 */
package com.welrirel.blocks.utils;

import org.cocos2dx.javascript.AppActivity;

public class AppInfo {
    static public String deviceID = "";

    static public boolean sInit = false;
    /**
     * Stays null until setAppActivity runs.
     */
    static public AppActivity appActivity = null;

    public static void setAppActivity(AppActivity app) {
        appActivity = app;
    }

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    public static boolean hasInit() {
        return sInit;
    }

    public static void setInit(boolean init) {
        sInit = init;
    }
}
