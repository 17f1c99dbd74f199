/*
 * Holds one reported state change: the device plus the state key and value strings.
 * Config.parseUri builds it, and ContentObserverManager reads it back before calling its
 * StatusCallback. The fields are public and not final.
 */
package com.xiaomi.mxbluetoothsdk.manager.db;

import android.bluetooth.BluetoothDevice;

public class DataInfo {
    public BluetoothDevice device;
    public String          stateType;
    public String          stateValue;

    public DataInfo(BluetoothDevice device, String stateType, String stateValue) {
        this.device = device;
        this.stateType = stateType;
        this.stateValue = stateValue;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getStateType() {
        return stateType;
    }

    public String getStateValue() {
        return stateValue;
    }

    /**
     * Renders as {device: ..., stateType: ..., stateValue: ...}. The local TAG variable is only
     * the opening brace.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String TAG = "{";

        stringBuilder.append(TAG);

        String device     = "device: " + this.device;
        String stateType  = "stateType: " + this.stateType;
        String stateValue = "stateValue: " + this.stateValue;
        stringBuilder.append(device).append(", ");
        stringBuilder.append(stateType).append(", ");
        stringBuilder.append(stateValue);
        stringBuilder.append("}");

        return stringBuilder.toString();
    }
}
