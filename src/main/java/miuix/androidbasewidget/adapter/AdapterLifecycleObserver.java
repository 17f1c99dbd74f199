package miuix.androidbasewidget.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Any lifecycle event delivered here ends in a NullPointerException.
 */
class AdapterLifecycleObserver implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        throw null;
    }
}
