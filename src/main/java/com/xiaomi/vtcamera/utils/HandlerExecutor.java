/*
 * Adapts a Handler to Executor, so APIs that take an Executor run their callbacks as posts on the
 * handler's thread.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    @NonNull
    public final Handler handler;

    public HandlerExecutor(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        this.handler.post(runnable);
    }
}
