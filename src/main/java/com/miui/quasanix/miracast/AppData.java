/*
 * Process-wide static state: an app name and a service name set by callers, plus a handle made
 * from the clock.
 */
package com.miui.quasanix.miracast;

/*
 * 管理 app name, service name, handle
 */
public class AppData {
    private static int sHandle = 0;
    private static String sAppName;
    private static String sServiceName;

    public static int generateHandle() {
        long time = System.currentTimeMillis();
        // The second modulo changes nothing; time 131073 gives 1, then 2, so handles run from 1 to
        // 65536.
        sHandle = (int)(time % 65536) % 65536;
        sHandle++;// avoid zero
        return sHandle;
    }

    /**
     * Returns 0 until generateHandle has run.
     */
    public static int getHandle() {
        return sHandle;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static void setAppName(String appname) {
        sAppName = appname;
    }

    public static String getServiceName() {
        return sServiceName;
    }

    public static void setServiceName(String sname) {
        sServiceName = sname;
    }
}
