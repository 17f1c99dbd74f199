/*
 * Returns true only when two provider queries made through CallProviderHelper both agree. The
 * first query must return a bundle whose "adv" value is "connected"; only then is the "soft_bus"
 * query made. Its "soft_bus" value must equal "lyra". A null bundle from either query gives false.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;
import android.os.BaseBundle;

import com.xiaomi.dist.camera.kit.StringBuilderUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.mis.sdk.CallProviderHelper;

import java.util.Objects;

public class MisMethodUtils {
    public static boolean isMisLyraConnected(Context context) {
        boolean misRunning;
        BaseBundle authTypeBundle = CallProviderHelper.callProviderIfMisRunning(context, "connecttype", null, null);
        if (authTypeBundle == null) {
            Log.i("MisMethodUtils", "mis is not running");
            misRunning = false;
        } else {
            Log.i("MisMethodUtils", StringBuilderUtils.createStringBuilder("misConstantType: ")
                .append(authTypeBundle.getString("adv")).toString());
            // Objects.equals treats a missing "adv" key, which reads as null, as not connected
            // instead of throwing.
            misRunning = Objects.equals(authTypeBundle.getString("adv"), "connected");
        }
        if (!misRunning) {
            return false;
        }

        BaseBundle softBus = CallProviderHelper.callProviderIfMisRunning(context, "soft_bus", null, null);
        if (softBus == null) {
            Log.i("MisMethodUtils", "softBus is null");
            return false;
        }
        // Comparing from the literal side means a missing "soft_bus" key, read as null, returns
        // false instead of throwing.
        return "lyra".equals(softBus.getString("soft_bus"));
    }
}
