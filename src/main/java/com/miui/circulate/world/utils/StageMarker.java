/*
 * Writes each stage name as an info log line under one fixed tag.
 */
package com.miui.circulate.world.utils;

import android.util.Log;

public class StageMarker {
    private static final String TAG = "Cir_Mark";

    public static void mark(String stage) {
        Log.i(TAG, stage);
    }
}
