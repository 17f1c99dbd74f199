/*
 * Fans service connection events out to registered ServiceConnectionListener objects and keeps the
 * latest event, so a listener added later is told the current state on the Handler's thread. Each
 * of the three callbacks records the new state first. It then copies the list under its lock and
 * calls every listener outside the lock, so a listener may add or remove itself during the call.
 */
package com.xiaomi.mis.spec;

import android.os.Handler;

import com.miui.circulate.log.Logger2;
import java.util.ArrayList;
import service.ServiceConnectionListener;

public class MisConnectListener implements ServiceConnectionListener {
    /**
     * Holds the latest reported event. It stays SERVICE_UNKNOWN until the first callback, and a
     * listener added then gets no replay.
     */
    enum ServiceState {
        SERVICE_UNKNOWN,
        SERVICE_DISCONNECTED,
        SERVICE_CONNECTED,
        SERVICE_EXCEPTION,
    }
    private final ArrayList<ServiceConnectionListener> listeners = new ArrayList<>();
    private final Handler handler;
    private ServiceState state;

    public MisConnectListener(Handler handler) {
        this.handler = handler;
        state = ServiceState.SERVICE_UNKNOWN;
    }

    /**
     * Replays the stored state to one listener through the matching callback. An exception state
     * is delivered as disconnect(), and the unknown state sends nothing.
     */
    private void dispatchState(ServiceConnectionListener listener) {
        switch (state) {
            case SERVICE_DISCONNECTED:
                listener.onServiceDisconnected();
                break;
            case SERVICE_CONNECTED:
                listener.onServiceConnected();
                break;
            case SERVICE_EXCEPTION:
                listener.disconnect();
                break;
            default:
                break;
        }
    }

    @Override
    public void disconnect() {
        Logger2.error("MisSpec.MisConnectListener", "onServiceException");
        state = ServiceState.SERVICE_EXCEPTION;
        ArrayList<ServiceConnectionListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        for (ServiceConnectionListener listener : listeners) {
            listener.disconnect();
        }
    }

    public void addListener(ServiceConnectionListener listener) {
        synchronized (listeners) {
            // contains compares with equals, so adding an equal listener a second time changes
            // nothing and replays nothing.
            if (listeners.contains(listener)) {
                Logger2.warn("MisSpec.MisConnectListener", "listener already exists");
                return;
            }
            listeners.add(listener);
        }
        // Posted rather than called directly, so the replay runs on the Handler's thread and
        // outside the lock.
        handler.post(() -> dispatchState(listener));
    }

    public int removeListener(ServiceConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            // Returns how many listeners remain, for example 0 after the last one is removed.
            // Removing an absent listener just returns the unchanged count.
            return listeners.size();
        }
    }

    @Override
    public void onServiceConnected() {
        Logger2.info("MisSpec.MisConnectListener", "onServiceConnected");
        state = ServiceState.SERVICE_CONNECTED;
        ArrayList<ServiceConnectionListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        for (ServiceConnectionListener listener : listeners) {
            listener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected() {
        Logger2.warn("MisSpec.MisConnectListener", "onServiceDisconnected");
        state = ServiceState.SERVICE_DISCONNECTED;
        ArrayList<ServiceConnectionListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        for (ServiceConnectionListener listener : listeners) {
            listener.onServiceDisconnected();
        }
    }
}
