/*
 * Makes sure the screen is unlocked before the caller goes on. If the keyguard is not locked, the
 * task succeeds at once. Otherwise it wakes the screen, holds wake locks, posts a high-priority
 * notification and waits for the user to unlock. A receiver for ACTION_USER_PRESENT completes the
 * task on unlock, and cancel goes through error. The mNotificationShowing flag links these paths,
 * so the notification is cancelled and the receiver unregistered only once for each showing.
 */
package com.xiaomi.dist.file.permission.tasks;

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
import android.os.Bundle;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.xiaomi.dist.file.permission.R;
import com.xiaomi.dist.utils.Log;

public class UnlockScreenTask extends ControllerTask<Void> {
    /**
     * 60 * 1000 = 60000 ms, after which the timed acquire lets the second lock go even if the user
     * never unlocks.
     */
    private static final long WAKE_LOCK_TIME_OUT = 60 * 1000;

    private static final long SCREEN_BRIGHT_WAKE_LOCK_TIME_OUT = 10 * 1000;

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and ON_AFTER_RELEASE
     * keeps it on briefly after release, so a dark locked device lights up for the notification.
     */
    private static final int SCREEN_BRIGHT_FLAGS = (PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE);

    private static final int LEVEL_AND_FLAGS = 0x00000001 * 1;

    private static final String TAG = "UnlockScreenTask";

    private static final String WAKE_LOCK_TAG = "distributedfile:ui";

    /**
     * This is computed once when the class loads, so every instance in the process posts and
     * cancels its notification under the same id.
     */
    private static final int NOTIFICATION_ID = (int) System.currentTimeMillis();

    private static final String NOTIFICATION_CHANNEL_ID = "distributed_file";

    /**
     * The task is to unlock a screen when the first device authorization notification is pushed.
     */
    public static final int TYPE_FIRST_PERMISSION_LOCK = 1;

    /**
     * The task is to unlock screen when the second device authorization notification is pushed.
     */
    public static final int TYPE_NEXT_PERMISSION_LOCK = 2;

    /**
     * Current unlock screen type.
     */
    int mType;

    /**
     * Set only after execute posts the notification and cleared by dismissNotification; the
     * receiver, success and error read it to tell whether a notification and a registered receiver
     * need cleaning up.
     */
    private boolean mNotificationShowing;

    @NonNull
    NotificationParams mNotificationParams;

    private final Context mContext;

    private final NotificationManager mNotificationManager;

    private PowerManager.WakeLock mScreenBrightWakeLock = null;

    private PowerManager.WakeLock mWakeLock = null;

    private PowerManager mPm;

    private boolean isFoldCallbackRegistered = false;

    public UnlockScreenTask(@NonNull Context context, int type,
                            @NonNull NotificationParams notificationParams) {
        this.mContext = context;
        this.mType = type;
        this.mNotificationParams = notificationParams;
        this.mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancel permission notification if show.
     */
    private void dismissNotification() {
        Log.d(TAG, "dismiss permission notification");
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotificationShowing = false;
    }

    /**
     * Init system notification.
     *
     * @param notificationParams the title and texts of the notification
     * @return the Notification.
     */
    private Notification initNotification(NotificationParams notificationParams) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        // The channel uses the notification title as its visible name and high importance;
        // creating it again with the same id updates the existing channel rather than adding a
        // second one.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                notificationParams.getTitle(), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);
        notificationChannel.setDescription(notificationParams.getNotifyIntroduction());
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
        Bundle bundle = new Bundle();
        bundle.putParcelable("miui.appIcon", Icon.createWithResource(mContext,
                R.drawable.circulate_icon));
        // FLAG_UPDATE_CURRENT lets a repeated call reuse the same PendingIntent with the new
        // intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                0, new Intent((Intent.ACTION_USER_PRESENT)),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationParams.getTitle())
                .setContentText(notificationParams.getSubTitle())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.circulate_icon)
                .addExtras(bundle)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Check notification show status.
     *
     * @return Whether notification is showing.
     */
    private boolean isNotificationShowing() {
        return mNotificationShowing;
    }

