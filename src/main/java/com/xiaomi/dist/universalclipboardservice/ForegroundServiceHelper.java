/*
 * Puts a service into the foreground with one persistent notification and takes it out again.
 * startForeground registers the channel, builds the notification and posts it under a fixed id.
 * stopForeground removes both the foreground state and that notification.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.universalclipboardservice.utils.Logger;

public final class ForegroundServiceHelper {

    private static final String TAG = "ForegroundServiceHelper";

    private static final String NOTIFICATION_CHANNEL_ID = "hide_foreground";

    private static final String NOTIFICATION_CHANNEL_NAME = "com.drariro.service";

    private static final int NOTIFICATION_ID = 1;

    /**
     * The channel is created before the builder uses its id, because on API 26 and later a
     * notification for a channel that was never created is not shown. Creating an existing channel
     * id again is harmless, so this runs on every start. The title comes from a string resource
     * and the body text is empty.
     */
    private static Notification buildNotification(@NonNull Context context) {
        NotificationManager notificationManager =
            context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(
            new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, NOTIFICATION_CHANNEL_ID).setContentText("")
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle(
                context.getString(R.string.universal_clipboard_notification_persistent))
            .setShowWhen(true)
            .build();
    }

    public static void startForeground(@NonNull Service service) {
        Logger.i(TAG, "startForeground");
        service.startForeground(NOTIFICATION_ID, buildNotification(service));
    }

    public static void stopForeground(@NonNull Service service) {
        Logger.i(TAG, "stopForeground");
        service.stopForeground(true);
    }
}
