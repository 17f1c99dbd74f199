package com.xiaomi.dist.notification.listener.cloud;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Holds the data for one notification send. Every field is final except retryCount, which
 * NetworkHelper.handleRetry advances on each attempt for the same object.
 */
public final class RequestParams {

    @NonNull
    private final String localDeviceId;

    @NonNull
    private final String targetDeviceId;

    @NonNull
    private final String packageName;

    @NonNull
    private final String transNotification;

    /**
     * request retry count
     */
    private int retryCount;

    public RequestParams(@NonNull String localDeviceId,
        @NonNull String targetDeviceId,
        @NonNull String packageName, @NonNull String transNotification, int retryCount) {
        this.localDeviceId = localDeviceId;
        // Each check runs before the constructor returns, so no instance ever has a null string
        // field.
        Objects.requireNonNull(localDeviceId);
        this.targetDeviceId = targetDeviceId;
        Objects.requireNonNull(targetDeviceId);
        this.packageName = packageName;
        Objects.requireNonNull(packageName);
        this.transNotification = transNotification;
        Objects.requireNonNull(transNotification);
        this.retryCount = retryCount;
    }

    /**
     * Pre-increment returns the new value: a count of 0 becomes 1 and returns 1.
     */
    public int getAndIncRetryCount() {
        return ++retryCount;
    }

    @NonNull
    public String getLocalDeviceId() {
        return localDeviceId;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    @NonNull
    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    @NonNull
    public String getTransNotification() {
        return transNotification;
    }
}
