/*
 * Runs at most one Runnable on the main thread after a delay. Each postDelayed replaces the stored
 * task and drops any queued message, so only the latest request fires.
 */
package melmeza.island;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DelayedTask {
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                runTask();
            }
        }
    };

    private Runnable task;

    private void runTask() {
        if (task != null) {
            // The field is cleared before run so that a task which calls postDelayed again keeps
            // its new task.
            Runnable current = task;
            task = null;
            current.run();
        }
    }

    public void cancel() {
        // Only the queued message is removed; the stored task stays until the next postDelayed
        // overwrites it.
        handler.removeCallbacksAndMessages(null);
    }

    public void postDelayed(long delays, Runnable runnable) {
        task = runnable;
        handler.removeCallbacksAndMessages(null);
        Message m = handler.obtainMessage(1);
        handler.sendMessageDelayed(m, delays);
    }

    public void post(Runnable runnable) {
        // The delay is a fixed 1000 ms.
        postDelayed(1000, runnable);
    }
}
