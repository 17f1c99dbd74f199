/*
 * Tracks a single integer service state, starting at 1, and tells registered listeners when it
 * changes. Changes arrive through onStateChanged, which ignores repeats and posts each
 * notification to a dedicated handler thread. Each listener receives the current state
 * synchronously when it registers.
 */
package com.xiaomi.dist.handoff;

import android.os.Handler;
import android.os.HandlerThread;

import app.handoff.Logger2;
import com.google.auto.service.AutoService;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

@AutoService(SessionObserver.class)
public class ServiceStateManager implements SessionObserver {
    private static final String TAG = "ho_ServiceStateManager";
    private volatile int state = 1;
    /**
     * Backed by a WeakHashMap, so a listener that is dropped elsewhere can disappear without an
     * unregister call. The set is not thread-safe, so every change and every iteration happens
     * under the instance lock.
     */
    private final Set<StateListener> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

    private final Handler handler;

    public ServiceStateManager() {
        HandlerThread handlerThread = new HandlerThread("ho_ServiceStateManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public int getServiceState() {
        Logger2.info(TAG, "getServiceState, state=%s", state);
        return state;
    }

    @Override
    public void onStateChanged(int newState) {
        synchronized (this) {
            if (newState == state) {
                return;
            }
            Logger2.info(TAG, "setServiceState, state=%s", newState);
            // Listeners get the newState captured in each posted task, not the field. Holding the
            // lock means a registration cannot run between notifying and storing the new value.
            notifyStateChange(newState);
            state = newState;
        }
    }

    private void notifyStateChange(int newState) {
        for (StateListener callback : callbacks) {
            try {
                handler.post(() -> invokeCallback(callback, newState));
            } catch (Throwable e) {
                Logger2.info(TAG, "notifyStateChange, error", e);
            }
        }
    }

    private static void invokeCallback(StateListener callback, int state) {
        callback.onStateChanged(state);
    }

    @Override
    public void registerServiceStateCallback(StateListener callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            callbacks.add(callback);
            callback.onStateChanged(state);
            Logger2.info(TAG, "registerServiceStateCallback, size=%s, state=%s", callbacks.size(), state);
        }
    }

    @Override
    public void unregisterServiceStateCallback(StateListener callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            callbacks.remove(callback);
            Logger2.info(TAG, "unregisterServiceStateCallback, size=%s", callbacks.size());
        }
    }

}
