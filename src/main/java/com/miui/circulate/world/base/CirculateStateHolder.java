package com.miui.circulate.world.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.v_2;

import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.SynergyManager;

import app.service.CirculateSession;

/**
 * Shared holder for the connected and connecting sessions and the synergy services. The service
 * fields are assigned after construction and are null until then.
 */
public class CirculateStateHolder {
    private final v_2 connectedDevice = new v_2();
    private final v_2 connectingDevice = new v_2();
    public SynergyManager deviceManager;
    public AppSynergyService sessionManager;
    public DeviceSynergyService deviceRepository;

    public CirculateSession getCurrentDevice() {
        return (CirculateSession) connectedDevice.e();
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

    public void postConnected(CirculateSession session) {
        this.connectedDevice.p(session);
    }

    public void postConnecting(CirculateSession state) {
        this.connectingDevice.p(state);
    }

    /**
     * Each value delivered to the observer is cast to CirculateSession before reaching the
     * listener, so connectedDevice must only ever hold sessions.
     */
    public void awaitConnection(ConnectionListener listener) {
        Observer observer = new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSession((CirculateSession) o);
            }

            public void handleSession(CirculateSession session) {
                connectedDevice.n(this);
                listener.onDeviceReady(session);
            }
        };
        this.connectedDevice.j(observer);
    }

    public interface ConnectionListener {
        void onDeviceReady(CirculateSession session);
    }
}
