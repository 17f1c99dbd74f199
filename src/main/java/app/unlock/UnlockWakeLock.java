package app.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.xiaomi.dist.utils.Log;

/**
 * Keeps the screen on and the cpu running while a camera is opened on a locked device, until the
 * user unlocks. The opener fills the wake locks and registers unlockReceiver only when the
 * keyguard is locked, so screenWakeLock is set exactly when the receiver is registered.
 */
public final class UnlockWakeLock {
    public final Context context;
    public PowerManager powerManager;
    public PowerManager.WakeLock screenWakeLock;
    public PowerManager.WakeLock cpuWakeLock;
    public final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Log.d("UnlockScreenTask", "onReceived user present");
                release();
            }
        }
    };

    public UnlockWakeLock(Context context) {
        this.context = context;
    }

    public synchronized void release() {
        if (screenWakeLock == null) {
            return;
        }
        if (screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
        screenWakeLock = null;
        cpuWakeLock = null;
        context.unregisterReceiver(unlockReceiver);
    }
}
