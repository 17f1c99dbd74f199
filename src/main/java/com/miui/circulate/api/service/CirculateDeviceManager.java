/*
 * Keeps a process-wide cache of discovered devices, fed by found, updated and lost events that
 * each carry a device and one of its services. An incoming record is merged into any record
 * already cached under the same id, and callers get that cached object back. The record is indexed
 * by id, by base protocol type, and, for base type 65536, by the service's own deviceId. Found
 * events notify listeners and attach pin data from a lazily created PinDeviceManager. release
 * drops all indexes and the pin manager.
 */
package com.miui.circulate.api.service;

import android.text.TextUtils;
import android.util.ArraySet;

import circulate.logutil.CirculateLog;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.manager.DeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class CirculateDeviceManager {
    private static final String TAG = "CirculateDeviceManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CirculateDeviceManager sInstance = null;
    /**
     * Primary index from device id to merged record. A device leaves it only once it has no
     * services left.
     */
    private final Map<String, CirculateDeviceInfo> devicesById = new ConcurrentHashMap();
    /**
     * Maps each base protocol type from CirculateConstants.getBaseType to a map of device id to
     * the same record held in devicesById. The inner maps are ConcurrentHashMaps created on
     * demand.
     */
    private final Map<Integer, Map<String, CirculateDeviceInfo>> devicesByProtocol = new ConcurrentHashMap();
    /**
     * Maps a service's own deviceId to the ids of devices that reported it, in insertion order. It
     * is only filled for base protocol 65536.
     */
    private final Map<String, Set<String>> deviceIdsByServiceId = new ConcurrentHashMap();
    /**
     * Copy-on-write, so listeners can be added or removed while onDeviceFound is iterating over
     * them.
     */
    private List<CirculateDeviceListener> listeners = new CopyOnWriteArrayList();
    /**
     * Created on first use by getPinDeviceManager, then released and reset to null by clearCaches.
     */
    private PinDeviceManager pinDeviceManager = null;

    /**
     * The pin manager is released before being nulled so its worker thread is quit. The next found
     * event then builds a fresh one.
     */
    private void clearCaches() {
        this.devicesById.clear();
        this.devicesByProtocol.clear();
        this.deviceIdsByServiceId.clear();
        if (this.pinDeviceManager != null) {
            this.pinDeviceManager.release();
        }
        this.pinDeviceManager = null;
    }

    private CirculateDeviceManager() {
    }

    public static CirculateDeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (CirculateDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new CirculateDeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Lets callers check whether the singleton exists without creating it.
     */
    public static boolean isInitialized() {
        return sInstance != null;
    }

    private static boolean isSameService(EvreVikInfo service, EvreVikInfo candidate) {
        return candidate.equals(service);
    }

    /**
     * Connection state and service control are replaced outright by the new service's values.
     * Properties are rebuilt from the old entries followed by the new ones, so keys found only in
     * the old service survive.
     */
    private static void mergeService(final EvreVikInfo oldService, EvreVikInfo newService) {
        CirculateLog.logInfo(TAG, "merge service: old(" + oldService + ")");
        oldService.connectState = newService.connectState;
        oldService.setServiceControl(newService.getServiceControl());
        ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder().addAll(oldService.serviceProperties.getAll()).addAll(newService.serviceProperties.getAll());
        oldService.serviceProperties = builder.build();
        CirculateLog.logInfo(TAG, "merge service: new(" + oldService + ")");
    }

    /**
     * Only services of newDevice that equal oldService under EvreVikInfo.equals are
     * merged into it.
     */
    private static void mergeServices(CirculateDeviceInfo newDevice, final EvreVikInfo oldService) {
        newDevice.circulateServices.stream().filter(service -> isSameService(oldService, service)).forEach(service -> mergeService(oldService, service));
    }

    /**
     * Folds newDevice into oldDevice in place and returns oldDevice. With no cached record, or
     * when both are the same object, newDevice itself is returned unchanged. For example, a base
     * type 65536 event for a "Windows" device keeps the old name, while any other event with a
     * non-empty name replaces it.
     */
    private CirculateDeviceInfo mergeDevice(CirculateDeviceInfo oldDevice, CirculateDeviceInfo newDevice, int protocolType) {
        if (oldDevice != null && oldDevice != newDevice) {
            CirculateLog.logInfo(TAG, "merge device: old (" + oldDevice + ")");
            if (protocolType == 262144 && !TextUtils.isEmpty(newDevice.idHash)) {
                oldDevice.idHash = newDevice.idHash;
            }
            if (protocolType == 196608 && TextUtils.equals(newDevice.devicesType, "Windows")) {
                oldDevice.isSupportAudioToPc = newDevice.isSupportAudioToPc;
            }
            if (!TextUtils.isEmpty(newDevice.devicesName) && (protocolType != 65536 || !TextUtils.equals(newDevice.devicesType, "Windows"))) {
                oldDevice.devicesName = newDevice.devicesName;
            }
            if (!TextUtils.isEmpty(newDevice.devicesType)) {
                oldDevice.devicesType = newDevice.devicesType;
            }
            // Null fields on the incoming record mean no data, so they never blank out cached
            // values.
            if (newDevice.order != null) {
                oldDevice.order = newDevice.order;
            }
            if (newDevice.ipMap != null) {
                oldDevice.ipMap = newDevice.ipMap;
            }
            if (newDevice.icon != null) {
                oldDevice.icon = newDevice.icon;
            }
            // canAlonePlay is always overwritten, but alonePlayCapacity is copied only when the
            // new value is 1. So a new value of 0 leaves the cached value as it was.
            oldDevice.canAlonePlay = newDevice.canAlonePlay;
            if (newDevice.alonePlayCapacity == 1) {
                oldDevice.alonePlayCapacity = newDevice.alonePlayCapacity;
            }
            // Without new properties, the old bundle is copied onto the incoming record and the
            // cached record keeps its own. Otherwise the cached bundle is rebuilt with the old
            // entries first and the new ones after.
            if (newDevice.deviceProperties == null) {
                newDevice.deviceProperties = oldDevice.deviceProperties;
            } else {
                ExtraBundle.ExtraBundleBuilder deviceProperties = new ExtraBundle.ExtraBundleBuilder();
                if (oldDevice.deviceProperties != null) {
                    deviceProperties.addAll(oldDevice.deviceProperties.getAll());
                }
                if (newDevice.deviceProperties != null) {
                    deviceProperties.addAll(newDevice.deviceProperties.getAll());
                }
                oldDevice.deviceProperties = deviceProperties.build();
            }
            // Merging must run before the incoming services are added, while the cached collection
            // still holds only the old service objects.
            oldDevice.circulateServices.forEach(service -> mergeServices(newDevice, service));
            oldDevice.circulateServices.addAll(newDevice.circulateServices);
            CirculateLog.logDebug(TAG, "merge device: result (" + oldDevice + ")");
            return oldDevice;
        }
        CirculateLog.logVerbose(TAG, "merge device: return new");
        return newDevice;
    }

    /**
     * Adds (isDiscover) or removes one device id under a service's deviceId; a null or empty id on
     * either side makes it a no-op. A removal leaves the set in the map even when it becomes
     * empty, and getDevicesById then returns null for that key.
     */
    private void refreshDeviceIdCache(boolean isDiscover, String serviceDeviceId, String deviceId) {
        if (TextUtils.isEmpty(serviceDeviceId) || TextUtils.isEmpty(deviceId)) {
            CirculateLog.logVerbose(TAG, "refresh device id cache fail, empty id");
            return;
        }
        CirculateLog.logInfo(TAG, "refresh device id cache: " + isDiscover + ", " + serviceDeviceId + "," + CirculateLog.sanitize(deviceId));
        if (isDiscover) {
            // computeIfAbsent creates each set atomically. The synchronized wrapper guards the
            // LinkedHashSet against concurrent add and remove calls.
            Set<String> deviceIds = this.deviceIdsByServiceId.computeIfAbsent(serviceDeviceId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
            deviceIds.add(deviceId);
        } else if (this.deviceIdsByServiceId.containsKey(serviceDeviceId)) {
            Set<String> deviceIds = this.deviceIdsByServiceId.get(serviceDeviceId);
            deviceIds.remove(deviceId);
        }
    }

    public void addListener(CirculateDeviceListener listener) {
        CirculateLog.logInfo(TAG, "start addListener");
        this.listeners.add(listener);
    }

    /**
     * Shorthand that keeps connecting or connected services cached, only marking them unavailable.
     */
    public void clearProtocol(int protocol) {
        clearProtocolDevices(protocol, true);
    }

    /**
     * Looks up the bucket by base type, but finds each device's service by the exact protocol
     * passed in. When includeConnectDevice is true, services in state 2 or 3 stay cached and are
     * marked unavailable. Every other matching service goes through onDeviceLost, and devices with
     * no matching service are left alone.
     */
    public void clearProtocolDevices(int protocol, boolean includeConnectDevice) {
        int finalProtocol = CirculateConstants.getBaseType(protocol);
        Map<String, ? extends CirculateDeviceInfo> map = this.devicesByProtocol.get(Integer.valueOf(finalProtocol));
        Collection<? extends CirculateDeviceInfo> devices = map != null ? map.values() : null;
        CirculateLog.logDebug(TAG, "clear device protocol: " + protocol + ", ignoreConnectDevice=" + includeConnectDevice);
        if (devices != null && devices.size() > 0) {
            // ConcurrentHashMap iterators are weakly consistent, so onDeviceLost can remove
            // entries from this same bucket during the loop without a
            // ConcurrentModificationException.
            Iterator<? extends CirculateDeviceInfo> it = devices.iterator();
            while (it.hasNext()) {
                CirculateDeviceInfo device = it.next();
                CirculateLog.logInfo(TAG, "clear device: " + device.toSimpleString());
                EvreVikInfo service = device.find(protocol);
                // connecting (2) or connected (3) services are only marked unavailable
                if (service == null || !includeConnectDevice || (service.connectState != 2 && service.connectState != 3)) {
                    if (service != null) {
                        onDeviceLost(device, service);
                    }
                } else {
                    CirculateLog.logVerbose(TAG, "clear device: skip connect device " + device.devicesName + "/" + service.connectState);
                    service.setAvailable(false);
                }
            }
            // Debug-only dump of what remains in the bucket after clearing. Any exception is
            // printed and does not affect the clear itself.
            if (CirculateContext.isDebugEnabled()) {
                try {
                    Map<String, ? extends CirculateDeviceInfo> dumpMap = this.devicesByProtocol.get(Integer.valueOf(finalProtocol));
                    if (dumpMap != null && dumpMap.size() > 0) {
                        Collection<? extends CirculateDeviceInfo> dumpDevices = dumpMap.values();
                        CirculateLog.logInfo(TAG, "dump clearDevice result, finalProtocol=" + finalProtocol + ", protocol=" + protocol);
                        CirculateLog.logInfo(TAG, "---------------------start dump-----------------------------");
                        CirculateLog.logInfo(TAG, "devices size = " + dumpDevices.size());
                        Iterator<? extends CirculateDeviceInfo> dumpIterator = dumpDevices.iterator();
                        while (dumpIterator.hasNext()) {
                            CirculateDeviceInfo dumpDevice = dumpIterator.next();
                            CirculateLog.logInfo(TAG, "deviceId=" + dumpDevice.id + ", devicesName=" + dumpDevice.devicesName);
                            for (EvreVikInfo dumpService : dumpDevice.circulateServices) {
                                CirculateLog.logInfo(TAG, "devicesName=" + dumpDevice.devicesName + ", protocolType = " + dumpService.protocolType + ", connectState = " + dumpService.connectState);
                            }
                        }
                        CirculateLog.logInfo(TAG, "---------------------end dump-------------------------------");
                    } else {
                        CirculateLog.logInfo(TAG, "clearDevice result clean, finalProtocol=" + finalProtocol + ", protocol=" + protocol);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a live view of the id index, not a copy, so it reflects later additions and
     * removals.
     */
    public Collection<? extends CirculateDeviceInfo> getAllDevices() {
        return this.devicesById.values();
    }

    /**
     * Returns null for a null or empty id, or for an id that is not cached.
     */
    public CirculateDeviceInfo getDevice(String deviceId) {
        // The local device is always served by DeviceManager, never by this cache.
        if (TextUtils.equals(deviceId, "local_device_id")) {
            CirculateLog.logInfo(TAG, "get device, id=" + deviceId);
            return ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice();
        }
        if (TextUtils.isEmpty(deviceId) || !this.devicesById.containsKey(deviceId)) {
            return null;
        }
        return this.devicesById.get(deviceId);
    }

    /**
     * Resolves the ids recorded for a service's deviceId into cached records, skipping duplicates
     * and ids no longer in devicesById. Returns null, not an empty list, when nothing is recorded.
     */
    public List<CirculateDeviceInfo> getDevicesById(String serviceDeviceId) {
        Set<String> ids = this.deviceIdsByServiceId.get(serviceDeviceId);
        if (ids != null && ids.size() > 0) {
            List<CirculateDeviceInfo> devices = ids.stream().map(this.devicesById::get).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            return devices;
        }
        return null;
    }

    /**
     * Returns a new list, empty when no bucket exists for the protocol's base type. Changing the
     * list does not touch the cache.
     */
    public List<CirculateDeviceInfo> getDevicesByProtocol(int protocol) {
        List<CirculateDeviceInfo> devices = new ArrayList<>();
        int finalProtocol = CirculateConstants.getBaseType(protocol);
        if (this.devicesByProtocol.get(Integer.valueOf(finalProtocol)) != null) {
            devices.addAll(this.devicesByProtocol.get(Integer.valueOf(finalProtocol)).values());
        }
        CirculateLog.logDebug(TAG, "get device " + protocol + ":" + devices.size());
        return devices;
    }

    public List<CirculateDeviceInfo> getDevicesByProtocols(List<Integer> protocols) {
        // ArraySet drops duplicates, since one device can sit in several buckets or two protocols
        // can share a base type. The result follows the set's order, not the order of protocols.
        ArraySet<CirculateDeviceInfo> devices = new ArraySet<>();
        Iterator<Integer> it = protocols.iterator();
        while (it.hasNext()) {
            Integer protocol = it.next();
            int finalProtocol = CirculateConstants.getBaseType(protocol.intValue());
            Map<String, ? extends CirculateDeviceInfo> map = this.devicesByProtocol.get(Integer.valueOf(finalProtocol));
            Collection<? extends CirculateDeviceInfo> ds = map != null ? map.values() : null;
            if (ds != null) {
                CirculateLog.logInfo(TAG, "getDevices realProtocol device size = " + ds.size());
                devices.addAll((Collection) ds);
                if (CirculateContext.isDebugEnabled()) {
                    try {
                        CirculateLog.logInfo(TAG, "dump getDevices result, realProtocol=" + finalProtocol + ", protocol=" + protocol);
                        CirculateLog.logInfo(TAG, "---------------------start dump-----------------------------");
                        CirculateLog.logInfo(TAG, "devices size = " + ds.size());
                        for (CirculateDeviceInfo dumpDevice : ds) {
                            CirculateLog.logInfo(TAG, "deviceId=" + dumpDevice.id + ", devicesName=" + dumpDevice.devicesName);
                            for (EvreVikInfo dumpService : dumpDevice.circulateServices) {
                                CirculateLog.logInfo(TAG, "devicesName=" + dumpDevice.devicesName + ", protocolType = " + dumpService.protocolType + ", connectState = " + dumpService.connectState);
                            }
                        }
                        CirculateLog.logInfo(TAG, "---------------------end dump-------------------------------");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        CirculateLog.logDebug(TAG, "getDevices protocol size: " + protocols.size() + ", device size=" + devices.size());
        List<CirculateDeviceInfo> result = new ArrayList<>(devices);
        return result;
    }

    /**
     * Merges the event into the cached record, or into the local device for "local_device_id",
     * then notifies listeners and attaches pin data. Only after that is the result indexed by id
     * and base type, so listeners get the merged record before it is stored and before its pin
     * properties are refreshed.
     */
    public CirculateDeviceInfo onDeviceFound(CirculateDeviceInfo device, EvreVikInfo service) {
        CirculateLog.logInfo(TAG, "onDeviceFound: device: " + device.toSimpleString() + " | protocolType=" + service.protocolType);
        int finalProtocol = CirculateConstants.getBaseType(service.protocolType);
        CirculateDeviceInfo result;
        if (TextUtils.equals(device.id, "local_device_id")) {
            CirculateDeviceInfo localDeviceInfo = ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice();
            result = mergeDevice(localDeviceInfo, device, finalProtocol);
        } else {
            result = mergeDevice(this.devicesById.get(device.id), device, finalProtocol);
        }
        for (CirculateDeviceListener listener : this.listeners) {
            // Windows devices are only reported when marked as lyra
            if (!TextUtils.equals(device.devicesType, "Windows") || (device.deviceProperties != null && device.deviceProperties.getBoolean("is_lyra", false))) {
                listener.onDeviceChanged(result);
            }
        }
        // Runs on every found event so the pin time and icon keys match the pin manager's current
        // data. The first call also creates the pin manager.
        getPinDeviceManager().attachPinInfo(result);
        // The bucket is created atomically, so concurrent callers share one bucket.
        this.devicesByProtocol.computeIfAbsent(Integer.valueOf(finalProtocol), k -> new ConcurrentHashMap<>()).put(device.id, result);
        // The record is stored under device.id even for the local device, so the local record also
        // enters the id index.
        this.devicesById.put(device.id, result);
        // Only base type 65536 events maintain the service-id index.
        if (65536 == finalProtocol) {
            refreshDeviceIdCache(true, service.deviceId, result.id);
        }
        return result;
    }

    /**
     * Removes one service from the cached device and drops the device from its base-type bucket;
     * the device stays in devicesById while it has other services. Returns the cached record, or
     * null if the service is null or the device is unknown.
     */
    public CirculateDeviceInfo onDeviceLost(CirculateDeviceInfo device, EvreVikInfo service) {
        if (service == null) {
            CirculateLog.logVerbose(TAG, "onDeviceLost: serviceInfo is null");
            return null;
        }
        CirculateLog.logInfo(TAG, "onDeviceLost: device: " + device.toSimpleString() + " | protocolType=" + service.protocolType);
        if (!this.devicesById.containsKey(device.id)) {
            CirculateLog.logDebug(TAG, "onDeviceLost: no cache device for " + device.devicesName + " (" + service.protocolType + ")");
            return null;
        }
        int finalProtocol = CirculateConstants.getBaseType(service.protocolType);
        CirculateDeviceInfo result = this.devicesById.get(device.id);
        if (result != null) {
            result.remove(service);
            if (result.circulateServices == null || result.circulateServices.size() == 0) {
                this.devicesById.remove(device.id);
            }
        }
        Map<String, ? extends CirculateDeviceInfo> map = this.devicesByProtocol.get(Integer.valueOf(finalProtocol));
        if (map != null) {
            // Removed from the bucket even when the device still has other services of the same
            // base type.
            map.remove(device.id);
            CirculateLog.logInfo(TAG, "onDeviceLost remove: " + this.devicesById.containsKey(device.id) + "," + map.containsKey(device.id));
        }
        if (65536 == finalProtocol) {
            refreshDeviceIdCache(false, service.deviceId, device.id);
        }
        return result;
    }

    /**
     * Performs the same merge and indexing as onDeviceFound, but only for devices already cached,
     * and without notifying listeners or refreshing pin data. An unknown id returns null and adds
     * nothing.
     */
    public CirculateDeviceInfo onDeviceUpdate(CirculateDeviceInfo device, EvreVikInfo service) {
        CirculateLog.logInfo(TAG, "onDeviceUpdate: device: " + device.toSimpleString() + " | protocolType=" + service.protocolType);
        if (!this.devicesById.containsKey(device.id)) {
            CirculateLog.logDebug(TAG, "onDeviceUpdate: no cache device for " + device.devicesName + " (" + service.protocolType + ")");
            return null;
        }
        int finalProtocol = CirculateConstants.getBaseType(service.protocolType);
        CirculateDeviceInfo result = mergeDevice(this.devicesById.get(device.id), device, finalProtocol);
        this.devicesByProtocol.computeIfAbsent(Integer.valueOf(finalProtocol), k -> new ConcurrentHashMap<>()).put(device.id, result);
        this.devicesById.put(device.id, result);
        if (65536 == finalProtocol) {
            refreshDeviceIdCache(true, service.deviceId, result.id);
        }
        return result;
    }

    /**
     * Listeners and the singleton itself survive release; only the device caches and the pin
     * manager are dropped.
     */
    public void release() {
        clearCaches();
    }

    public void removeListener(CirculateDeviceListener listener) {
        CirculateLog.logInfo(TAG, "start removeListener");
        this.listeners.remove(listener);
    }

    /**
     * Built lazily from CirculateContext's Context, so the first found event starts the pin
     * manager's worker thread and its initial load.
     */
    private PinDeviceManager getPinDeviceManager() {
        if (this.pinDeviceManager == null) {
            this.pinDeviceManager = new PinDeviceManager(CirculateContext.getInstance().getContext());
        }
        return this.pinDeviceManager;
    }
}
