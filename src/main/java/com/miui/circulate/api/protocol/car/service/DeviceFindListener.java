/*
 * Receives discovery events for one getSearchResult call and forwards them to the device-find
 * callback stored on the service. The deviceFound flag passes only the first found device until it
 * is lost, and it ignores losses while nothing is found, so the client sees found and lost calls
 * alternate. On a find while no car is connected, it asks the car controller to open the guide
 * channel, with the service receiving that channel's results.
 */
package com.miui.circulate.api.protocol.car.service;

import app.discovery.DiscoveryCallback;

import circulate.logutil.CirculateLog;

class DeviceFindListener implements DiscoveryCallback {
    private static final String TAG = "MisCarService";
    final ControlBinder binder;
    private boolean deviceFound;

    DeviceFindListener(ControlBinder binder) {
        this.binder = binder;
        this.deviceFound = false;
    }

    @Override
    public void onStatusChanged(int mdnsType, int status) {
        CirculateLog.logDebug(TAG, "onDisStatus  medium " + mdnsType + " status: " + status);
    }

    @Override
    public void onServiceLost(int mdnsType, String mobileId, String address) {
        if (!this.deviceFound) {
            return;
        }
        CirculateLog.logDebug(TAG, "onDevLost  medium: " + mdnsType + " address: " + address + " id: " + CirculateLog.sanitize(mobileId));
        this.deviceFound = false;

        try {
            this.binder.service.deviceFindCallback.onDeviceLost(mobileId, address);
        } catch (Exception e) {
            CirculateLog.logVerbose(TAG, "iCarDeviceFindCallback onDeviceLost catch: " + e.getMessage());
        }
    }

    @Override
    public void onServiceFound(int mdnsType, String mobileId, String name, int type, String address) {
        if (this.deviceFound) {
            return;
        }
        CirculateLog.logDebug(TAG, "onDevFound  medium: " + mdnsType + " address: " + address + " id: " + CirculateLog.sanitize(mobileId) + " name: " + name + " type: " + type);
        this.deviceFound = true;

        // Callback failures are logged and not rethrown, so a failing client still lets the
        // channel step below run.
        try {
            this.binder.service.deviceFindCallback.onDeviceFound(mobileId, name, type, address, this.binder.service.getResourceUri(this.binder.service).toString());
        } catch (Exception e) {
            CirculateLog.logVerbose(TAG, "iCarDeviceFindCallback onDeviceFound catch: " + e.getMessage());
        }
        // The channel opens only while disconnected. Its results reach MisCarService.handleFinish,
        // where code 2 marks the car connected.
        if (!this.binder.service.carConnected.get()) {
            this.binder.service.carController.createChannel("car_guide_info", address,
                    this.binder.service, this.binder.service, 3000L);
        }
    }
}
