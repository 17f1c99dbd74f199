package com.xiaomi.melmeza.report;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.melmeza.report";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fullCn";
  public static final String FLAVOR_generation = "full";
  public static final String FLAVOR_region = "cn";

  public static final String VERSION_NAME = "3.2.5121517";
  public static final int VERSION_CODE = 325121517;
  public static final String BUILD_TIME = "202512150921";
  public static final String COMMIT = "be327c1";
}
