package com.xiaomi.continuity.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.continuity.sdk";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "5.1.170.10.0212126";

    public static final int VERSION_CODE = 5001170;

    public static final String BUILDER = "mig1-miuiconfig";

    public static final String GIT_VERSION_CODE = "eeac822564";

    public static final String SERVICE_PACKAGE = "com.xiaomi.mi_connect_service";
}
