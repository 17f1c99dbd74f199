/*
 * Process-wide static holder for an app name, a service name and a handle that generateHandle sets
 * and getHandle reads back.
 */
package com.evlerio.quasanix.rc_sdk.handler;

public class AppData {

    private static int sHandle;

    private static String sAppName;

    private static String sServiceName;

    public static int generateHandle(){
        // The result lies in 1..65536; for example, 131075 ms gives 131075 % 65536 = 3, and adding
        // 1 makes the handle 4.
        sHandle = (int) (System.currentTimeMillis() % 65536L % 65536L) + 1;
        return sHandle;
    }

    public static int getHandle(){
        return sHandle;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static void setAppName(String mAppName) {
        AppData.sAppName = mAppName;
    }

    public static String getServiceName() {
        return sServiceName;
    }

    public static void setServiceName(String serviceName) {
        AppData.sServiceName = serviceName;
    }

}
