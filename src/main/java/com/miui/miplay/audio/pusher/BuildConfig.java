package com.miui.miplay.audio.pusher;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.miui.miplay.audio.pusher";

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BUILD_TIME = "202306051439";
    public static final String COMMIT = "4d93936";
    public static final boolean OLD_SDK = false;
}
