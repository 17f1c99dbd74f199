/*
 * Calls a named method on a fixed content-provider authority and returns its Bundle. A second
 * entry point first checks that a process with a hard-coded name is in the running-process list,
 * and skips the call when it is not. Null-pointer and illegal-argument exceptions from the
 * resolver are printed and turned into a null result, so callers must treat null as "no answer".
 */
package com.xiaomi.mis.sdk;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public abstract class CallProviderHelper {
    public static Bundle callProvider(ContentResolver resolver, String method, String arg, Bundle extras) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return resolver.call("com.xiaomi.mis.callprovider", method, arg, extras);
            }
            return resolver.call(new Uri.Builder().scheme("content").authority("com.xiaomi.mis.callprovider").build(), method, arg, extras);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static Bundle callProviderIfMisRunning(Context context, String method, String arg, Bundle extras) {
        // A null context or a process that is not running short-circuits to null without touching
        // the resolver.
        return (context == null || !isMisProcessRunning(context)) ? null : callProvider(context.getContentResolver(), method, arg, extras);
    }

    private static boolean isMisProcessRunning(Context context) {
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
            // Exact name match only, so a process named with a suffix such as ":remote" does not
            // count.
            if (runningAppProcessInfo.processName.equals("com.xiaomi.mis")) {
                return true;
            }
        }
        return false;
    }
}
