/*
 * Carries one subscription request: a device ID, the apps to subscribe and the callback for the
 * outcome. The compact constructor throws NullPointerException if any component is null, and
 * stores the list as given.
 */
package com.xiaomi.dist.xntc.core.handler;

import androidx.annotation.NonNull;

import com.xiaomi.dist.xntc.common.ISubscribeResult;
import com.xiaomi.dist.xntc.common.XntcSubscriptionAppInfo;

import java.util.List;
import java.util.Objects;

public record SubscriptionData(@NonNull String deviceId, @NonNull List<XntcSubscriptionAppInfo> appInfos,
                               @NonNull ISubscribeResult subscribeCallback) {
    public SubscriptionData {
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(appInfos);
        Objects.requireNonNull(subscribeCallback);
    }
}
