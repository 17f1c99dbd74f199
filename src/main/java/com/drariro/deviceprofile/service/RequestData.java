/*
 * Identifies a profile sync request by device id, service type and calling package. Two notions of
 * sameness coexist: matches compares all three fields, while equals and hashCode use only device
 * id and service type, so hash maps treat requests from different packages for the same device and
 * type as one key.
 */
package com.drariro.deviceprofile.service;

import com.miui.circulate.log.Logger2;

public class RequestData {
    private String deviceId;
    private String packageName;
    private byte serviceType;

    public RequestData(String deviceId, byte serviceType, String packageName) {
        this.deviceId = deviceId;
        this.serviceType = serviceType;
        this.packageName = packageName;
    }

    /**
     * Example: ("A", 1, "p1") and ("A", 1, "p2") are equal but don't match; a null field or
     * argument ends in the catch and gives false.
     */
    public boolean matches(RequestData obj) {
        try {
            return this.deviceId.equals(obj.getDeviceId()) &&
                   this.serviceType == obj.getServiceType() &&
                   this.packageName.equals(obj.getPackageName());
        } catch (Exception e) {
            Logger2.error("RequestData", "equals error devices = " + deviceId, e);
            return false;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public byte getServiceType() {
        return serviceType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RequestData that = (RequestData) obj;
        try {
            return this.deviceId.equals(that.getDeviceId()) &&
                    this.serviceType == that.getServiceType();
        } catch (Exception e) {
            Logger2.error("RequestData", "equals error devices = " + deviceId, e);
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Leaves out packageName, the same as equals, so equal requests hash alike.
        return this.deviceId.hashCode() + Byte.hashCode(this.serviceType);
    }
}
