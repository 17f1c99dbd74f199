/*
 * Sends analytics events through a single OneTrack instance that getInstance creates lazily with
 * double-checked locking. The constructor configures the library with APP_ID and CHANNEL in plugin
 * mode and starts a dedicated HandlerThread. track only posts to that thread's Handler, so callers
 * return at once and events reach OneTrack one at a time, in the order they were posted.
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

/**
 * 数据上报
 */
public class OneTrackReporter implements IReporter {

    public static final String APP_ID = "<ONETRACK_APP_ID>";
    public static final String CHANNEL = "universalClipboard";
    private static final String TAG = "OneTrackReporter";
    private final @NonNull OneTrack mOneTrack;

    @NonNull Handler mReceiverHandler;

    /**
     * Volatile so that a thread which sees a non-null value outside the lock also sees the fully
     * built object.
     */
    @Nullable private static volatile OneTrackReporter instance = null;

    private OneTrackReporter(Context context) {
        Configuration configuration = new Configuration.Builder()
                .setAppId(APP_ID)
                .setChannel(CHANNEL)
                .setMode(OneTrack.Mode.PLUGIN)
                .setExceptionCatcherEnable(true)
                .setUseCustomPrivacyPolicy(false)
                .build();
        mOneTrack  = OneTrack.createInstance(context, configuration);
        HandlerThread handlerThread = new HandlerThread("mOneTrackReportThread");
        handlerThread.start();
        mReceiverHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument and return the
     * same object.
     */
    public static @Nullable OneTrackReporter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (OneTrackReporter.class) {
                if (instance == null) {
                    instance = new OneTrackReporter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void track(String eventName, Map<String, Object> params) {
        mReceiverHandler.post(() -> mOneTrack.track(eventName, params));
    }
}
