package miuix.androidbasewidget.adapter;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Only ON_DESTROY acts, so the pending runnable cannot run after the owner is destroyed.
 */
class PendingRunnableCanceller implements LifecycleEventObserver {
    Runnable pendingRunnable;
    Handler handler;

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Cleared before the observer call below.
            this.handler.removeCallbacks(this.pendingRunnable);
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
