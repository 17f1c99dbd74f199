/*
 * Single shared holder of a device name, device id and port, created lazily by getInstance and
 * read through getters. The class itself offers no setters, and a flag named enabled starts as
 * true.
 */
package com.evlerio.quasanix.rc_sdk;

public class ServiceInfo2 {
    private String deviceName;
    private int port;
    private String deviceId;
    private static ServiceInfo2 instance;
    private boolean enabled = true;

    private ServiceInfo2() {
    }

    public static ServiceInfo2 getInstance() {
        if (instance == null) {
            synchronized (ServiceInfo2.class) {
                instance = new ServiceInfo2();
            }
        }
        return instance;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getPort() {
        return port;
    }
}
