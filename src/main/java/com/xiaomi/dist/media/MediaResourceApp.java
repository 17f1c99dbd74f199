/*
 * Runs one-time media resource setup off the calling thread, recorded by the mrs_init flag in the
 * mrs_sp preferences. initIfNeeded returns at once when the flag is set; otherwise it queues
 * initMediaResources on a single background thread, which sets the flag only after the update.
 */
package com.xiaomi.dist.media;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaResourceApp extends Application {
    private final static ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    private static void initMediaResources(Context context) {
        MediaResourceServiceManager.updateMediaResourceInfo(context);
        SharedPreferences sp = context.getSharedPreferences("mrs_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("mrs_init", true).apply();
    }

    public static void initIfNeeded(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences("mrs_sp", Context.MODE_PRIVATE);
        if (sp.getBoolean("mrs_init", false)) {
            return;
        }
        ioExecutor.execute(() -> initMediaResources(context));
    }
}
