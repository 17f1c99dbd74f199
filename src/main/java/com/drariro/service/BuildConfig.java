package com.drariro.service;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drariro.service";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "smarthubCn";
  public static final String FLAVOR_region = "cn";
  public static final String FLAVOR_generation = "smarthub";
  public static final int VERSION_CODE = 170020300;
  public static final String VERSION_NAME = "17.2.3.0.2604181716";
  public static final String COMMIT = "60fea9b6db";
  public static final String BUILD_DATE = "4/18/26, 5:16:41 PM";
  public static final String CORGI_ID = "cc9d6b9d-6e43-4e7d-98a6-1749d1e01d9d-gtjgu";
  public static final boolean SUPPORT_ZENLEREN = true;
  public static final boolean CN_PRESENTATION_ENABLE = false;
  public static final boolean GLOBAL_PRESENTATION_ENABLE = false;
}
