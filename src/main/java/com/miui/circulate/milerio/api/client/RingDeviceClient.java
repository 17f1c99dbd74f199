/*
 * Declares a client for ringing remote devices. init and release bracket its use, the start and
 * stop calls return Futures, and DeviceCallback listeners are added or removed separately.
 */
package com.miui.circulate.milerio.api.client;

import java.util.concurrent.Future;

import app.rpc.server.DeviceCallback;

/**
 * Each Future yields the status code the device answers with.
 */
public interface RingDeviceClient {

    void init();

    void release();

    Future<Integer> startRing(RingDeviceInfo deviceInfo);

    Future<Integer> startRingWithUser(RingDeviceInfo deviceInfo, String userId, String deviceId);

    /**
     * Stopping needs only a device id, while starting takes a full RingDeviceInfo.
     */
    Future<Integer> stopRing(String deviceId);

    void addResultListener(DeviceCallback resultListener);

    void removeResultListener(DeviceCallback resultListener);
}
