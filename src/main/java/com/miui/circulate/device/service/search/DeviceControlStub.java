/*
 * Fallback DeviceControl that reports no capabilities. Every boolean query returns false, and
 * every init, register and listener call does nothing. getClientType logs and returns default, and
 * the battery list is null. @AutoService generates the service-loader registration for
 * DeviceControl, so java.util.ServiceLoader can find this class.
 */
package com.miui.circulate.device.service.search;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.device.service.search.impl.ServiceNotify;

import java.util.List;

import app.service.CirculateSession;
import circulate.logutil.CirculateLog;

@AutoService(DeviceControl.class)
public class DeviceControlStub implements DeviceControl {
    private static final String TAG = "DeviceControlStub";

    @Override
    public String getClientType() {
        CirculateLog.logDebug(TAG, "default");
        return "default";
    }

    @Override
    public void initSynergyController(CirculateSession circulateSession) {

    }

    @Override
    public boolean isCellularSynergy(String deviceId) {
        return false;
    }

    @Override
    public boolean isAppContinuitySynergy(String deviceId) {
        return false;
    }

    @Override
    public boolean isDesktopSynergy(String deviceId) {
        return false;
    }

    /**
     * Not part of DeviceControl, so it can be reached only through this class type; it always
     * returns null.
     */
    public String getAppContinuitySynergyName(String deviceId) {
        return null;
    }

    @Override
    public boolean isCameraSynergyDevice(String deviceId) {
        return false;
    }

    @Override
    public boolean isCameraSynergyDeviceByBtMac(String btMac) {
        return false;
    }

    @Override
    public void initBluetoothServiceController(CirculateSession circulateSession) {

    }

    @Override
    public List<Integer> getBluetoothDeviceBattery(EvreVikInfo serviceInfo) {
        return null;
    }

    @Override
    public void initHeadsetServiceController(CirculateSession circulateSession) {

    }

    @Override
    public void registerServiceNotify(ServiceNotify serviceNotify) {

    }

    @Override
    public void unRegisterServiceNotify(ServiceNotify serviceNotify) {

    }

    @Override
    public void addSynergyListener(SynergyListener listener) {

    }

    @Override
    public void removeSynergyListener(SynergyListener listener) {

    }

    @Override
    public boolean isTelephoneSynergy(String deviceId) {
        return false;
    }

    @Override
    public boolean isUsingCameraSynergy(String deviceId) {
        return false;
    }

    @Override
    public boolean isKMSynergy(String deviceId) {
        return false;
    }

    @Override
    public boolean isTakingPhoto(String deviceId) {
        return false;
    }
}
