/*
 * Builds request URLs by joining a base URL with one of the path constants. The environment is
 * picked once, when the class loads, from an integer system property, and setCurrentEnv can
 * replace it later. A host property, read on each call, overrides whichever environment is
 * current.
 */
package com.xiaomi.dist.notification.common.cloud.util;

import miuix.core.util.SystemProperties;

public class NotificationRequestUrlConfig {
    private static final String PROP_NOTIFY_PREVIEW = "persist.sys.notif_trans_preview";
    private static final String PROP_NOTIFY_HOST = "persist.sys.notif_trans_host";
    /**
     * Shared by every caller; it is set in the static block and changed afterwards only by
     * setCurrentEnv.
     */
    private static Env currentEnv;

    /**
     * Paths have no leading slash because every base URL ends with '/', so getFullUrl(SUBSCRIBE)
     * gives the base followed directly by "mic/...".
     */
    public static final String SUBSCRIBE = "mic/interconnect/v1/notification/trans/subscribe";

    public static final String REGISTER = "mic/interconnect/v1/push/register";

    public static final String RELOCATION = "mic/redirect/v1/user/relocation";

    public static final String NOTIFY_NOTIFICATION = "mic/interconnect/v1/notification/trans/notify";

    public static final String UNREGISTER = "mic/interconnect/v1/push/unregister";

    public enum Env {
        CN("CN", "https://cn.service.example/"),
        CNPV("CNPV", "http://preview.service.example/"),
        CNST("CNST", "http://staging.service.example/");

        public final String envName;
        public final String baseUrl;

        Env(String envName, String baseUrl) {
            this.envName = envName;
            this.baseUrl = baseUrl;
        }
    }

    private static final int ENV_TYPE_CN_PREVIEW = 1;
    private static final int ENV_TYPE_CN_STAGING = 2;

    static {
        // A missing property reads as 0 and lands in the default case, as does any value other
        // than 1 or 2, giving CN.
        int type = SystemProperties.getInt(PROP_NOTIFY_PREVIEW, 0);
        switch (type) {
            case ENV_TYPE_CN_PREVIEW:
                currentEnv = Env.CNPV;
                break;
            case ENV_TYPE_CN_STAGING:
                currentEnv = Env.CNST;
                break;
            default:
                currentEnv = Env.CN;
                break;
        }
    }

    /** The host a run names in persist.sys.notif_trans_host (ending with '/'), else the environment's. */
    public static String getBaseUrl() {
        return SystemProperties.get(PROP_NOTIFY_HOST, currentEnv.baseUrl);
    }

    public static String getFullUrl(String urlPath) {
        return getBaseUrl() + urlPath;
    }

    /**
     * 设置当前环境，为null时不变
     */
    public static void setCurrentEnv(Env env) {
        if (env != null) {
            currentEnv = env;
        }
    }
}
