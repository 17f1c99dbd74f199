/*
 * Builds one quiet notification so the app can run in the foreground, and hands it out with a
 * fixed id. getNotification creates it lazily under the class lock, so the channel is registered
 * and the notification built only once. Later calls return the cached object, whatever context
 * they pass.
 */
package com.drariro.kit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 创建封装静默 notification，用于是应用可以完成前台运行
 */
public final class ForegroundNotification {
    private static ForegroundNotification sInstance = new ForegroundNotification();

    private Notification notification;
    private Notification channelNotification;

    private int notificationId = android.R.id.home;

    private static Notification createNotification(Context context) {
        // Callers hold the class lock, so this check and the assignment below cannot race.
        if (sInstance.channelNotification != null) {
            return sInstance.channelNotification;
        }

        // Low importance with lights and vibration disabled keeps the channel silent, and the app
        // label names both the channel and the title.
        final String channelId = "drariro_kit_foreground";

        // 创建通知渠道
        NotificationChannel channel = new NotificationChannel(channelId,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        // setDefaults(0) turns off default sound, vibration and lights, and PRIORITY_MIN sets the
        // legacy priority field to its lowest value.
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLocalOnly(true)
                .setDefaults(0)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("run in the background")
                // 设置优先级
                .setPriority(Notification.PRIORITY_MIN)
                .build();

        sInstance.channelNotification = notification;

        return notification;
    }

    static Notification getNotification(Context context) {
        synchronized (ForegroundNotification.class) {
            Notification result = sInstance.notification;
            if (result == null) {
                result = createNotification(context);
            }
            return result;
        }
    }

    static int getNotificationId() {
        synchronized (ForegroundNotification.class) {
            return sInstance.notificationId;
        }
    }
}
