/*
 * Wraps a HandlerThread whose Handler is created, and whose thread is started, on the first
 * getHandler call. Double-checked locking on the volatile handler keeps concurrent first callers
 * from starting the thread twice. quit calls quitSafely, so messages already due still run while
 * delayed ones are dropped, and it clears the handler.
 */
package com.drariro.server.aiaction;

import android.os.Handler;
import android.os.HandlerThread;

import com.drariro.util.DrariRoLog;

public class AiDispatcher {

    private final HandlerThread thread;
    private final Handler.Callback callback;
    private volatile Handler handler;


    public AiDispatcher(String name, Handler.Callback callback) {
        this.thread = new HandlerThread(name);
        this.callback = callback;
    }

    Handler getHandler() {
        // the thread is started lazily on first use
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    DrariRoLog.logInfoWithTag("ML::AiDispatcher",
                            "init AI handler");
                    thread.start();
                    handler = new Handler(thread.getLooper(), callback);
                }
            }
        }
        return handler;
    }

    void quit() {
        DrariRoLog.logInfoWithTag("ML::AiDispatcher",
                "release ai dispatcher");
        thread.quitSafely();
        handler = null;
    }
}
