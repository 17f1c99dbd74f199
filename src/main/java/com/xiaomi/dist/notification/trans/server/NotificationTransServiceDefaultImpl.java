/*
 * Implements the transfer service by delegating each call to one of two other implementations.
 * Subscribe, unsubscribe and query choose by the remote system tag: "sub_remote" goes to the first
 * service and any other tag to the second. Key exchange, key acknowledgement and incoming and
 * outgoing notifications always go to the first.
 */
package com.xiaomi.dist.notification.trans.server;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.IEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.dist.notification.trans.IQuerySubscriptionCallback;
import com.xiaomi.dist.notification.trans.ISubscribeCallback;

import java.util.List;
import java.util.Objects;

/**
 * Notification Transfer Default Impl
 */
final class NotificationTransServiceDefaultImpl implements INotificationTransService {
    @NonNull
    private final Context mContext;

    /**
     * Receives key exchange, notification calls and subscription calls tagged "sub_remote".
     */
    private final INotificationTransService mTransService;

    /**
     * Receives subscription and query calls whose remote system tag is anything other than
     * "sub_remote".
     */
    private final INotificationTransService mXntcTransService;

    NotificationTransServiceDefaultImpl(@NonNull Context context,
            @NonNull INotificationTransService transService,
            @NonNull INotificationTransService xntcTransService) {
        // The application context is taken before the null checks, so a null context argument
        // fails on the getApplicationContext call and not with a message.
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        Objects.requireNonNull(transService, "transService is null");
        Objects.requireNonNull(xntcTransService, "xntcTransService is null");

        mTransService = transService;
        mXntcTransService = xntcTransService;
    }

    /**
     * Only the tag decides and the device id is ignored. The message server passes "sub_remote"
     * for remote requests, so those reach mTransService, while an empty or different tag reaches
     * mXntcTransService.
     */
    @NonNull
    private INotificationTransService getTransService(@NonNull String remoteDeviceId, @NonNull String remoteSystem) {
        return "sub_remote".equals(remoteSystem) ? mTransService : mXntcTransService;
    }

    @Override
    public void ackEncryptionKey(@NonNull String remoteDeviceId, int encryptionNumber) {
        mTransService.ackEncryptionKey(remoteDeviceId, encryptionNumber);
    }

    @Override
    public void exchangeEncryptionKey(@NonNull String remoteDeviceId, @NonNull IEncryptionKeyCallback callback) {
        mTransService.exchangeEncryptionKey(remoteDeviceId, callback);
    }

    @Override
    public void handleNotification(@NonNull String remoteDeviceId,
            @NonNull NotificationMessage notificationMessage) {
        mTransService.handleNotification(remoteDeviceId, notificationMessage);
    }

    @Override
    public void querySubscription(@NonNull String remoteDeviceId, @NonNull IQuerySubscriptionCallback callback,
            @NonNull String remoteSystem) {
        // The tag is passed on unchanged, so the chosen service still sees it.
        getTransService(remoteDeviceId, remoteSystem).querySubscription(remoteDeviceId, callback, remoteSystem);
    }

    @Override
    public void subscribe(@NonNull String remoteDeviceId,
            @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appInfoList,
            @NonNull ISubscribeCallback callback,
            @NonNull String remoteSystem) {
        getTransService(remoteDeviceId, remoteSystem).subscribe(remoteDeviceId, appInfoList, callback, remoteSystem);
    }

    @Override
    public void transNotification(@NonNull String remoteDeviceId, @NonNull NotificationMessage notificationMessage) {
        mTransService.transNotification(remoteDeviceId, notificationMessage);
    }

    @Override
    public void unSubscribe(@NonNull String remoteDeviceId,
            @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appInfoList,
            @NonNull ISubscribeCallback callback,
            @NonNull String remoteSystem) {
        getTransService(remoteDeviceId, remoteSystem).unSubscribe(remoteDeviceId, appInfoList, callback, remoteSystem);
    }
}
