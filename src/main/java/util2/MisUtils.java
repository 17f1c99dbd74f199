/*
 * Asks an external helper for connection state and reports whether one connection type is
 * connected. It can also check whether the soft bus reported by the same helper matches an
 * expected value. Each call makes fresh queries, and nothing is cached.
 */
package util2;

import android.content.Context;
import android.os.BaseBundle;

import circulate.logutil.CirculateLog;

import java.util.Objects;

/**
 * MIS 工具类，用于判断各种连接状态
 *
 */
public abstract class MisUtils {
    /**
     * 判断 MIS 指定类型的连接是否已连接
     *
     * @param context    ctx
     * @param methodName 连接类型
     * @return true for connected, false otherwise
     */
    public static boolean isConnectTypeConnected(Context context, String methodName) {
        // A null result means the remote service is not running, which is logged and answered with
        // false.
        BaseBundle isConnecttypeReuslt = com.xiaomi.mis.sdk.CallProviderHelper.callProviderIfMisRunning(context, "connecttype", null, null);
        if (isConnecttypeReuslt == null) {
            CirculateLog.logDebug("MisMethodUtils", "mis is not running");
            return false;
        }

        BaseBundle calleRes = isConnecttypeReuslt;
        String isMisConnected = calleRes.getString(methodName);
        CirculateLog.logDebug("MisMethodUtils", "misConstantType: " + isMisConnected);
        // Only the three listed types can give true; any other methodName has its value read and
        // logged but returns false. A null methodName makes this switch throw
        // NullPointerException.
        switch (methodName) {
            case "adv":
            case "basic":
            case "bluetooth":
                return Objects.equals(isMisConnected, "connected");
        }

        return false;
    }

    /**
     * 判断指定类型已连接且软总线为 lyra
     *
     * @param context ctx
     * @param type    "basic"|"adv"|"bluetooth"
     * @return true for connected, false otherwise
     */
    public static boolean isLyraConnected(Context context, String type) {
        // The soft-bus query runs only after the connection check passes, so a disconnected type
        // never triggers the second call.
        if (isConnectTypeConnected(context, type)) {
            BaseBundle bundle = com.xiaomi.mis.sdk.CallProviderHelper.callProviderIfMisRunning(context, "soft_bus", null, null);
            if (bundle == null) {
                CirculateLog.logDebug("MisMethodUtils", "softBus is null");
                return false;
            }
            String softBusType = bundle.getString("soft_bus");
            if ("lyra".equals(softBusType)) {
                return true;
            }
        }
        return false;
    }

}
