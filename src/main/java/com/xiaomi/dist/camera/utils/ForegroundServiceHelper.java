/*
 * Promotes a Service to the foreground with a minimal notification. It creates the
 * "hide_foreground" channel at default importance and builds a notification with an empty body,
 * the stock app icon and the camera notification title. It then passes that notification to
 * startForeground.
 */
package com.xiaomi.dist.camera.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.xiaomi.dist.camera.controller.R;

public final class ForegroundServiceHelper {
    /**
     * Taken from the clock once, when the class is initialized, and narrowed to int, so every call
     * in the same process reuses one id and replaces the same notification.
     */
    public static final int NOTIFICATION_ID = (int) System.currentTimeMillis();

    private ForegroundServiceHelper() {
    }

    public static void startForegroundNotification(Service service) {
        Log.i("HardwareServiceForegroundServiceHelper", "startForeground");
        String channelId = "hide_foreground";
        int notificationId = NOTIFICATION_ID;

        String text = "";
        Notification notification;
        NotificationManager notificationManager =
            (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel =
            new NotificationChannel(channelId, "com.drariro.service", NotificationManager.IMPORTANCE_DEFAULT);
        // Creating a channel whose id already exists does not add a second channel, so this can
        // run on every call.
        notificationManager.createNotificationChannel(channel);
        Notification.Builder mBuilder =
                new Notification.Builder(service, channelId);
        notification = mBuilder.setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(service.getString(R.string.camera_notify_string))
                .setShowWhen(true).build();
        service.startForeground(notificationId, notification);
    }
}
