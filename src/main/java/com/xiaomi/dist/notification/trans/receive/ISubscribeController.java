package com.xiaomi.dist.notification.trans.receive;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.trans.data.SubscriptionResult;

import java.util.List;

/**
 * Controls which apps' notifications this device receives from a remote device.
 */
public interface ISubscribeController {
    void querySubscribeInfo(@NonNull String deviceId, ISubscribeResult<List<String>> callback);

    void subscribe(@NonNull String deviceId, @NonNull List<String> appList,
        @NonNull ISubscribeResult<List<SubscriptionResult>> callback);

    void unSubscribe(@NonNull String deviceId, @NonNull List<String> appList,
        @NonNull ISubscribeResult<String> callback);
}
