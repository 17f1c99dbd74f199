/*
 * Asks a provider through CallProviderHelper, only when that service is running, whether a named
 * connection type reports "connected". isLyraSoftBusConnected requires that check to pass first,
 * then makes a second call and expects its "soft_bus" value to be "lyra".
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.os.BaseBundle;

import circulate.logutil.CirculateLog;

import java.util.Objects;

import com.xiaomi.mis.sdk.CallProviderHelper;

public abstract class MisMethodUtils2 {
    public static boolean isMisConnectTypeConnected(Context context, String misConstantType) {
        BaseBundle result = CallProviderHelper.callProviderIfMisRunning(context, "connecttype", null, null);
        // A null bundle means the service is not running, and the result is false.
        if (result == null) {
            CirculateLog.logDebug("MisMethodUtils", "mis is not running");
            return false;
        }
        CirculateLog.logDebug("MisMethodUtils", "misConstantType: " + result.getString(misConstantType));

        // Only "basic", "bluetooth" and "adv" are checked. Any other key returns false even if the
        // bundle marks it connected, and a null key throws at the switch.
        switch (misConstantType) {
            case "basic":
            case "bluetooth":
            case "adv":
                return Objects.equals(result.getString(misConstantType), "connected");
        }

        return false;
    }

    public static boolean isLyraSoftBusConnected(Context context, String misConstantType) {
        if (!isMisConnectTypeConnected(context, misConstantType)) {
            return false;
        }

        BaseBundle result = CallProviderHelper.callProviderIfMisRunning(context, "soft_bus", null, null);
        if (result == null) {
            CirculateLog.logDebug("MisMethodUtils", "softBus is null");
            return false;
        }

        // A missing "soft_bus" value reads as null, and the comparison then returns false.
        return "lyra".equals(result.getString("soft_bus"));
    }
}
