/*
 * A mutable holder pairing a connection error code with a device record. Both fields start null
 * and change only through their setters, so either may be unset when read.
 */
package app.task;

import com.xiaomi.melmeza.ConnErrorCode;

import device3.DeviceInfo2;

public class ConnectResult {
    private ConnErrorCode errorCode;
    private DeviceInfo2 device;

    public DeviceInfo2 getDevice() {
        return this.device;
    }

    public ConnErrorCode getErrorCode() {
        return this.errorCode;
    }

    public void setDevice(DeviceInfo2 device) {
        this.device = device;
    }

    public void setErrorCode(ConnErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
