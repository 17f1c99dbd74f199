// Stand-in for the MIS proxy-device client that links to a car (not served): no car is reachable here, so connect fails and nothing is found.
package com.xiaomi.mis.proxy_device;

import android.content.Context;

import app.discovery.DiscoveryCallback;
import com.xiaomi.mis.device.MisDeviceListener;
import com.xiaomi.mis.device.SpecListener;
import service.ServiceConnectionListener;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public class MisDeviceManager {
    private static MisDeviceManager sInstance;

    public static synchronized MisDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MisDeviceManager();
        }
        return sInstance;
    }

    /** No car answers: the failure is reported to the listener and -1 returned. */
    public int connect(String address, ServiceConnectionListener connectionListener, MisDeviceListener deviceListener) {
        connectionListener.disconnect();
        return -1;
    }

    public int subscribeDevices(List<String> devices, long timeoutMs)
            throws ExecutionException, InterruptedException, TimeoutException {
        return -1;
    }

    /** Nothing is sent, so no answer comes. */
    public void publishSpec(String spec, SpecListener callback) {
    }

    /** Answered as a request that timed out. */
    public void getDataAsync(int type, String key, Consumer<ProxyCmdProto$GetMisDataRsp> callback) {
        callback.accept(ProxyCmdProto$GetMisDataRsp.newBuilder().setCode(-4102).build());
    }

    public void release() {
    }

    public int initMdns() {
        return -1;
    }

    public int unInitMdns() {
        return -1;
    }

    /** Discovery finds nothing. */
    public int startDiscovery(int medium, DiscoveryCallback callback) {
        return -1;
    }
}
