/*
 * Completes once the user unlocks the screen, waking it and posting a notification that asks for
 * the unlock. execute succeeds at once if the keyguard is not locked. Otherwise it takes a
 * 10-second screen wake lock and a 1-minute CPU wake lock, listens for ACTION_USER_PRESENT and
 * shows the notification. The user-present broadcast releases the locks, removes the notification
 * and succeeds; on a flip device that starts unfolded, folding fails the task with -1. success and
 * error undo the receiver and fold-callback registrations, keyed on notificationShowing and
 * foldCallbackRegistered, so each is undone once.
 */
package com.xiaomi.dist.camera.kit.tasks;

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
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils.FoldDeviceCallback;
import com.xiaomi.dist.filelog.Log;

public class UnlockScreenTask extends ControllerTask<Void> {
    private static final String TAG = "UnlockScreenTask";
    private static final int UNLOCK_FAIL_ERROR_CODE = -1;

    /**
     * Computed once at class load by keeping the low 32 bits of the clock, so every instance in
     * the process posts and cancels the same notification id.
     */
    public final static int NOTIFICATION_ID = (int) System.currentTimeMillis();
    /**
     * Registered in execute; it ignores the broadcast unless the notification is still showing.
     */
    public final BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action=" + action);

            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Log.d(TAG, "onReceived user present");
                if (!notificationShowing) {
                    Log.e(TAG, "notification is not showing");
                    return;
                }
                // Dismissing first sets notificationShowing to false, so success below skips its
                // own unregister and the receiver is unregistered once, here.
                dismissNotification();
                if (screenWakeLock != null && screenWakeLock.isHeld()) {
                    screenWakeLock.release();
                }
                if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
                    cpuWakeLock.release();
                }
                UnlockScreenTask.this.context.unregisterReceiver(userPresentReceiver);
                success(null);
            }
        }
    };
    /**
     * Null on devices that are not flip devices; folding fails the task, unfolding does nothing.
     */
    public final FoldDeviceCallback foldCallback;
    @NonNull
    public final Context context;
    @NonNull
    public final String title;
    @NonNull
    public final String content;
    public final NotificationManager notificationManager;
    public PowerManager.WakeLock screenWakeLock = null;
    public PowerManager.WakeLock cpuWakeLock = null;
    /**
     * Set by initNotification and cleared by dismissNotification; completion treats it as the sign
     * that the receiver is still registered.
     */
    public boolean notificationShowing;
    /**
     * Set only when execute registers foldCallback, so completion unregisters only what was
     * registered.
     */
    public boolean foldCallbackRegistered = false;

    public UnlockScreenTask(@NonNull Context context, @NonNull String title,
            @NonNull String content) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (FlipDeviceUtils.isFlipDevice(context)) {
            this.foldCallback = new FoldDeviceCallback(context) {
                @Override
                public void onFoldChanged(boolean isFold) {
                    if (isFold) {
                        UnlockScreenTask.this.fail();
                    }
                }
            };
        } else {
            this.foldCallback = null;
        }
    }

    public void dismissNotification() {
        Log.d(TAG, "dismissNotification: ");
        notificationManager.cancel(NOTIFICATION_ID);
        notificationShowing = false;
    }

    public void fail() {
        error(UNLOCK_FAIL_ERROR_CODE, null);
    }

    public void execute() {
        // Set before any check, so even the already-unlocked path marks it and its immediate
        // success clears it again.
        executing = true;
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Already unlocked: succeeds without wake locks, receiver or notification.
        if (!keyguardManager.isKeyguardLocked()) {
            Log.d(TAG, "execute: unlocked");
            success(null);
            return;
        }

        if (FlipDeviceUtils.isFlipDevice(context)) {
            // Registered only while unfolded, on the main looper, so fold events arrive on the
            // main thread.
            if (!FlipDeviceUtils.isFoldedState(context) && foldCallback != null) {
                foldCallbackRegistered = true;
                FlipDeviceUtils.registerFoldCallback(context, new Handler(Looper.getMainLooper()),
                        foldCallback);
            }
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on now, and ON_AFTER_RELEASE keeps it on briefly
        // after the lock is released.
        screenWakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "distributedhardware:ui");

        cpuWakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "distributedhardware:ui");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(userPresentReceiver, intentFilter,
                    Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(userPresentReceiver, intentFilter);
        }
        // Both locks time out on their own: the screen lock after 10,000 ms and the CPU lock after
        // 60,000 ms if no unlock arrives first.
        screenWakeLock.acquire(10 * 1000L);
        cpuWakeLock.acquire(60 * 1000L /* 1 min */);
        // Posted last, so notificationShowing becomes true only after the receiver is registered.
        initNotification(notificationManager, NOTIFICATION_ID, title, content);
    }

    private void initNotification(NotificationManager manager, int notificationId, String title,
            String content) {
        Log.d(TAG, "initNotification");
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // Creating the channel again with the same id on each execute does not add a second
        // channel.
        NotificationChannel channel =
                new NotificationChannel(context.getString(R.string.camera_notify_string),
                        context.getString(R.string.ai_app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        managerCompat.createNotificationChannel(channel);

        Bundle extras = new Bundle();
        extras.putParcelable("miui.appIcon",
                Icon.createWithResource(context, R.drawable.circulate_icon));
        // Tapping the notification fires an activity intent with the user-present action;
        // FLAG_IMMUTABLE is required on newer platform levels.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_USER_PRESENT),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notificationId,
                new NotificationCompat.Builder(context,
                        context.getString(R.string.camera_notify_string))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.circulate_icon)
                        .addExtras(extras)
                        .setContentIntent(contentIntent)
                        .build());
        notificationShowing = true;
    }

    @Override
    public synchronized void success(@Nullable Void value) {
        // At this point notificationShowing means the receiver is still registered; after the
        // user-present path it is already false.
        if (notificationShowing) {
            dismissNotification();
            context.unregisterReceiver(userPresentReceiver);
        }
        if (foldCallbackRegistered) {
            FlipDeviceUtils.unregisterFoldCallback(context, foldCallback);
            foldCallbackRegistered = false;
        }
        super.success(value);
    }

    @Override
    public synchronized void error(int code, @Nullable String msg) {
        // Besides undoing the receiver, error releases any held wake locks, but only when the
        // notification was still showing.
        if (notificationShowing) {
            dismissNotification();
            context.unregisterReceiver(userPresentReceiver);
            if (screenWakeLock != null && screenWakeLock.isHeld()) {
                screenWakeLock.release();
            }
            if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
                cpuWakeLock.release();
            }
        }
        if (foldCallbackRegistered) {
            FlipDeviceUtils.unregisterFoldCallback(context, foldCallback);
            foldCallbackRegistered = false;
        }
        super.error(code, msg);
    }

}
