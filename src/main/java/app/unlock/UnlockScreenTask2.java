/*
 * Controller task that completes when the user unlocks the device. UnlockReceiver waits for
 * ACTION_USER_PRESENT, then dismisses the notification, releases any wake lock still held,
 * unregisters itself and completes. complete and error share one cleanup step, taken only while
 * notificationShown is true, and dismissNotification clears that flag so the receiver is never
 * unregistered twice.
 */
package app.unlock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.xiaomi.dist.utils.Log;

import com.xiaomi.dist.camera.kit.tasks.ControllerTask;

public final class UnlockScreenTask2 extends ControllerTask<Void> {
    /**
     * Computed once when the class loads, by truncating the clock to int, so every instance posts
     * and cancels the same notification id.
     */
    public static final int notificationId = (int) System.currentTimeMillis();

    public final Context    context;
    public PowerManager     powerManager;
    public String           title;
    public String           content;
    public PowerManager.WakeLock screenWakeLock  = null;
    public PowerManager.WakeLock partialWakeLock = null;

    public       boolean             notificationShown   = false;
    public final UnlockReceiver      userPresentReceiver = new UnlockReceiver();
    public final NotificationManager notificationManager;

    public UnlockScreenTask2(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private final class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("UnlockScreenTask", "onReceive: action=" + action);
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Log.d("UnlockScreenTask", "onReceived user present");

                // A user-present broadcast is ignored unless the notification is flagged as shown.
                if (!notificationShown) {
                    Log.e("UnlockScreenTask", "notification is not showing");
                    return;
                }

                // Cancel notification
                dismissNotification();

                // Release wake lock
                if ((screenWakeLock != null) && screenWakeLock.isHeld()) {
                    // isHeld is checked first because releasing a lock that is not held throws.
                    screenWakeLock.release();
                }

                if ((partialWakeLock != null) && partialWakeLock.isHeld()) {
                    partialWakeLock.release();
                }

                // By this point dismissNotification has cleared notificationShown, so the complete
                // call below skips its own unregister; a second unregisterReceiver call for the
                // same receiver would throw IllegalArgumentException.
                UnlockScreenTask2.this.context.unregisterReceiver(userPresentReceiver);

                // Complete task
                complete(null);
            }
        }
    }

    /**
     * Synchronized with error so that only one of them can run the cleanup and report a result at
     * a time.
     */
    public final synchronized void complete(Void result) {
        if (notificationShown) {
            dismissNotification();
            context.unregisterReceiver(userPresentReceiver);
        }

        super.success(result);
    }

    public final void dismissNotification() {
        Log.d("UnlockScreenTask", "dismissNotification: ");
        notificationManager.cancel(notificationId);
        // Clearing the flag marks the cleanup as done, so a later complete or error neither
        // dismisses the notification nor unregisters again.
        notificationShown = false;
    }

    @Override
    public final synchronized void error(int errorCode, String errorMessage) {
        if (notificationShown) {
            dismissNotification();
            context.unregisterReceiver(userPresentReceiver);
        }

        super.error(errorCode, errorMessage);
    }

    @Override
    public final void success(Void result) {
        complete(result);
    }
}
