package com.xiaomi.dist.notification.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;

import java.util.List;

/**
 * App Subscription management interface.
 */
public interface ISubscriptionManager {

    /**
     * New subscription app.
     *
     * @param devId device Id.
     * @param apps  apps.
     * @return List of {@link SubscriptionResult} instance of {@link SubscriptionResult} list.
     */
    @NonNull
    List<SubscriptionResult> subscribe(@NonNull String devId, @Nullable List<DeviceSubInfo.SubscriptionAppInfo> apps);

    /**
     * Unsubscribe app.
     *
     * @param devId device Id.
     * @param apps  apps.
     * @return List of {@link SubscriptionResult} instance of {@link SubscriptionResult} list.
     */
    @NonNull
    List<SubscriptionResult> unSubscribe(@NonNull String devId,
            @Nullable List<DeviceSubInfo.SubscriptionAppInfo> apps);

    /**
     * Remove subscription app info.
     *
     * @param devId device Id.
     */
    void removeSubDeviceApp(@NonNull String devId);

    /**
     * Get device subscription list.
     *
     * @return List of {@link DeviceSubInfo} app info list.
     */
    @NonNull
    List<DeviceSubInfo> getSubDeviceAppList();

    /**
     * Get device subscription info.
     *
     * @param devId device Id.
     * @return DeviceSubInfo app info.
     */
    @Nullable
    DeviceSubInfo getSubDeviceApp(@NonNull String devId);

    /**
     * Set remote device subscription switch.
     *
     * @param deviceId device id.
     * @param enable   enable flag.
     * @return ret code.
     */
    int setDeviceSwitch(@NonNull String deviceId, int enable);
}
