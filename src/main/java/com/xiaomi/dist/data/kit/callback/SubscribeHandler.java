package com.xiaomi.dist.data.kit.callback;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.DBEntity;

import java.util.List;

/**
 * Forwards subscribe callbacks, on the given handler if there is one.
 *
 * @hide
 */
public class SubscribeHandler implements OnSubscribeCallback {
    /**
     * When null, callbacks run synchronously on the caller's thread. Otherwise they are posted to
     * the handler's thread.
     */
    private final Handler mHandler;
    private final OnSubscribeCallback mCallback;

    /**
     * Constructor
     * @param handler handler
     * @param callback callback
     */
    public SubscribeHandler(Handler handler, OnSubscribeCallback callback) {
        mHandler = handler;
        mCallback = callback;
    }

    /**
     * Whether the argument is the wrapped callback
     * @param callback callback
     * @return is equal or not
     */
    public boolean equalsCallback(OnSubscribeCallback callback) {
        // Identity comparison, so a wrapper matches only the exact callback instance it was built
        // with.
        return mCallback == callback;
    }

    @Override
    public void onDeviceChanged(String deviceId) {
        if (mHandler != null) {
            mHandler.post(() -> mCallback.onDeviceChanged(deviceId));
        } else {
            mCallback.onDeviceChanged(deviceId);
        }
    }

    @Override
    public void onSubscribe(String service, @Nullable List<DBEntity> dbEntities,
                            @Nullable List<DBEntity> dbEntities1) {
        if (mHandler != null) {
            // The lists are captured by reference and are read only when the posted task runs.
            mHandler.post(() -> mCallback.onSubscribe(service, dbEntities, dbEntities1));
        } else {
            mCallback.onSubscribe(service, dbEntities, dbEntities1);
        }
    }
}
