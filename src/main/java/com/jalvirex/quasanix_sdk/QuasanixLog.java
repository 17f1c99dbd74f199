/*
 * Writes errors and warnings to the Android log under the tag QuasanixSdk, and only while
 * QuasanixConfig's logEnabled flag is set.
 */
package com.jalvirex.quasanix_sdk;

import android.util.Log;

public abstract class QuasanixLog {
    public static void logError(String msg){
        if (QuasanixConfig.getInstance().logEnabled) {
            Log.e("QuasanixSdk", msg);
        }
    }
    public static void logWarn(String msg){
        if (QuasanixConfig.getInstance().logEnabled) {
            Log.w("QuasanixSdk", msg);
        }
    }
}
