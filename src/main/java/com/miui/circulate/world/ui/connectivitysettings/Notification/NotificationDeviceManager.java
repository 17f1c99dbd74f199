/*
 * Tracks notification-forwarding peer devices reported by the NotificationTransDeviceManager and
 * keeps them in three concurrent maps keyed by device id: lyra devices, receive-side devices and
 * send-side devices. init fills the receive and send maps from the manager's current client and
 * server lists, and it must run before scanning or status changes can reach the manager. Discovery
 * start and stop and subscribe status pushes are posted to one HandlerThread, so they run in order
 * off the caller's thread. Map updates and the cached device's own status change happen at once on
 * the calling thread. Discovery callbacks put each device into exactly one map and notify the
 * single receive listener for lyra and receive-side devices.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.dist.notification.discover.NotifiDevice;
import com.xiaomi.dist.notification.discover.NotificationTransDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import circulate.logutil.CirculateLog;

public class NotificationDeviceManager implements NotificationTransDeviceManager.IDeviceListener {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile NotificationDeviceManager instance;
    public AtomicBoolean ready = new AtomicBoolean();
    public AtomicBoolean scanning = new AtomicBoolean();
    private DeviceReceiveStrategy.DeviceListener receiveListener;
    private Map lyraDevices = new ConcurrentHashMap<>();
    private Map receiveCachedDevices = new ConcurrentHashMap<>();
    private Map sendCachedDevices = new ConcurrentHashMap<>();
    /**
     * Started in the constructor; its looper backs workHandler, so every posted task runs one
     * after another on this single thread.
     */
    private HandlerThread workThread = new HandlerThread("NotificationDeviceManager");
    private Handler workHandler;
    private NotificationTransDeviceManager manager;

    private NotificationDeviceManager() {
        ready.set(false);
        scanning.set(false);
        workThread.start();
        this.workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Double-checked locking: the unsynchronized read avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each building an
     * instance.
     */
    public static NotificationDeviceManager getInstance() {
        NotificationDeviceManager result = instance;
        if (result == null) {
            synchronized (NotificationDeviceManager.class) {
                if (instance == null) {
                    instance = new NotificationDeviceManager();
                }
                result = instance;
            }
        }
        return result;
    }

    private void cacheReceiveDevice(NotifiDevice device) {
        CirculateLog.logDebug(
                "NotificationDeviceManager", "init: receive cached device:" + device);
        receiveCachedDevices.put(device.getDeviceId(), device);
    }

    private void cacheSendDevice(NotifiDevice device) {
        CirculateLog.logDebug("NotificationDeviceManager", "init: send cached device:" + device);
        sendCachedDevices.put(device.getDeviceId(), device);
    }

    private void applyReceiveStatus(NotifiDevice device, int state) {
        manager.setSubscribeStatus(device, state);
    }

    private void applySendStatus(NotifiDevice device, int state) {
        manager.setSubscribeStatus(device, state);
    }

    /**
     * Runs on the worker thread; manager stays null until init has been called, and in that case
     * the request is only logged.
     */
    private void startScanOnWorker() {
        if (manager == null || workHandler == null) {
            CirculateLog.logDebug(
                    "NotificationDeviceManager", "startScan: mDiscover or mWorkHandler is null");
            return;
        }
        manager.startDiscovery(this);
    }

    private void stopScanOnWorker() {
        if (manager == null || workHandler == null) {
            CirculateLog.logDebug(
                    "NotificationDeviceManager", "stopScan: mDiscover or mWorkHandler is null");
            return;
        }
        manager.stopDiscovery(this);
    }

    public NotifiDevice getReceiveCachedDevice(String deviceId) {
        return (NotifiDevice) receiveCachedDevices.get(deviceId);
    }

    /**
     * Returns a new list copied from the map's values, so callers can iterate over it or change it
     * without touching the cache.
     */
    public List getReceiveCachedDevices() {
        return new ArrayList<>(receiveCachedDevices.values());
    }

    public NotifiDevice getLyraDevice(String deviceId) {
        return (NotifiDevice) lyraDevices.get(deviceId);
    }

    public List getLyraDevices() {
        return new ArrayList<>(lyraDevices.values());
    }

    public List getSendCachedDevices() {
        return new ArrayList<>(sendCachedDevices.values());
    }

    /**
     * Client devices go to the receive cache and server devices to the send cache, which matches
     * how onDeviceFound sorts devices by isServer.
     */
    public void init(Context context) {
        manager = NotificationTransDeviceManager.getInstance(context);
        manager.getClientNotifiDevices()
                .forEach(
                        notifiDevice -> {
                            cacheReceiveDevice(notifiDevice);
                        });
        manager.getServerNotifiDevices()
                .forEach(
                        notifiDevice -> {
                            cacheSendDevice(notifiDevice);
                        });
    }

    /**
     * The order of checks matters: a device reporting isLyra goes only into lyraDevices even if it
     * also reports isServer. A device found again with the same id replaces the earlier entry.
     * Send-side devices raise no listener callback.
     */
    @Override
    public void onDeviceFound(NotifiDevice notifiDevice) {
        CirculateLog.logDebug(
                "NotificationDeviceManager", "onDeviceFoundOrUpdate: " + notifiDevice);
        if (notifiDevice.isLyra()) {
            lyraDevices.put(notifiDevice.getDeviceId(), notifiDevice);
            if (receiveListener != null) {
                receiveListener.onDeviceAdded(notifiDevice);
            }
            return;
        }
        if (notifiDevice.isServer()) {
            sendCachedDevices.put(notifiDevice.getDeviceId(), notifiDevice);
            return;
        }

        receiveCachedDevices.put(notifiDevice.getDeviceId(), notifiDevice);
        if (receiveListener != null) {
            receiveListener.onCacheDeviceFound(notifiDevice);
        }
    }

    /**
     * Uses the same order of checks as onDeviceFound, so a device is removed from the map it was
     * added to. Losing a lyra device calls onDeviceLost, and losing a receive-side device calls
     * onDeviceUnsubscribed.
     */
    @Override
    public void onDeviceLost(NotifiDevice notifiDevice) {
        CirculateLog.logDebug("NotificationDeviceManager", "onDeviceLost: " + notifiDevice);
        if (notifiDevice.isLyra()) {
            lyraDevices.remove(notifiDevice.getDeviceId());
            if (receiveListener != null) {
                receiveListener.onDeviceLost(notifiDevice);
            }
            return;
        }
        if (notifiDevice.isServer()) {
            sendCachedDevices.remove(notifiDevice.getDeviceId());
            return;
        }
        receiveCachedDevices.remove(notifiDevice.getDeviceId());
        if (receiveListener != null) {
            receiveListener.onDeviceUnsubscribed(notifiDevice);
        }
    }

    /**
     * Only the first listener is kept; later calls are ignored until clearReceiveListener sets the
     * field back to null.
     */
    public void setReceiveListener(DeviceReceiveStrategy.DeviceListener listener) {
        if (receiveListener == null) {
            receiveListener = listener;
        }
    }

    /**
     * quitSafely lets tasks that are already due finish before the looper stops. Clearing instance
     * makes the next getInstance build a new manager with a fresh worker thread, and init must be
     * called again on that new manager.
     */
    public void release() {
        lyraDevices.clear();
        receiveCachedDevices.clear();
        sendCachedDevices.clear();

        workThread.quitSafely();
        instance = null;
    }

    /**
     * The cached object's status changes at once, so readers of the cache see the new state, while
     * the manager call is posted to the worker. An unknown id is logged and ignored.
     */
    public void setReceiveSubscribeState(String deviceId, int state) {
        NotifiDevice cachedDevice = (NotifiDevice) receiveCachedDevices.get(deviceId);
        if (cachedDevice == null) {
            CirculateLog.logDebug(
                    "NotificationDeviceManager", "setReceiveCachedDeviceState: device not found");
            return;
        }
        cachedDevice.setSubscribeStatus(state);
        workHandler.post(() -> applyReceiveStatus(cachedDevice, state));
    }

    public void setSendSubscribeState(String deviceId, int state) {
        NotifiDevice cachedDevice = (NotifiDevice) sendCachedDevices.get(deviceId);
        if (cachedDevice == null) {
            CirculateLog.logDebug(
                    "NotificationDeviceManager", "setSendCachedDeviceState: device not found");
            return;
        }
        cachedDevice.setSubscribeStatus(state);
        workHandler.post(() -> applySendStatus(cachedDevice, state));
    }

    /**
     * compareAndSet lets only the false-to-true transition post a start, so repeated calls while
     * scanning post nothing. stopScan uses the reverse transition, so starts and stops alternate
     * on the worker queue.
     */
    public void startScan() {
        if (scanning.compareAndSet(false, true)) {
            workHandler.post(() -> startScanOnWorker());
        } else {
            CirculateLog.logDebug("NotificationDeviceManager", "startScan: already scanning");
        }
    }

    public void stopScan() {
        if (scanning.compareAndSet(true, false)) {
            workHandler.post(() -> stopScanOnWorker());
        } else {
            CirculateLog.logDebug("NotificationDeviceManager", "stopScan: not scanning");
        }
    }

    public void clearReceiveListener(DeviceReceiveStrategy.DeviceListener listener) {
        if (receiveListener != null) {
            receiveListener = null;
        }
    }
}
