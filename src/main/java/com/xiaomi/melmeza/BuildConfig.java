package com.xiaomi.melmeza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.melmeza";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "2.1.0.17-releases";
  public static final String COMMIT = "a693da3";
  public static final String BUILD_TIME = "202303271543";
}
