package com.daltenix.treasure.merge;

/**
 * This class will generate automatically!
 *
 */
public final class BuildConfig {
  public static final boolean DEBUG = /**/false/**/;
  public static final String APPLICATION_ID = "com.cxx.ball.wars";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10600;
  public static final String VERSION_NAME = "1.06.00";
}
