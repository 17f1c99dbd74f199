package com.xiaomi.dist.notification.trans.receive;

import androidx.annotation.Nullable;

/**
 * Result of a subscription request made to a remote device.
 *
 * @param <T> the result payload
 */
public interface ISubscribeResult<T> {
    void subscribeResult(int code, @Nullable T result);
}
