package com.drariro.base;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.drariro.base";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2022-12-23 10:13";
    public static final String BUILD_USER_INFO = "build-user";
    public static final String BUILD_HOST = "build-host.example";
    public static final String BUILD_BRANCH_INFO = "alpha-drariro-runtime";
    public static final String BUILD_COMMIT_INFO = "1b8f12181-dirty";
    public static final boolean DEBUG = false;
}
