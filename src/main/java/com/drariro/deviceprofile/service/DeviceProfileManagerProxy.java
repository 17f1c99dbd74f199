/*
 * Bound service that lets client apps ask a remote device for its battery profile and get the
 * answer through a listener. A sync stores the listener, opens a shared channel off the binder
 * thread, sends a two-byte request and marks it pending in syncStatus with a 10-second timeout on
 * a handler thread. SharedChannelReceiver hands the reply to handleBatteryResponse, which updates
 * the profile cache, marks the request answered and gives the profile to the matching listener
 * once. A timeout, channel failure or send failure instead deletes the cached profile and calls
 * onSyncFail. onCreate sets up the channel, timeout handler and receiver link the binder relies
 * on.
 */
package com.drariro.deviceprofile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.drariro.deviceprofile.api.IDeviceProfileListener;
import com.drariro.deviceprofile.api.IDeviceProfileManagerProxy;
import com.drariro.deviceprofile.api.RemoteDeviceInfo;
import com.miui.circulate.channel.CirculateChannel;
import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;

import deviceinfo.ProfileCache;
import protocol.MessageType;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceProfileManagerProxy extends Service {
    /**
     * Keyed by RequestData, whose equals and hashCode use only device id and service type, so at
     * most one listener is held per device and service type whatever the package.
     */
    private final Map<RequestData, IDeviceProfileListener> listeners = new ConcurrentHashMap<>();
    /**
     * false while a request awaits its reply, true once handleBatteryResponse has seen it;
     * onTimeout removes entries.
     */
    private final Map<RequestData, Boolean> syncStatus = new ConcurrentHashMap<>();
    private final ProfileCache cache = ProfileCache.getInstance(this);
    private CirculateChannel channel;
    private final HandlerThread handlerThread = new HandlerThread("DPHandler");
    private final IBinder binder = new IDeviceProfileManagerProxy.Stub() {
        @Override
        public void clearListener(String packageName) {
            Logger2.info("DeviceProfileManagerProxy", "clearListener " + packageName);

            // Removing through the key set view removes the map entries themselves, listener
            // included.
            listeners.keySet().removeIf(requestData -> requestData.getPackageName().equals(packageName));
        }

        @Override
        public RemoteDeviceInfo getCacheProfile(String deviceId, byte serviceType) {
            Logger2.info("DeviceProfileManagerProxy", "getCacheProfile " + TagEncoder.encodeTag(deviceId));
            // serviceType is not used; the lookup is by device id only, and the other methods
            // treat a null result as nothing cached.
            return cache.get(deviceId);
        }

        @Override
        public void syncDeviceProfile(String deviceId, byte serviceType, String packageName, IDeviceProfileListener listener) {
            Logger2.info("DeviceProfileManagerProxy", "syncDeviceProfile " + TagEncoder.encodeTag(deviceId) + " " + serviceType + " " + packageName);
            RequestData requestData = new RequestData(deviceId, serviceType, packageName);

            // Checks all three fields with matches, but put looks keys up by equals, so with ("A",
            // 1, "p1") stored, a call for ("A", 1, "p2") fails matches and its put replaces the
            // listener under the existing ("A", 1) key instead of adding a second one.
            AtomicBoolean contains = new AtomicBoolean(false);
            listeners.forEach((key, value) -> {
                if (requestData.matches(key)) contains.set(true);
            });
            if (!contains.get()) listeners.put(requestData, listener);

            // Channel setup and sending run on the common ForkJoinPool, so the binder call returns
            // before they finish and the client learns the outcome only through its listener.
            CompletableFuture.runAsync(() -> {
                // 0 means the channel is ready; any other value is passed to onSyncFail as the
                // error code.
                int result = channel.shareChannel(deviceId);
                if (result == 0) {
                    Logger2.info("DeviceProfileManagerProxy", "createChannel success " + TagEncoder.encodeTag(deviceId));
                    // 创建 channel 成功，向对方请求设备信息。
                    try {
                        sendRequest(requestData);
                        // 如果已经存在同步的项，就不再覆盖。
                        if (!syncStatus.containsKey(requestData)) {
                            syncStatus.put(requestData, false);
                        }
                        // The timeout is identified by device id and service type only; when it
                        // fires, onTimeout fails the request unless a reply has set its status to
                        // true.
                        timeoutHandler.scheduleTimeout(deviceId, serviceType, 10000L);
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    Logger2.info("DeviceProfileManagerProxy", "createChannel fail " + result);

                    try {
                        // Evicts the cached profile, so later getCacheProfile calls return nothing
                        // for this device, then notifies and drops the listener.
                        if (listeners.containsKey(requestData)) {
                            RemoteDeviceInfo info = cache.get(deviceId);
                            if (info != null) {
                                cache.delete(info);
                            }
                            listeners.get(requestData).onSyncFail(result, "share channel fail");
                            listeners.remove(requestData);
                        }
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    };

    private TimeoutHandler timeoutHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Links this instance to the receiver so incoming replies can reach handleBatteryResponse;
        // before this, replies are dropped.
        SharedChannelReceiver.setProxy(this);

        this.channel = CirculateChannel.createChannel2(this, "deviceprofile");
        this.channel.initialize();

        // The thread must be started before getLooper, which returns null for a thread that isn't
        // running.
        handlerThread.start();
        this.timeoutHandler = new TimeoutHandler(handlerThread.getLooper(), this);
    }

    @Override
    public void onDestroy() {
        this.channel.release();
        // quitSafely lets messages already due run but discards delayed timeouts that haven't come
        // due.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    private void onTimeout(String deviceId, byte serviceType) throws RemoteException {
        // The package name plays no part in RequestData equality, so this key finds the pending
        // entry whichever package made the request.
        RequestData requestData = new RequestData(deviceId, serviceType, "defaultPackageName");
        Iterator<Map.Entry<RequestData, Boolean>> iter = syncStatus.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<RequestData, Boolean> entry = iter.next();
            RequestData key = entry.getKey();
            Boolean val = entry.getValue();
            if (key.equals(requestData)) {
                // false means no reply arrived within the timeout; a true entry is just removed.
                if (!val) {
                    Logger2.info("DeviceProfileManagerProxy", "Time out! Clear data!");
                    RemoteDeviceInfo cached = cache.get(deviceId);
                    if (cached != null) {
                        cache.delete(cached);
                    }
                    if (listeners.containsKey(requestData)) {
                        listeners.get(requestData).onSyncFail(-1, "time out");
                        listeners.remove(requestData);
                    }
                }
                // Removed in both cases, so another queued timeout for the same pair finds
                // nothing, and the next sync starts a fresh entry.
                iter.remove();
            }
        }
    }

    protected void handleBatteryResponse(String deviceId, Integer channelId, byte[] data) throws RemoteException {
        byte battery = 0;
        byte state = 0;
        boolean needSkip = false;
        // At least the message type and service type bytes are needed.
        if (data == null || data.length < 2) {
            Logger2.info("DeviceProfileManagerProxy", "invalid response data");
            return;
        }
        byte serviceType = data[1];
        // 最高位置位表示携带了电量信息
        if ((serviceType & ~0x7f) != 0) {
            if (data.length < 4) {
                Logger2.info("DeviceProfileManagerProxy", "invalid response data");
                return;
            }
            battery = data[2];
            state = data[3];
            needSkip = true;
            Logger2.info("DeviceProfileManagerProxy", "getRemoteBattery: " + TagEncoder.encodeTag(deviceId) + " " + battery + " " + state);
        }

        // With or without battery data, the cache is written: a new entry with null fields is
        // inserted, or the existing one is rewritten unchanged, so any valid reply leaves an entry
        // for the device.
        RemoteDeviceInfo cached = cache.get(deviceId);

        if (cached == null) {
            cached = new RemoteDeviceInfo(deviceId);
            if (needSkip) {
                cached.setBattery((int) battery);
                cached.setChargingState((int) state);
                cached.setUpdateTime(System.currentTimeMillis());
            }
            cache.insert(cached);
        } else {
            if (needSkip) {
                cached.setBattery((int) battery);
                cached.setChargingState((int) state);
                cached.setUpdateTime(System.currentTimeMillis());
            }
            cache.update(cached);
        }

        // Uses the service type from the reply, bit 7 included, so it equals the key stored by
        // syncDeviceProfile when the responder echoes the byte it was sent, as
        // DeviceProfileManagerService does.
        RequestData requestData = new RequestData(deviceId, serviceType, "defaultPackageName");
        for (Map.Entry<RequestData, Boolean> entry : syncStatus.entrySet()) {
            RequestData key = entry.getKey();
            if (key.equals(requestData)) {
                // Marking true makes the pending onTimeout skip the failure path.
                entry.setValue(true);
            }
        }

        // Passes the cached object, so a reply without battery data delivers whatever values the
        // cache already held, or nulls.
        notifyResponse(requestData, cached);
    }

    /**
     * Holds the service weakly, so queued delayed messages don't keep a destroyed service
     * reachable; what 0 is the only message it acts on.
     */
    private static class TimeoutHandler extends Handler {

        private final WeakReference<DeviceProfileManagerProxy> proxyRef;

        public TimeoutHandler(Looper looper, DeviceProfileManagerProxy ref) {
            super(looper);
            this.proxyRef = new WeakReference<>(ref);
        }

        /**
         * Delay is in milliseconds; each call queues its own message, so repeated syncs queue
         * repeated timeouts.
         */
        public void scheduleTimeout(String deviceId, byte serviceType, Long timeout) {
            Message msg = this.obtainMessage(0);
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putByte("serviceType", serviceType);
            msg.setData(data);
            sendMessageDelayed(msg, timeout);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceProfileManagerProxy proxy = proxyRef.get();
            if (proxy == null) {
                return;
            }
            try {
                if (msg.what == 0) {
                    proxy.onTimeout(msg.getData().getString("deviceId"), msg.getData().getByte("serviceType"));
                }
            } catch (Exception e) {
                Logger2.error("DeviceProfileManagerProxy", "", e);
            }
        }
    }

    private void notifyResponse(RequestData requestData, RemoteDeviceInfo response) throws RemoteException {
        // A matching listener gets one response and is then removed, so a client must sync again
        // for another update.
        Iterator<Map.Entry<RequestData, IDeviceProfileListener>> iter = listeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<RequestData, IDeviceProfileListener> entry = iter.next();
            RequestData key = entry.getKey();
            IDeviceProfileListener listener = entry.getValue();
            if (key.equals(requestData)) {
                listener.onResponse(response);
                iter.remove();
            }
        }
    }

    private void sendRequest(RequestData requestData) throws RemoteException {
        byte serviceType = requestData.getServiceType();
        // Wire format: byte 0 is the REQUEST message type, byte 1 the service type, which the
        // responder echoes back.
        byte[] sendData = new byte[] {MessageType.REQUEST.byteValue(), serviceType};

        int result = channel.send(requestData.getDeviceId(), sendData);
        if (result == 0) {
            Logger2.info("DeviceProfileManagerProxy", "sendRequest success");
        } else {
            Logger2.info("DeviceProfileManagerProxy", "sendRequest fail " + result);
            // Same cleanup as a share-channel failure, with the send result as the error code.
            if (listeners.containsKey(requestData)) {
                RemoteDeviceInfo info = cache.get(requestData.getDeviceId());
                if (info != null) {
                    cache.delete(info);
                }
                listeners.get(requestData).onSyncFail(result, "send packet fail");
                listeners.remove(requestData);
            }
        }
    }
}
