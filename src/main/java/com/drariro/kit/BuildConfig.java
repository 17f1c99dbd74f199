package com.drariro.kit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.drariro.kit";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.64.1";
  public static final String VERSION_CODE = "26401";
  public static final String BUILD_BRANCH_INFO = "alpha-drariro-runtime";
  public static final String BUILD_COMMIT_INFO = "0a650bb7c-dirty";
  public static final String BUILD_TIME = "2023-04-26 15:07";
  public static final String BUILD_HOST = "buildhost.example";
  public static final String BUILD_USER_INFO = "builder";
}
