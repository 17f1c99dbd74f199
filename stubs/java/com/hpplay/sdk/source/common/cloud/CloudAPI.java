// Stand-in for the third-party cast SDK (com.hpplay): the SDK's cloud addresses. The callers fill
// them from their own stored config; nothing here calls out, so none is ever used.
package com.hpplay.sdk.source.common.cloud;

public class CloudAPI {
    public static String AUTH_DEBUG;
    public static String AUTH_RELEASE;
    public static String AUTH_HWEI;
    public static String AUTH_XIAOMI;
    public static String AUTH_VO;
    public static String AUTH_NUBIA;
    public static String URL_TXT_INFO;
    public static String VERIFY_URL;
    public static String sReportRoot;
    public static String sADUrl;
    public static String sADEngineUrl;
    public static String sShortLink;
    public static String sPinRoot;
    public static String sImDNSUrl;
    public static String sGLSBRoot;
    public static String sDeviceMgrUrl;
    public static String sConferenceRoot;
    public static String sImServer;
    public static String logReportUrl;

    /** The licence check always refuses, so it has no address. */
    public static String getAuthUrl() {
        return null;
    }

    public static void updateDynamicUrls() {}
}
