/*
 * Schedules a 15-second timeout on the main looper and calls the listener when it fires, unless
 * stop removes it first. Calling start again before it fires adds a second pending run instead of
 * restarting; stop removes both.
 */
package util2;

import android.os.Handler;
import android.os.Looper;

/**
 * 超时任务抽象
 *
 */
public class TimeoutTimer {
    private Handler handler;
    private Runnable timeoutTask;
    private TimeoutListener listener;

    public interface TimeoutListener {
        void onTimeout();
    }

    public TimeoutTimer(TimeoutListener listener) {
        this.listener = listener;

        handler = new Handler(Looper.getMainLooper());
        timeoutTask = () -> onTimeoutFired();
    }

    private void onTimeoutFired() {
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public void start() {
        handler.postDelayed(timeoutTask, 15000);
    }

    public void stop() {
        handler.removeCallbacks(timeoutTask);
    }
}
