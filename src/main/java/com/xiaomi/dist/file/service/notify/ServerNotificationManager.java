/*
 * Shows one high-priority notification for each remote device that accesses local files, keyed by
 * a fixed tag and a per-device id taken from a counter. The public methods hand their work to the
 * main thread through runOnUi, and the reject receiver is registered without a handler, so it also
 * runs on the main thread. Because of this, the id map and the counter are changed on a single
 * thread. Tapping the notification's reject action sends a package-scoped broadcast, which
 * RejectNotificationReceiver turns into a rejectAccess call, an auth-status deletion and a cancel.
 * While the keyguard is locked, each notification briefly wakes the screen, and onDestroy clears
 * every notification and unregisters the receiver.
 */
package com.xiaomi.dist.file.service.notify;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.xiaomi.dist.file.service.server.RejectAccessListener;
import com.xiaomi.dist.file.service.utils.AuthStatusUtil;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.fileservice.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows notifications when a nearby device accesses local files.
 */
public class ServerNotificationManager {
    private static final String TAG = "ServerNotificationManager";
    private static final String NOTIFICATION_TAG = "dist_file";
    private static final String REJECT_NOTIFICATION_ACTION = "com.distributed.file.notify.REJECT";
    private static final String DEVICE_ID = "deviceId";
    private static final String CHANNEL_ID = "distributed_file";
    public static final String PACKAGE_PERMISSION = "com.miui.securitycenter";
    private static final String CONNECTIVITY_SETTING_ACTION = "miui.intent.action.DEVICE_PERMISSION_SETTINGS";
    private static final String MIUI_SHOW_ACTION = "miui.showAction";
    private static final String MIUI_SHOW_ICON = "miui.appIcon";
    private static final String WAKE_LOCK_TAG = "distributedfile:ui";
    private static final int SCREEN_BRIGHT_WAKE_LOCK_TIME_OUT = 10000;
    /**
     * Together these flags keep the screen bright, turn it on when the lock is acquired and leave
     * it on for a short while after release.
     */
    private static final int SCREEN_BRIGHT_FLAGS =
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE;
    // Initial ID of the notification.
    private int currentDeviceNotificationId = 1000;

    // Device and notification ID mapping.
    private final ConcurrentHashMap<String, Integer> deviceNotificationIdMap;
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final RejectNotificationReceiver mRejectNotificationReceiver;
    private final RejectAccessListener mRejectUserAccessListener;
    private final Handler mUiHandler;
    /**
     * Holds the last wake lock that wakeUpScreen created; each wake while locked replaces it with
     * a new one.
     */
    private PowerManager.WakeLock mScreenBrightWakeLock = null;

    /**
     * The construction method of the notification module
     *
     * @param context  the application context
     * @param listener called when the user rejects access from a device
     */
    public ServerNotificationManager(@NonNull Context context, RejectAccessListener listener) {
        // The channel is created before any notify call can use CHANNEL_ID, and the receiver
        // registered here stays registered until onDestroy unregisters it.
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mUiHandler = new Handler(Looper.getMainLooper());
        createNotificationChannel();
        mRejectNotificationReceiver = new RejectNotificationReceiver();
        registerReceiver(context,
                mRejectNotificationReceiver, new IntentFilter(REJECT_NOTIFICATION_ACTION));
        mRejectUserAccessListener = listener;
        deviceNotificationIdMap = new ConcurrentHashMap<>();
    }

