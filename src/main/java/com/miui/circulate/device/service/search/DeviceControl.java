/*
 * Service interface for per-device synergy, Bluetooth and headset queries. Callers first
 * initialize controllers with a CirculateSession. They then ask yes/no questions by device id or
 * Bluetooth MAC, fetch Bluetooth battery values, and register ServiceNotify or SynergyListener
 * callbacks. DeviceControlStub is the implementation shown, and in it all of this is inert.
 */
package com.miui.circulate.device.service.search;

import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.device.service.search.impl.ServiceNotify;

import java.util.List;

import app.service.CirculateSession;

public interface DeviceControl {
    String getClientType();

    void initSynergyController(CirculateSession circulateSession);

    boolean isCellularSynergy(String deviceId);

    boolean isAppContinuitySynergy(String deviceId);

    boolean isDesktopSynergy(String deviceId);

    boolean isCameraSynergyDevice(String deviceId);

    boolean isCameraSynergyDeviceByBtMac(String btMac);

    void initBluetoothServiceController(CirculateSession circulateSession);

    /**
     * Raw list; the stub narrows the type to List<Integer> but returns null.
     */
    List getBluetoothDeviceBattery(EvreVikInfo serviceInfo);

    void initHeadsetServiceController(CirculateSession circulateSession);

    void registerServiceNotify(ServiceNotify serviceNotify);

    void unRegisterServiceNotify(ServiceNotify serviceNotify);

    void addSynergyListener(SynergyListener listener);

    void removeSynergyListener(SynergyListener synergyListener);

    abstract class SynergyListener {
        /**
         * Opaque object a caller can attach to a listener and read back later; the listener class
         * itself never reads it.
         */
        private Object payload;

        public abstract void onChanged(ProtocolType protocolType, int synergyState, String scenario);

        public Object getPayload() {
            return payload;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }
    }

    boolean isTelephoneSynergy(String deviceId);

    boolean isUsingCameraSynergy(String deviceId);

    boolean isKMSynergy(String deviceId);

    boolean isTakingPhoto(String deviceId);
}
