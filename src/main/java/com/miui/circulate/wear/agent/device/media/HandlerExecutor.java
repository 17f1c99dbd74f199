/*
 * Adapts an Android Handler to the Executor interface, running each submitted task on the
 * handler's looper thread.
 */
package com.miui.circulate.wear.agent.device.media;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        Objects.requireNonNull(handler);
        this.handler = handler;
    }

    public void execute(Runnable runnable) {
        // post returns false when the looper is quitting, so the task is rejected rather than
        // silently lost.
        if (!this.handler.post(runnable)) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}
