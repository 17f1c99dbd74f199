/*
 * Holds pending result callbacks by string key and fails any that are not collected within a
 * timeout. putCallback stores a callback and schedules a timeout task on a dedicated handler
 * thread, tagged with the interned key. removeCallback cancels that task and hands the callback
 * back to the caller. Whichever of the two takes the entry out of the map first owns the callback.
 * clearAllCallbacks drops every entry and stops the thread, and getTimeoutHandler recreates it on
 * the next put or remove.
 */
package com.xiaomi.dist.notification.trans.client.callback;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager for storing and managing notification transfer callbacks
 */
public class CallbackManager {

    private static final String TAG = "CallbackManager";

    private static volatile CallbackManager sInstance;

    /**
     * 10 * 1000 = 10,000 ms between putCallback and the timeout firing.
     */
    private static final long TIMEOUT_MS = 10 * 1000L;

    /**
     * Synchronized because entries are added and removed from caller threads and also from the
     * timeout thread.
     */
    private final Map<String, INotificationTransCallback<?>> mCallbackMap =
            Collections.synchronizedMap(new HashMap<>());

    private HandlerThread mTimeoutThread;

    private Handler mTimeoutHandler;

    private CallbackManager() {
        mTimeoutThread = new HandlerThread("CallbackTimeoutThread");
        mTimeoutThread.start();
        mTimeoutHandler = new Handler(mTimeoutThread.getLooper());
    }

    public static CallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (CallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new CallbackManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Lazily rebuilds the thread and handler after clearAllCallbacks has nulled them.
     */
    private synchronized Handler getTimeoutHandler() {
        if (mTimeoutHandler == null) {
            mTimeoutThread = new HandlerThread("CallbackTimeoutThread");
            mTimeoutThread.start();
            mTimeoutHandler = new Handler(mTimeoutThread.getLooper());
        }
        return mTimeoutHandler;
    }

    /**
     * Discarded callbacks never get onResult. quitSafely drops timeout tasks that are not yet due,
     * and join waits for the thread to end before the fields are reset.
     */
    public synchronized void clearAllCallbacks() {
        mCallbackMap.clear();

        // Clean up timeout thread and handler
        if (mTimeoutThread != null) {
            mTimeoutThread.quitSafely();
            try {
                mTimeoutThread.join();
            } catch (InterruptedException e) {
                mTimeoutThread.interrupt();
                Log.e(TAG, "clearAllCallbacks: Timeout thread join interrupted", e);
            } finally {
                mTimeoutThread = null;
                mTimeoutHandler = null;
            }
        }
    }

    public boolean hasCallback(@NonNull String key) {
        return mCallbackMap.containsKey(key);
    }

    public void putCallback(
            @NonNull String key,
            @NonNull INotificationTransCallback<?> callback) {
        Log.d(TAG, "putCallback: key=" + key);
        // A duplicate key replaces the earlier callback. The earlier callback's timeout then fails
        // the two-argument remove and does nothing.
        mCallbackMap.put(key, callback);
        // The token is interned so that removeCallback's key.intern() yields the same instance,
        // because Handler matches tokens by identity.
        getTimeoutHandler().postDelayed(() -> {
            Log.d(TAG, "postDelayed 3s key=" + key);
            // The two-argument remove succeeds only while this exact callback is still mapped, so
            // a callback already taken by removeCallback is not also failed here.
            if (mCallbackMap.remove(key, callback)) {
                callback.onResult(INotificationTransCallback.METHOD_TIMEOUT_ERROR, null);
            }
        }, key.intern(), TIMEOUT_MS);
    }

    @Nullable
    public <T> INotificationTransCallback<T> removeCallback(@NonNull String key) {
        if (!mCallbackMap.containsKey(key)) {
            return null;
        }

        // Cancels every pending timeout for this key, including ones from replaced callbacks.
        getTimeoutHandler().removeCallbacksAndMessages(key.intern());

        @SuppressWarnings("unchecked")
        INotificationTransCallback<T> typedCallback =
                (INotificationTransCallback<T>) mCallbackMap.remove(key);
        return typedCallback;
    }
}
