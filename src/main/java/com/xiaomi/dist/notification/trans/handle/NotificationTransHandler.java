package com.xiaomi.dist.notification.trans.handle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.handler.NotificationPresenter;
import com.xiaomi.dist.notification.handler.data.NotificationData;
import com.xiaomi.dist.notification.handler.data.SourceDeviceInfo;
import com.xiaomi.dist.notification.handler.utils.NotificationDateUtils;
import com.xiaomi.dist.notification.trans.INotificationTransHandler;

/**
 * Shows a notification relayed from a remote device: the message becomes NotificationData and
 * goes to the presenter, which routes it by app (verification codes included).
 */
public class NotificationTransHandler implements INotificationTransHandler {
    private static final String TAG = "NotificationTransHandler";

    private final NotificationPresenter mNotificationPresenter;

    public NotificationTransHandler(@NonNull Context context) {
        mNotificationPresenter = new NotificationPresenter(context);
    }

    @Override
    public void handleNotification(@NonNull String deviceId, @NonNull NotificationMessage rawNotify) {
        Log.d(TAG, "handleNotification: deviceId = " + deviceId + ", " + rawNotify);
        // The message carries no device address or type.
        NotificationData data = NotificationData.builder()
                .setDeviceInfo(new SourceDeviceInfo(deviceId, rawNotify.getDeviceName(), null, 0))
                .setNotificationUid(rawNotify.getNotificationId())
                .setAppIdentifier(rawNotify.getPackageName())
                .setTitle(rawNotify.getTitle())
                .setMessage(rawNotify.getContent())
                .setDate(NotificationDateUtils.convertTimestampToTimeString(rawNotify.getTimestamp()))
                .setVerifyCode(rawNotify.getVerifyCode())
                .build();
        mNotificationPresenter.handlerNotification(data);
    }
}
