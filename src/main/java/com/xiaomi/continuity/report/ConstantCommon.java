/*
 * Shared log prefix, event names, bundle keys and message codes for the report classes;
 * SdkCommonReporter and Reporter read TAG, CHANNEL_LYRA and the bundle and message constants.
 */
package com.xiaomi.continuity.report;

/** constant class
 */
public class ConstantCommon {

    /**
     * Prefix joined with each class's simple name to form its log tag.
     */
    public static final String TAG = "lyra-report-sdk-";

    public static final boolean DEBUG = false;

    public static final String CHANNEL_LYRA = "xiaomiLyraReport";

    public static final String EVENT_NAME_WIFI = "lyraWifiConnectInfo";

    public static final String EVENT_NAME_BT = "lyraBTConnectInfo";

    public static final String EVENT_NAME_NET_BUS = "lyraNetBusInfo";

    public static final String EVENT_NAME_MIX_CHANNEL = "lyraMixChannelInfo";

    public static final String EVENT_NAME = "eventName";

    public static final String DURATION_REPORT_KEY = "duration_report_key";

    public static final String STORE_INFO = "store_info";

    /**
     * Values of Message.what on the worker handler in SdkCommonReporter: store an entry, send a
     * duration event, or run the periodic timeout purge.
     */
    public static final int MSG_HANDLE_STORE = 0;

    public static final int MSG_HANDLE_TRACK = 1;

    public static final int MSG_HANDLE_TIMER = 2;

    public static final String K_MEDIUM_TYPE = "mediumType";

    public static final String K_APP_NAME = "appName";

    public static final String K_SDK_VERSION = "lyraSdkVer";

    public static final String K_IS_DAUEVENTS = "isDauEvents";

    public static final String K_SERVICE_NAME = "serviceName";

}
