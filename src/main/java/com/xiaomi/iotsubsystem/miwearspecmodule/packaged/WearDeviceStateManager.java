/*
 * Provides static accessors for two persisted values in the MMKV store "WearDeviceStateManager".
 * The current wear device id reads as "" until it is set. The module's enable flag reads as true
 * until it is set to false.
 */
package com.xiaomi.iotsubsystem.miwearspecmodule.packaged;

import android.util.Log;

import com.xiaomi.iot.spec_common.MmkvManager;

import java.util.Objects;

import com.xiaomi.iotsubsystem.miwearspecmodule.WearSpecModule;

public abstract class WearDeviceStateManager {

    public static String getDeviceId() {
        return MmkvManager.getStringByName("WearDeviceStateManager","deviceId","");
    }

    /**
     * The enable accessors are synchronized on the class, so a read and a write of the flag never
     * interleave.
     */
    public static synchronized boolean getEnableState() {
        boolean enableState = MmkvManager.getBooleanByName("WearDeviceStateManager","wearSpecModuleEnableState",true);
        Log.d(WearSpecModule.TAG, "WearDeviceStateManager.java : getEnableState return " + enableState);
        return enableState;
    }

    public static void setDeviceId(String deviceId) {
        Log.d(WearSpecModule.TAG,"WearDeviceStateManager.java : Enter setDeviceId()!");
        // The store is written only when the id actually changes; Objects.equals lets a null id be
        // compared without throwing.
        if(!Objects.equals(deviceId,getDeviceId())) {
            Log.d(WearSpecModule.TAG,"WearDeviceStateManager.java : New wear deviceId : " + deviceId + "set!");
            MmkvManager.putStringByName("WearDeviceStateManager","deviceId",deviceId);
        }
    }

    public static synchronized void setEnableState(boolean enableState) {
        Log.d(WearSpecModule.TAG, "WearDeviceStateManager.java : WearSpecModule setEnableState to " + enableState);
        MmkvManager.putBooleanByName("WearDeviceStateManager","wearSpecModuleEnableState",enableState);
    }

}
