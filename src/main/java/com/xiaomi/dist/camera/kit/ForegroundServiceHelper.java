/*
 * Runs an Android service in the foreground. `start` creates a default-importance notification
 * channel, builds a notification titled from the camera_notify_string resource, and calls
 * `startForeground` with the shared `NOTIFICATION_ID`. `stop` takes the service out of the
 * foreground and removes that notification.
 */
package com.xiaomi.dist.camera.kit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.xiaomi.dist.camera.controller.R;

public final class ForegroundServiceHelper {

    /**
     * Computed once, when the class is first initialized, by truncating the current epoch
     * milliseconds to an int, so every start in one process reuses the same id.
     */
    public static final int NOTIFICATION_ID = (int) System.currentTimeMillis();

    private ForegroundServiceHelper() {
    }

    private static final String TAG = "HardwareServiceForegroundServiceHelper";

    public static void start(Service service) {
        Log.i(TAG, "startForeground");

        NotificationManager notificationManager = getNotificationManager(service);
        String VPNNotificationChannel = "hide_foreground";
        String VPNNotificationName = "com.drariro.service";
        NotificationChannel channel =
                new NotificationChannel(
                        VPNNotificationChannel,
                        VPNNotificationName,
                        NotificationManager.IMPORTANCE_DEFAULT);
        // The channel is created before the builder refers to its id; creating a channel that
        // already exists on later calls is accepted by `NotificationManager`.
        notificationManager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(service, VPNNotificationChannel)
                .setContentText("")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(service.getString(R.string.camera_notify_string))
                .setShowWhen(true)
                .build();
        // The notification has an empty content text and shows its post time next to the title.
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public static void stop(Service service) {
        Log.i(TAG, "stopForeground");
        // Passing true also removes the notification posted in `start`.
        service.stopForeground(true);
    }

    private static NotificationManager getNotificationManager(Service service) {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