    /**
     * Useful method to check if screen is locked or not.
     *
     * @param context the context
     * @return true is locked or false not locked
     */
    private boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isKeyguardLocked();
    }

    /**
     * Listens for the user_present intent, so that the task completes once the user
     * unlocks the screen while the notification is showing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action=" + action);
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Log.d(TAG, "onReceived user present");
                // A user-present broadcast with no notification up matches no pending request, so
                // it is ignored and the receiver stays registered.
                if (!isNotificationShowing()) {
                    Log.e(TAG, "notification is not showing");
                    return;
                }
                // Clearing the showing flag before success is called keeps success from
                // unregistering the receiver a second time, which would throw
                // IllegalArgumentException.
                dismissNotification();
                // Each lock is released only if still held, because a timed acquire may already
                // have let it go.
                if (mScreenBrightWakeLock != null
                        && mScreenBrightWakeLock.isHeld()) {
                    mScreenBrightWakeLock.release();
                }
                if (mWakeLock != null
                        && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mContext.unregisterReceiver(mReceiver);
                success(null);
            }
        }
    };

    private void unRegisterFoldDeviceCallback() {
        isFoldCallbackRegistered = false;
    }

    @Override
    public void cancel() {
        error(ControllerTask.ERROR_CANCEL, null);
    }

    @Override
    public synchronized void error(int errorCode, @Nullable String message) {
        // Cleanup runs only while the notification is up, which is also the only time execute has
        // registered the receiver and acquired the wake locks.
        if (isNotificationShowing()) {
            dismissNotification();
            mContext.unregisterReceiver(mReceiver);
            if (mScreenBrightWakeLock != null && mScreenBrightWakeLock.isHeld()) {
                mScreenBrightWakeLock.release();
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        if (isFoldCallbackRegistered) {
            unRegisterFoldDeviceCallback();
        }
        super.error(errorCode, message);
    }

    @Override
    public void execute() {
        super.execute();
        // An unlocked device needs no prompt, so the task succeeds at once with no wake locks,
        // receiver or notification.
        if (!isScreenLocked(mContext)) {
            Log.d(TAG, "execute: unlocked");
            success(null);
            return;
        }
        mPm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        mScreenBrightWakeLock = mPm.newWakeLock(SCREEN_BRIGHT_FLAGS, WAKE_LOCK_TAG);

        mWakeLock = mPm.newWakeLock(LEVEL_AND_FLAGS, WAKE_LOCK_TAG);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, intentFilter);
        // The timed acquires give a 10000 ms bright wakeup and a 60000 ms hold, each released on
        // its own if the user does not unlock in time.
        mScreenBrightWakeLock.acquire(SCREEN_BRIGHT_WAKE_LOCK_TIME_OUT);
        mWakeLock.acquire(WAKE_LOCK_TIME_OUT);
        // Every locked execute resets the type to TYPE_FIRST_PERMISSION_LOCK, whatever the
        // constructor received.
        mType = TYPE_FIRST_PERMISSION_LOCK;
        mNotificationManager.notify(NOTIFICATION_ID, initNotification(mNotificationParams));
        mNotificationShowing = true;
        Log.d(TAG, "show permission notification");
    }

    /**
     * Called when the task completes successfully.
     * Overrides the {@link AsyncResult#success(T data)}
     */
    @Override
    public synchronized void success(@Nullable Void data) {
        // On the unlocked path of execute nothing was shown, and when the receiver calls this the
        // flag is already cleared, so in both cases only the inherited completion runs here.
        if (isNotificationShowing()) {
            dismissNotification();
            mContext.unregisterReceiver(mReceiver);
        }
        if (isFoldCallbackRegistered) {
            unRegisterFoldDeviceCallback();
        }
        super.success(data);
    }
}
