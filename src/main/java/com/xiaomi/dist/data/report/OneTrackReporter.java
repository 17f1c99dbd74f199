/*
 * Sends analytics events through a single shared OneTrack client. The client is created once, on
 * the first getInstance call. Each track call logs the event and then hands it to a one-thread
 * executor, so the caller never blocks on the upload and events reach OneTrack one at a time, in
 * the order they were submitted.
 */
package com.xiaomi.dist.data.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.util.Log;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class OneTrackReporter {
    public static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    public static final String CHANNEL = "distributedData";

    private static final String TAG = "OneTrackReporter";
    private static volatile OneTrackReporter sInstance;

    private final OneTrack mOneTrack;
    /**
     * One worker thread with a bounded queue of 128 tasks. When the worker is busy and the queue
     * is full, AbortPolicy makes execute throw RejectedExecutionException back to the caller of
     * track.
     */
    private final ExecutorService mTrackExecutor = new ThreadPoolExecutor(
            1,
            1,
            10,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(128),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy()
    );

    private OneTrackReporter(@NonNull Context context) {
        mOneTrack = OneTrack.createInstance(context, new Configuration
                .Builder()
                .setAppId(APP_ID)
                .setChannel(CHANNEL)
                .setMode(OneTrack.Mode.PLUGIN)
                .setExceptionCatcherEnable(true)
                .setUseCustomPrivacyPolicy(false)
                .build()
        );
    }

    /**
     * Double-checked locking on the volatile field builds the reporter only once. The context
     * passed to the first call configures OneTrack, and contexts from later calls are ignored.
     */
    public static OneTrackReporter getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (OneTrackReporter.class) {
                if (sInstance == null) {
                    sInstance = new OneTrackReporter(context);
                }
            }
        }
        return sInstance;
    }

    public void track(String key, Map<String, Object> param) {
        Log.d(TAG, "track key: " + key + " param: " + param);
        // The key and map are captured by reference, so a caller that mutates the map after this
        // returns changes what is sent.
        mTrackExecutor.execute(() -> mOneTrack.track(key, param));
    }
}
