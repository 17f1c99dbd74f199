package com.xiaomi.dist.notification.trans;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.common.data.NotificationMessage;

/**
 * Handle notification service interface.
 */
public interface INotificationTransHandler {
    /**
     * Handle notification from remote device.
     *
     * @param deviceId  the remote device id.
     * @param rawNotify the notification message receive from remote.
     */
    void handleNotification(@NonNull String deviceId, @NonNull NotificationMessage rawNotify);
}
