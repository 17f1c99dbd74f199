package com.xiaomi.dist.notification.common.cloud;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Cloud client interface.
 */
public interface INotificationToCloudClient {

    /**
     * To cloud register method.
     *
     * @param pushId   pushId.
     * @param hcDidStr hcDidStr.
     * @param accountDid accountDid.
     * @param callback ResponseCallback
     */
    void register(@NonNull String pushId, @NonNull String hcDidStr, @NonNull String accountDid,
            @NonNull NetworkHelper.ResponseCallback callback);

    /**
     * To cloud send notification data method.
     *
     * @param hcDidStr    hcDidStr.
     * @param targetHcDid targetHcDid.
     * @param data        transNotificationData.
     * @param appId       app package name.
     * @param callback    ResponseCallback
     */
    void sendMessageToCloud(@NonNull String hcDidStr, @NonNull String targetHcDid,
            @NonNull String data, @NonNull String appId, @NonNull NetworkHelper.ResponseCallback callback);

    /**
     * To cloud subscribe method.
     *
     * @param hcDidStr    hcDidStr.
     * @param targetHcDid targetHcDid.
     * @param appIdList   appIdList.
     * @param callback    ResponseCallback
     */
    void subscribe(@NonNull String hcDidStr, @NonNull String targetHcDid, @NonNull List<String> appIdList,
            @NonNull NetworkHelper.ResponseCallback callback);

    /**
     * To cloud unregister method.
     *
     * @param pushId   pushId.
     * @param hcDidStr hcDidStr.
     * @param accountDid accountDid.
     * @param callback ResponseCallback
     */
    void unRegister(@NonNull String pushId, @NonNull String hcDidStr, @NonNull String accountDid,
            @NonNull NetworkHelper.ResponseCallback callback);
}
