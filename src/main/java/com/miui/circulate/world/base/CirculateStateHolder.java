/*
 * Shared state for circulate pages: LiveData for the connected and the connecting session, plus
 * three synergy services assigned by CirculateStateBindingsModule. CirculateAwareCallback writes
 * the sessions and pages read them as LiveData or wait for one with awaitConnection.
 */
package com.miui.circulate.world.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.SynergyManager;

import app.service.CirculateSession;

public class CirculateStateHolder {
    /**
     * Holds no value until the first postConnected, so getCurrentDevice returns null before that.
     */
    private final MutableLiveData connectedDevice = new MutableLiveData();
    private final MutableLiveData connectingDevice = new MutableLiveData();
    public SynergyManager deviceManager;
    public AppSynergyService sessionManager;
    public DeviceSynergyService deviceRepository;

    public CirculateSession getCurrentDevice() {
        return (CirculateSession) connectedDevice.getValue();
    }

    public LiveData getConnectedDeviceLiveData() {
        return this.connectedDevice;
    }

    public LiveData getConnectingState() {
        return this.connectingDevice;
    }

    public SynergyManager getDeviceManager() {
        return this.deviceManager;
    }

    public DeviceSynergyService getDeviceRepository() {
        return this.deviceRepository;
    }

    public AppSynergyService getSessionManager() {
        return this.sessionManager;
    }

    /**
     * setValue must be called on the main thread, and active observers are notified synchronously.
     */
    public void postConnected(CirculateSession session) {
        this.connectedDevice.setValue(session);
    }

    public void postConnecting(CirculateSession state) {
        this.connectingDevice.setValue(state);
    }

    /**
     * Uses observeForever, so no lifecycle is involved. If a session is already set, the listener
     * runs straight away on registration. The observer removes itself after the first value, so
     * the listener runs once, but it stays registered if no value ever arrives.
     */
    public void awaitConnection(ConnectionListener listener) {
        Observer observer = new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSession((CirculateSession) o);
            }

            public void handleSession(CirculateSession session) {
                connectedDevice.removeObserver(this);
                listener.onDeviceReady(session);
            }
        };
        this.connectedDevice.observeForever(observer);
    }

    public interface ConnectionListener {
        void onDeviceReady(CirculateSession session);
    }
}
