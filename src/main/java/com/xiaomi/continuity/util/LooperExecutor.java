package com.xiaomi.continuity.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Executor that runs each task on the given looper's thread.
 */
public class LooperExecutor implements Executor {

    private final Handler mHandler;

    public LooperExecutor(@NonNull Looper looper) {
        mHandler = new Handler(looper);
    }

    @NonNull
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void execute(Runnable command) {
        if (!mHandler.post(command)) {
            throw new RejectedExecutionException(mHandler + " is shutting down");
        }
    }
}
