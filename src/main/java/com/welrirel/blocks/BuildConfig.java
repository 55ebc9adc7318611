package com.welrirel.blocks;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");

    //友盟渠道ID
    public final static String UMengID = "";
    public final static String Channel = "wawa";
    public final static boolean DEBUG_LOG = true;
    public final static String pg = "CoinMerge";
    public final static int isWawa = 1;
    public static final String APPLICATION_ID = "com.mergergame.glcoin";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 418;
    public static final String VERSION_NAME = "1.1.3";
    public static final boolean isPrivateVersion = false;
}
