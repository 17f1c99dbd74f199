/*
 * Gives the operation client manager connection helpers that take a device name. IpUtils.ipToInt
 * turns the name into an int id, and then connections are requested for both channels or for one;
 * true selects control and false selects data. The app id passed in goes to the superclass.
 */
package com.evlerio.quasanix.rc_sdk.udt;

import android.content.Context;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;

public class UDTOperationClient extends UDTOperationClientManagerImpl {
    private final Context context3;
    private int appId2 = -1;

    public UDTOperationClient(Context context, int appId) {
        super(context, appId) ;
        this.context3 = context;
    }

    public void createConnectionsByName(String deviceName) {
        int deviceId = IpUtils.ipToInt(deviceName);
        createConnectionsForAll(deviceId);
    }

    public void createCtrlConnection(int deviceId) {
        boolean ctrl = true;
        createConnection(deviceId, ctrl);
    }

    public void createCtrlConnectionByName(String deviceName) {
        createCtrlConnection(IpUtils.ipToInt(deviceName));
    }

    public void createDataConnection(int deviceId) {
        boolean ctrl = false;
        createConnection(deviceId, ctrl);
    }

    public void createDataConnectionByName(String deviceName) {
        createDataConnection(IpUtils.ipToInt(deviceName));
    }
}
