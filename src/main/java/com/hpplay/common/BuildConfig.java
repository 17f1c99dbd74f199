package com.hpplay.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.hpplay.common";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 32871;
    public static final String VERSION_NAME = "3.28.71";
    public static final String COMMIT_ID = "add3f8221";
}
