package com.xiaomi.dist.notification.trans.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;

import java.util.Objects;

/**
 * Subscription result info
 */
public final class SubscriptionResult {

    @Expose()
    @NonNull
    private final DeviceSubInfo.SubscriptionAppInfo appInfo;

    @Expose()
    private final int resultCode;

    /**
     * May be null, and is expected to be null when the operation succeeded.
     */
    @Expose()
    @Nullable
    // if not success, provides the error reason
    private final String reason;

    /**
     * Constructor for SubscriptionResult.
     *
     * @param appInfo    the app info
     * @param resultCode the result code of the subscription operation
     * @param reason     the reason for the result code, can be null if the operation is successful
     */
    public SubscriptionResult(@NonNull DeviceSubInfo.SubscriptionAppInfo appInfo,
            int resultCode, @Nullable String reason) {
        // Fails at construction with a NullPointerException, so getAppInfo can honor its @NonNull
        // contract.
        this.appInfo = Objects.requireNonNull(appInfo);
        this.resultCode = resultCode;
        this.reason = reason;
    }

    @NonNull
    public DeviceSubInfo.SubscriptionAppInfo getAppInfo() {
        return appInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "SubscriptionResultInfo{" +
                "appInfo=" + appInfo +
                ", resultCode=" + resultCode +
                ", reason='" + reason + '\'' +
                '}';
    }
}
