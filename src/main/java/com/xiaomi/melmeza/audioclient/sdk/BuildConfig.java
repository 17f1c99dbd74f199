package com.xiaomi.melmeza.audioclient.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.miplay.audioclient.sdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10000011;
  public static final String VERSION_NAME = "3.0.0.6-releases";
  public static final String COMMIT = "24e8e02b";
  public static final String BUILD_TIME = "202302231514";
}
