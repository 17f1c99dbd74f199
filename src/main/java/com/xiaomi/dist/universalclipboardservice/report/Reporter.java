/*
 * Sends analytics events through one lazily created OneTrack client and hands each event to a
 * dedicated background thread, so callers never block on tracking. getInstance builds the client
 * and its thread once under a class lock, and track queues each send on that thread's handler.
 */
package com.xiaomi.dist.universalclipboardservice.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

public class Reporter {
    public static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    public static final String CHANNEL = "universalClipboard";

    @Nullable
    private static volatile Reporter instance;
    @NonNull
    private final OneTrack mOneTrack;
    @NonNull
    Handler mReceiverHandler;

    private Reporter(Context context) {
        mOneTrack = OneTrack.createInstance(context,
                new Configuration.Builder()
                        .setAppId(APP_ID)
                        .setChannel(CHANNEL)
                        .setMode(OneTrack.Mode.APP)
                        .setExceptionCatcherEnable(true)
                        .setUseCustomPrivacyPolicy(false)
                        .build());
        // This looper thread lasts as long as the singleton, and every event runs on it in the
        // order it was posted.
        HandlerThread thread = new HandlerThread("mReceiverHandlerThread");
        thread.start();
        mReceiverHandler = new Handler(thread.getLooper());
    }

    @Nullable
    public static Reporter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (Reporter.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two clients.
                if (instance == null) {
                    // Only the first caller's context is used, and later calls ignore their
                    // argument.
                    instance = new Reporter(context);
                }
            }
        }
        return instance;
    }

    // Events are sent from a background handler thread.
    public void track(String eventName, Map<String, Object> data) {
        // The lambda captures the map itself, which is read later on the handler thread, so
        // callers should leave it unchanged after calling.
        mReceiverHandler.post(()->{
            mOneTrack.track(eventName, data);
        });
    }

}
