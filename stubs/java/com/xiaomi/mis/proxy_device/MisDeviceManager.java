// Stand-in for the MIS proxy-device client that links to a car (not served). It hands on to the
// tree's own parts in this package: the TLS link is ProxyChannel (connect, commands and their
// replies), discovery is app.discovery.MdnsDiscovery. Replies and the results it posts come on
// the main thread.
package com.xiaomi.mis.proxy_device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.discovery.DiscoveryCallback;
import app.discovery.MdnsDiscovery;
import com.xiaomi.mis.device.MisDeviceListener;
import com.xiaomi.mis.device.SpecListener;
import concurrent.future.CallbackFuture;
import service.ServiceConnectionListener;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public class MisDeviceManager {
    private static MisDeviceManager sInstance;

    private final ProxyChannel channel;
    private final MdnsDiscovery discovery;

    private MisDeviceManager(Context context) {
        channel = new ProxyChannel(context, new Handler(Looper.getMainLooper()));
        discovery = MdnsDiscovery.getInstance(context.getMainExecutor());
    }

    public static synchronized MisDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MisDeviceManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** As ProxyChannel.connect: 0 when connected or started, else its failure code. */
    public int connect(String address, ServiceConnectionListener connectionListener, MisDeviceListener deviceListener) {
        channel.setListener(deviceListener);
        return channel.connect(address, connectionListener);
    }

    /** The car's answer code, or -1 when the command could not be sent. */
    public int subscribeDevices(List<String> devices, long timeoutMs)
            throws ExecutionException, InterruptedException, TimeoutException {
        ProxyCmdProto$ProxyCmd cmd = ProxyDeviceUtils.newCommandBuilder()
                .setType(ProxyCmdProto$ProxyCmd.Type.SUB_DEV)
                .setSubDev(ProxyCmdProto$SubDev.getDefaultInstance())
                .build();
        CallbackFuture<Integer> answer = new CallbackFuture<>();
        ProxyChannel.subscribeCallbacks.put(cmd.getId(), answer);
        if (channel.sendCommand(cmd) != 0) {
            ProxyChannel.subscribeCallbacks.remove(cmd.getId());
            return -1;
        }
        return answer.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** The reply reaches the callback; a command that could not be sent gets -1 and no spec. */
    public void publishSpec(String spec, SpecListener callback) {
        ProxyCmdProto$ProxyCmd cmd = ProxyDeviceUtils.newCommandBuilder()
                .setType(ProxyCmdProto$ProxyCmd.Type.PUBLISH_SPEC)
                .setPublishSpec(ProxyCmdProto$PublishSpec.newBuilder().setSpec(spec).build())
                .build();
        ProxyChannel.publishCallbacks.put(cmd.getId(), callback);
        if (channel.sendCommand(cmd) != 0) {
            ProxyChannel.publishCallbacks.remove(cmd.getId());
            callback.onPublishSpecRsp(-1, "");
        }
    }

    /** A request that could not be sent is answered as one that timed out (-4102). */
    public void getDataAsync(int type, String key, Consumer<ProxyCmdProto$GetMisDataRsp> callback) {
        ProxyCmdProto$ProxyCmd cmd = ProxyDeviceUtils.newCommandBuilder()
                .setType(ProxyCmdProto$ProxyCmd.Type.GET_MIS_DATA_REQ)
                .setGetDataReq(ProxyCmdProto$GetMisDataReq.newBuilder()
                        .setType3(BitmapRequestType.forNumber(type))
                        .setStringKey2(key)
                        .build())
                .build();
        CallbackFuture<ProxyCmdProto$GetMisDataRsp> answer = new CallbackFuture<>();
        answer.thenAccept(callback);
        ProxyChannel.misDataCallbacks.put(cmd.getId(), answer);
        if (channel.sendCommand(cmd) != 0) {
            ProxyChannel.misDataCallbacks.remove(cmd.getId());
            answer.complete(ProxyCmdProto$GetMisDataRsp.newBuilder().setCode(-4102).build());
        }
    }

    public void release() {
        channel.release();
    }

    public int initMdns() {
        return discovery.init();
    }

    public int unInitMdns() {
        return discovery.release();
    }

    /** Services are found over mDNS whatever the medium asked. */
    public int startDiscovery(int medium, DiscoveryCallback callback) {
        return discovery.startQuery(callback);
    }
}
