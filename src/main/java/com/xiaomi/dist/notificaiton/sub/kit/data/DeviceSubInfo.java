/*
 * An immutable, serializable record for one device and the apps subscribed on it. SubStorageHelper
 * decodes lists of it from provider replies, and SubStorageObserver decodes single ones from
 * change URIs, both with Gson.
 */
package com.xiaomi.dist.notificaiton.sub.kit.data;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public record DeviceSubInfo(@NonNull String deviceId, @NonNull String deviceName, int deviceType, int deviceSwitch,
        @NonNull List<SubscriptionAppInfo> subscriptionAppInfoList) implements Serializable {

    /**
     * Throws NullPointerException on a null id, name or list. The list may still be empty, and its
     * elements are not checked here.
     */
    public DeviceSubInfo {
        Objects.requireNonNull(deviceId, "deviceId cannot be null");
        Objects.requireNonNull(deviceName, "deviceName cannot be null");
        Objects.requireNonNull(subscriptionAppInfoList, "subscriptionAppInfoList cannot be null");
    }

    public record SubscriptionAppInfo(@NonNull String packageName, long firstInstallTime) implements Serializable {
        /**
         * Rejects a null package name, so every app entry built this way has one.
         */
        public SubscriptionAppInfo {
            Objects.requireNonNull(packageName, "packageName cannot be null");
        }
    }

}
