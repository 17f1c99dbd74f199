package com.xiaomi.melmeza.sessioncontrol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LEO_DEBUG = Boolean.valueOf("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.melmeza.sessioncontrol";
  public static final String BUILD_TYPE = "release";
}
