package com.miui.miplay.audio.service.device.async;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handle to one pending asynchronous call for one device and method. RequestQueue delivers the
 * result through onResult.
 */
public class Request<T> {

    public static String REQUEST_METHOD_GET_CHANNEL = "getChannel";
    public static String REQUEST_METHOD_GET_VOLUME = "getVolume";
    public static String REQUEST_METHOD_GET_PLAYBACK_STATE = "getPlaybackState";
    public static String REQUEST_METHOD_GET_POSITION = "getPosition";
    public static String REQUEST_METHOD_GET_META_INFO = "getMetaInfo";


    private final RequestQueue mQueue;
    private final String mDeviceId;
    private final Future<T> mFuture;
    private final RequestQueue.Task<T> mTaskImpl;
    private final String mMethodName;

    public Request(@NonNull String deviceId, @NonNull String methodName, @NonNull Future<T> future,
                   @NonNull RequestQueue.Task<T> task, @NonNull RequestQueue queue) {
        mDeviceId = deviceId;
        mMethodName = methodName;
        mFuture = future;
        mTaskImpl = task;
        mQueue = queue;
    }

    /**
     * return the result of request, waiting at most timeout milliseconds for it
     * @return result, or def on timeout, interrupt or failure
     */
    @SuppressWarnings({"unused"})
    public T getSync(long timeout, T def) {
        try {
            // A RequestFailException from the task arrives wrapped in ExecutionException and
            // yields def. After close, a waiting task returns whatever result it holds, which is
            // null if none arrived, not def.
            return mFuture.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            return def;
        }
    }

    /**
     * call this method when no need this request anymore
     */
    public void close() {
        // Cancels the task and removes this request from the queue. Without this, an unanswered
        // request keeps one pool thread blocked.
        mQueue.releaseRequest(this);
    }

    String getRequestMethodName() {
        return mMethodName;
    }

    String getDeviceId() {
        return mDeviceId;
    }

    /**
     * receive result from server, this method will called by RequestQueue
     * @param result result from server
     */
    void onResult(Object result) {
        mTaskImpl.setResult(result);
    }

    void cancel() {
        mTaskImpl.cancel();
    }

}
