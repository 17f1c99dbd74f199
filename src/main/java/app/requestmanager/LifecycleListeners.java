/*
 * Fans out start, stop and destroy events to a set of registered listeners. The set holds
 * listeners weakly, so one that is no longer referenced elsewhere drops out without a call to
 * removeListener.
 */
package app.requestmanager;

import com.bumptech.glide.manager.LifecycleListener;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListeners implements LifecycleListener {
    /**
     * The set is backed by WeakHashMap keys, so adding the same listener twice keeps only one
     * entry.
     */
    private final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    public void clearListeners() {
        this.listeners.clear();
    }

    public List getListeners() {
        return Util.getSnapshot(this.listeners);
    }

    public void addListener(LifecycleListener lifecycleListener) {
        this.listeners.add(lifecycleListener);
    }

    public void removeListener(LifecycleListener lifecycleListener) {
        this.listeners.remove(lifecycleListener);
    }

    @Override
    public void onDestroy() {
        // Iterating over a snapshot lets a listener add or remove listeners during its callback
        // without disturbing this loop.
        for (LifecycleListener listener : (List<LifecycleListener>) Util.getSnapshot(this.listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener listener : (List<LifecycleListener>) Util.getSnapshot(this.listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : (List<LifecycleListener>) Util.getSnapshot(this.listeners)) {
            listener.onStop();
        }
    }
}
