package com.xiaomi.dist.camera.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.drariro.util.SystemUtils2;
import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;

/**
 * The camera connection prompts shown in the system island, where the system supports it. The
 * island holds one camera notification at a time: each prompt replaces the last, dismiss removes it.
 */
public final class GlobalIsLandUtils {
    private static final String TAG = "GlobalIsLandUtils";
    private static final String CHANNEL_ID = "camera_island";
    private static final int NOTIFICATION_ID = 0x1CA;

    public static final boolean islandEnabled = SystemUtils2.isSupportIsland();

    public static void showConnectingIsland(Context context, int deviceType) {
        show(context, deviceType, context.getString(R.string.prompt_camera_prepare));
    }

    public static void showConnectedIsland(Context context, int deviceType, String deviceName, int promptType,
                                           boolean isLoop) {
        show(context, deviceType, context.getString(R.string.prompt_camera_success));
    }

    public static void showDisconnectedIsland(Context context, int deviceType, String sessionId) {
        show(context, deviceType, context.getString(R.string.prompt_camera_disassociate));
    }

    public static void showErrorIsland(Context context, int deviceType) {
        show(context, deviceType, context.getString(R.string.prompt_camera_associate_failed));
    }

    public static void dismissConnectingIsland(Context context, int deviceType) {
        dismissIsland(context);
    }

    /** The picker takes the screen, so the island prompt is cleared. */
    public static void onCameraPickerShow(Context context) {
        dismissIsland(context);
    }

    public static void dismissIsland(Context context) {
        context.getSystemService(NotificationManager.class).cancel(TAG, NOTIFICATION_ID);
    }

    private static void show(Context context, int deviceType, String text) {
        Log.d(TAG, "show: deviceType=" + deviceType + ", text=" + text);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .build();
        manager.notify(TAG, NOTIFICATION_ID, notification);
    }
}
