/*
 * Puts a service into the foreground state and takes it out again. Starting builds a notification
 * on a dedicated channel and creates that channel first, because on Android 8 and later a
 * notification posted to a channel that does not exist is not shown. Stopping removes the
 * notification along with the foreground state.
 */
package com.xiaomi.dist.file.service.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;

public final class ForegroundServiceHelper {
    private static final String DISTRIBUTED_FILE_SERVICE = "DistributedFileService";
    private static final String NOTIFICATION_CHANNEL_ID = "hide_foreground";
    private static final String NOTIFICATION_CHANNEL_NAME = "com.drariro.service";
    /**
     * startForeground rejects an id of 0, so this fixed id must stay non-zero.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "ForegroundServiceHelper";

    private static Notification buildNotification(@NonNull final Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

        // Creating a channel whose id already exists does not add a second one, so calling this on
        // every start keeps reusing the same channel.
        manager.createNotificationChannel(channel);
        return new Notification.Builder(context, NOTIFICATION_CHANNEL_ID).setContentText("")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(DISTRIBUTED_FILE_SERVICE).setShowWhen(true)
                .build();
    }

    public static void startForeground(@NonNull final Service service) {
        Logger.i(TAG, "startForeground");
        service.startForeground(NOTIFICATION_ID, buildNotification(service));
    }

    public static void stopForeground(@NonNull final Service service) {
        Logger.i(TAG, "stopForeground");
        service.stopForeground(true);
    }
}
