package com.miui.melmeza.audio.pusher;

public final class BuildConfig {
  public static final String BUILD_TIME = "202306151501";
  public static final String BUILD_TYPE = "release";
  public static final String COMMIT = "515d828";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.miui.melmeza.audio.pusher";
  public static final boolean OLD_SDK = false;
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
