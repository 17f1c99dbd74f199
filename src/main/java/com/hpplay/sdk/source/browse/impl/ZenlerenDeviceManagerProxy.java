/*
 * Wraps one process-wide LelinkDeviceManager that is created lazily. loadDeviceManager creates it
 * through NetworkHelper only once setAuthSuccess has been called, and only once. Until then
 * syncDevices, setListener, addDevices and deleteDevices only log.
 */
package com.hpplay.sdk.source.browse.impl;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.helper.NetworkHelper;
import com.hpplay.sdk.source.protocol.device.LelinkDeviceManager;
import com.hpplay.sdk.source.tools.LOGUtil;

public class ZenlerenDeviceManagerProxy {
    private static final String TAG = "LelinkDeviceManager";
    private LelinkDeviceManager deviceManager;
    /**
     * Set by setAuthSuccess and never reset in this class.
     */
    private boolean authSuccess;

    public static synchronized ZenlerenDeviceManagerProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once.
     */
    private static class InstanceHolder {
        private static final ZenlerenDeviceManagerProxy instance = new ZenlerenDeviceManagerProxy();
    }

    public void setAuthSuccess() {
        authSuccess = true;
    }


    private static final String DEVICE_MANAGER_IMPL = "com.hpplay.sdk.source.devicemgr.impl.ZenlerenDeviceManagerImpl";

    public void syncDevices() {
        if (deviceManager != null) {
            LOGUtil.info(TAG, "syncDevices");
            deviceManager.syncDevices();
        } else {
            LOGUtil.info(TAG, "syncDevices " + "mZenlerenDeviceManager is null");
        }
    }

    private ZenlerenDeviceManagerProxy() {

    }

    /**
     * A listener set before the manager is loaded is not stored. BrowserManager therefore sets it
     * again after calling loadDeviceManager.
     */
    public void setListener(LelinkDeviceManager.OnSyncListener listener) {
        if (deviceManager != null) {
            deviceManager.setSyncListener(listener);
        } else {
            LOGUtil.info(TAG, "setListener " + "mZenlerenDeviceManager is null");
        }
    }

    public void deleteDevices(LelinkServiceInfo... infos) {
        if (deviceManager != null) {
            LOGUtil.info(TAG, "deleteDevices");
            deviceManager.deleteDevices(infos);
        } else {
            LOGUtil.info(TAG, "deleteDevices " + "mZenlerenDeviceManager is null");
        }
    }

    /**
     * Once the manager exists, later calls return early. Without auth the field stays null, and a
     * later call can still create it.
     */
    public void loadDeviceManager(Context context) {
        if (deviceManager != null) {
            LOGUtil.info(TAG, "loadZenlerenDeivceManager is initialized");
            return;
        }
        if (authSuccess) {
            deviceManager = NetworkHelper.createDeviceManager(context);
        } else {
            LOGUtil.info(TAG, "loadZenlerenDeivceManager error:"
                    + "isAuthSuccess is false");
        }
    }

    public void addDevices(LelinkServiceInfo... infos) {
        if (deviceManager != null) {
            LOGUtil.info(TAG, "addDevices");
            deviceManager.addDevices(infos);
        } else {
            LOGUtil.info(TAG, "addDevices " + "mZenlerenDeviceManager is null");
        }
    }

    public void release() {
    }
}
