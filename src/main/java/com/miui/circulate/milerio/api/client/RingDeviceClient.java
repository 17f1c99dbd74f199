package com.miui.circulate.milerio.api.client;

import java.util.concurrent.Future;

import app.rpc.server.DeviceCallback;

/**
 * The Future results are raw types, so this interface fixes no result type.
 */
public interface RingDeviceClient {

    void init();

    void release();

    Future startRing(RingDeviceInfo deviceInfo);

    Future startRingWithUser(RingDeviceInfo deviceInfo, String userId, String deviceId);

    Future stopRing(String deviceId);

    void addResultListener(DeviceCallback resultListener);

    void removeResultListener(DeviceCallback resultListener);
}
