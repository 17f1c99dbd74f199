/*
 * Answers whether the mis service reports a given link type as connected for a given device id
 * hash, and also whether its soft bus is lyra. Both checks read key-value bundles returned by
 * provider calls through CallProviderHelper. The lyra check makes its own soft_bus query only
 * after the connection check passes.
 */
package com.xiaomi.dist.camera.view.utils;

import android.content.Context;
import android.os.BaseBundle;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.mis.sdk.CallProviderHelper;

import java.util.Objects;

/**
 * mis所有方法util
 */
public class MisMethodUtils {
    private static final String TAG = "MisMethodUtils";

    public static final String TYPE_ADV = "adv";

    /**
     * Returns false when no bundle comes back, when the bundle's id_hash differs from idHash (two
     * nulls count as equal), or when type is not basic, adv or bluetooth. Otherwise it returns
     * true only if the bundle value stored under type is exactly connected.
     */
    private static boolean checkMisConnState(Context context, String type, String idHash) {
        BaseBundle bundle = CallProviderHelper.callProviderIfMisRunning(context, "connecttype", null, null);
        if (null == bundle) {
            Log.i(TAG, "mis is not running");
            return false;
        }
        String misIdHash = bundle.getString("id_hash");
        Log.i(TAG, "misIdHash" + misIdHash);
        if (!Objects.equals(misIdHash, idHash)) {
            Log.i(TAG, "misIdHash is not match");
            return false;
        }
        String misConnState = bundle.getString(type);
        Log.i(TAG, "misConnState: " + misConnState);
        switch (type) {
            case "basic":
            case "adv":
            case "bluetooth":
                return Objects.equals(misConnState, "connected");
            default:
                return false;
        }
    }

    /**
     * 检查 mis 连接状态，并判断软总线是否为 lyra
     */
    public static boolean checkMisLyraConn(Context context, String type, String idHash) {
        if (!checkMisConnState(context, type, idHash)) {
            return false;
        }
        BaseBundle bundle = CallProviderHelper.callProviderIfMisRunning(context, "soft_bus", null, null);
        if (null == bundle) {
            Log.i(TAG, "softBus is null");
            return false;
        }

        Log.i(TAG, "softBusType: " + bundle.getString("soft_bus"));
        return "lyra".equals(bundle.getString("soft_bus"));
    }
}
