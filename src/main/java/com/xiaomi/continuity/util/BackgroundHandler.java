/*
 * Provides two process-wide handlers, each running on its own started HandlerThread at priority
 * -4. Each one is built in the static initialiser of a holder class, so its thread starts on first
 * access. getInstance returns the background handler and getIpcHandler returns the IPC one.
 */
package com.xiaomi.continuity.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class BackgroundHandler extends Handler {
    private final long tid;
    private BackgroundHandler(String name, int priority) {
        super(createHandlerThread(name, priority).getLooper());
        // Caches the looper thread's id so that isCurrentThread only needs to compare two ids.
        this.tid = getLooper().getThread().getId();
    }

    private static HandlerThread createHandlerThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }

    public static class BkHandlerHolder {
        private static final BackgroundHandler handler = new BackgroundHandler("lyra_bk_Handler", -4);

        static BackgroundHandler getBkHandler() {
            return handler;
        }
    }

    public static class IpcHandlerHolder {
        private static final BackgroundHandler handler = new BackgroundHandler("lyra_ipc_Handler", -4);

        static BackgroundHandler getIpcHandler2() {
            return handler;
        }
    }

    public static BackgroundHandler getInstance() {
        return BkHandlerHolder.getBkHandler();
    }

    public static Handler getIpcHandler() {
        return IpcHandlerHolder.getIpcHandler2();
    }

    public boolean isCurrentThread() {
        return tid == Thread.currentThread().getId();
    }

    public void safePost(Runnable runnable) {
        // Exceptions thrown by the runnable are caught and logged on the handler thread instead of
        // escaping into its looper. Errors that are not Exceptions still propagate.
        post(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                Log.w("Lyra:Err", "SafePost", e);
            }
        });
    }
}
