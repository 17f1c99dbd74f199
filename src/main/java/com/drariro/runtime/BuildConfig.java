package com.drariro.runtime;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drariro.runtime";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.2.57";
  public static final String VERSION_CODE = "257";
  public static final String BUILD_TIME = "2022-12-23 10:16";
  public static final String BUILD_BRANCH_INFO = "alpha-drariro-runtime";
  public static final String BUILD_COMMIT_INFO = "1b8f12181-dirty";
  public static final String BUILD_USER_INFO = "builder";
  public static final String BUILD_HOST = "build-host.example";
}