    private Notification buildNotification(@NonNull String device, @NonNull String deviceName,
                                           int notificationId) {
        // The reject PendingIntent uses the notification id as its request code, so each device's
        // reject button carries its own device id.
        PendingIntent rejectAction = createRejectIntent(device, notificationId);
        PendingIntent actionIntent = createSettingsIntent();

        NotificationCompat.Action action = new NotificationCompat.Action
                .Builder(miuix.appcompat.R.drawable.miuix_action_icon_cancel_light,
                mContext.getString(R.string.disconnect_access), rejectAction).build();

        Bundle bundle = new Bundle();
        bundle.putBoolean(MIUI_SHOW_ACTION, true);
        // Extras are attached to the notification through a Bundle: a flag to show the action and
        // the circulate icon.
        bundle.putParcelable(MIUI_SHOW_ICON, Icon.createWithResource(mContext,
                com.xiaomi.dist.file.permission.R.drawable.circulate_icon));
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(com.xiaomi.dist.file.permission.R.drawable.circulate_icon)
                .setContentTitle(mContext.getString(R.string.dist_file_notification_title))
                .setContentText(mContext.getString(R.string.is_accessed_by, deviceName))
                .setChannelId(CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addExtras(bundle)
                .setContentIntent(actionIntent)
                .addAction(action)
                .build();
    }

    private void cancelNotification(Integer notificationId) {
        // There is one shared wake lock, so cancelling any device's notification releases it,
        // whichever notification acquired it.
        if (mScreenBrightWakeLock != null && mScreenBrightWakeLock.isHeld()) {
            mScreenBrightWakeLock.release();
        }
        mNotificationManager.cancel(NOTIFICATION_TAG, notificationId);
    }

    private void clearAllNotifications() {
        Logger.i(TAG, "clearAllNotifications");
        // Cancels every tracked notification before emptying the map, so no id is left without a
        // matching cancel.
        for (Integer id : deviceNotificationIdMap.values()) {
            cancelNotification(id);
        }
        deviceNotificationIdMap.clear();
    }

    private void createNotificationChannel() {
        Logger.i(TAG, "create notification channel");
        // Recreating a channel that already exists is allowed by Android and only updates its name
        // and description. The channel uses high importance, has no sound or vibration, and shows
        // in full on the lock screen.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.dist_file_notification_title),
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription(mContext.getString(R.string.nearby_device_file_access));
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(notificationChannel);
    }

    private PendingIntent createRejectIntent(String targetPhoneUuId, int notificationId) {
        Intent rejectIntent = new Intent(REJECT_NOTIFICATION_ACTION);
        rejectIntent.putExtra(DEVICE_ID, targetPhoneUuId);
        rejectIntent.setPackage(mContext.getPackageName());
        // FLAG_UPDATE_CURRENT refreshes the extras when the same request code is reused, and
        // FLAG_IMMUTABLE keeps other apps from changing the intent.
        int flagImmutable = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent
                .getBroadcast(mContext, notificationId, rejectIntent, flagImmutable);
    }

    private PendingIntent createSettingsIntent() {
        Intent settingsIntent = new Intent(CONNECTIVITY_SETTING_ACTION);
        settingsIntent.setPackage(PACKAGE_PERMISSION);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flagImmutable = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // All notifications share request code 0 here, since the settings intent carries no
        // per-device data.
        return PendingIntent
                .getActivity(mContext, 0, settingsIntent, flagImmutable);
    }

    /**
     * Ids are handed out in first-seen order and reused for a device that is still mapped. For
     * example, device A gets 1000, device B gets 1001, and A again gets 1000. Once an entry is
     * removed, that device gets a fresh id next time, because the counter only goes back to 1000
     * in onDestroy.
     */
    private int getNotificationId(@NonNull String deviceId) {
        int id;
        if (!deviceNotificationIdMap.containsKey(deviceId)) {
            // Build the notification with a new ID.
            id = currentDeviceNotificationId;
            deviceNotificationIdMap.put(deviceId, id);
            // Next notification ID +1.
            currentDeviceNotificationId++;
        } else {
            // Build a notification using the ID of the same device.
            Logger.i(TAG, "The notification for device ID: " + deviceId + " has already been created.");
            id = deviceNotificationIdMap.get(deviceId);
        }
        return id;
    }

    private boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // When there is no KeyguardManager the device counts as unlocked, so the screen is not
        // woken.
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardLocked();
        }
        return false;
    }

    private void wakeUpScreen() {
        if (isDeviceLocked(mContext)) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                Logger.e(TAG, "get power manager failed");
                return;
            }
            mScreenBrightWakeLock = pm.newWakeLock(SCREEN_BRIGHT_FLAGS, WAKE_LOCK_TAG);
            // The timeout makes the lock release on its own after 10000 ms, even if no cancel
            // happens.
            mScreenBrightWakeLock.acquire(SCREEN_BRIGHT_WAKE_LOCK_TIME_OUT);
        }
    }

    private static void registerReceiver(Context context,
        BroadcastReceiver receiver, IntentFilter intentFilter) {
        // With a null context nothing is registered; the failure is only logged.
        if (context == null) {
            Logger.e(TAG, "Receiver registering failed. Context is null.");
            return;
        }
        // From Android 13 on, a receiver registered at runtime must declare an export flag, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, null, null,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, null, null);
        }
    }

    /**
     * delete notification
     *
     * @param uuid the uuid of the cancelling device
     */
    public void deleteNotification(@NonNull String uuid) {
        runOnUi(() -> {
            // Removing the entry before cancelling means a repeated call for the same uuid finds
            // nothing and does nothing.
            Integer notificationId = deviceNotificationIdMap.remove(uuid);
            if (notificationId != null) {
                Logger.i(TAG, "delete notificationId : " + notificationId);
                cancelNotification(notificationId);
            }
        });
    }

    /**
     * Clears all notifications and unregisters the reject receiver.
     */
    public void onDestroy() {
        runOnUi(() -> {
            clearAllNotifications();
            // The counter is reset so that ids start again at 1000 after the map has been cleared.
            currentDeviceNotificationId = 1000;
            mContext.unregisterReceiver(mRejectNotificationReceiver);
        });
    }

    protected void runOnUi(Runnable runnable) {
        // On the main thread the work runs at once; from any other thread it is queued in order on
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    /**
     * send access notification.
     *
     * @param uuid       the uuid of the device which is accessing files
     * @param deviceName the name of the device to be displayed
     */
    public void sendAccessNotify(@NonNull String uuid, @NonNull String deviceName) {
        runOnUi(() -> {
            Logger.i(TAG, "sendAccessNotify start");
            try {
                // Posting again with an existing id replaces that device's notification rather
                // than adding a second one.
                int notificationId = getNotificationId(uuid);
                Notification notification = buildNotification(uuid, deviceName, notificationId);
                mNotificationManager.notify(NOTIFICATION_TAG, notificationId, notification);
                wakeUpScreen();
            } catch (Exception e) {
                Logger.e(TAG, "Failed to show access notification", e);
            }
        });
    }

    /**
     * Handles the reject action of the access notification.
     */
    public class RejectNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "Access denied callback");
            String deviceId = intent.getStringExtra(DEVICE_ID);
            // The mapping is removed first, so a duplicate broadcast for the same device finds no
            // id and is ignored. Access is rejected only while a notification is still tracked for
            // that device.
            Integer notificationId = deviceNotificationIdMap.remove(deviceId);
            if (notificationId != null) {
                // The listener is told first, then the stored auth status is deleted, so the
                // device has to be authorised again before it gets access.
                mRejectUserAccessListener.rejectAccess(deviceId, "userReject");
                AuthStatusUtil.deleteAuthStatus(mContext, deviceId);
                Logger.i(TAG, "Deleting notification, ID: " + notificationId);
                cancelNotification(notificationId);
            }
        }
    }
}
