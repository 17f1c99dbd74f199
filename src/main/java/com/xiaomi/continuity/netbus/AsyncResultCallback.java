package com.xiaomi.continuity.netbus;

import androidx.annotation.Nullable;

/**
 * Carries the same two outcomes as AsyncResult's listeners, in one object.
 */
public interface AsyncResultCallback<T> {
    /**
     * Invoked when the operation succeeds.
     * @param data callback generic data
     */
    void onSuccess(@Nullable T data);

    /**
     * Invoked when the operation fails.
     * @param code error code
     * @param message error message
     */
    void onError(int code, @Nullable String message);
}
