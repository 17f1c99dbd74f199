/*
 * Returns the name of the current process from Application.getProcessName(), or an empty string
 * when the given context is null.
 */
package com.miui.circulate.api.protocol.synergy;

import android.app.Application;
import android.content.Context;

public abstract class ProcessUtils {
    public static String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        context.getPackageName();
        return Application.getProcessName();
    }
}
