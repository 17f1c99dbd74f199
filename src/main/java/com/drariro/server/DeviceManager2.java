/*
 * Merges devices found over several discovery paths (Wi-Fi Display, MelmeZa, QuasaNix, Zenleren,
 * UPnP) into keyed DeviceWrap maps. Each find, update and removal is reported to DeviceListener
 * objects, to remote IMcsDeviceListener callbacks and, for MelmeZa entries, to DeviceStore. Public
 * entry points cache the raw object per protocol, wrap it through DeviceWrapFactory and route it
 * through addDevice into castDevices; UPnP devices and onMelmeZaDeviceFound go asynchronously into
 * localDevices. The add* methods remove or skip entries that share an IP or MAC with the incoming
 * device. Removing a QuasaNix, MelmeZa or Miracast entry re-adds a matching entry of another
 * protocol from the raw caches, and found events feed timing records that reportFoundDevices sends
 * to TrackerManager.
 */
package com.drariro.server;

import android.hardware.display.WifiDisplay;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.api.v1.aidl.IMcsDeviceListener;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.DrariRoLog;
import com.drariro.util.CastTypeUtils;
import com.drariro.util.ThreadPoolHelper;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.upnp.UpnpDevice;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import app.caller.MiracastManager;
import device.api.DeviceEndpoint;
import device3.DeviceType2;
import device3.DeviceWrap;
import device3.DeviceWrapFactory;
import tracking2.TrackerManager;

/**
 * A single instance is shared through getInstance. Three monitors are in use: this (listener
 * lists, DLNA dispatch and clearDlnaDevices), lock (the MelmeZa caches) and the class object
 * (clearAll). Many other public methods, such as updateMiracastDisplays and onQuasanixDeviceFound,
 * take none of them and touch the maps directly.
 */
public class DeviceManager2 {

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed instance once
     * another thread has published it.
     */
    private static volatile DeviceManager2 instance = null;

    /**
     * Monitor held by onMelmeZaDeviceAdded and clearMelmeZaDevices while they read and write
     * melmeZaDevices and melmeZaDevicesById; it is separate from the monitor on this.
     */
    private final Object lock = new Object();
    /**
     * Per-protocol caches. wifiDisplays is keyed by display address, melmeZaDevices by int id,
     * melmeZaDevicesById by the same id as a string, quasanixDevices and dlnaDevices by IP, and
     * zenlerenServices by buildZenlerenKey.
     */
    private Map wifiDisplays = new HashMap();
    private Map melmeZaDevices = new HashMap();
    /**
     * Holds the DeviceWrap built for each accepted MelmeZa device, while melmeZaDevices holds the
     * raw MelmeZaDevice. getDevicesByFlags returns this map when bit 8 is set and bits 1, 2 and 4
     * are clear.
     */
    private Map melmeZaDevicesById = new HashMap();
    private Map quasanixDevices = new HashMap();
    private Map zenlerenServices = new HashMap();
    private Map dlnaDevices = new HashMap();
    /**
     * castDevices holds the merged wrappers from the add* methods. localDevices holds what
     * dispatchDlnaDevice stores, so a MelmeZa device can appear in both maps.
     */
    private Map castDevices = new HashMap();
    private Map localDevices = new HashMap();
    /**
     * Start time in milliseconds per DeviceType2, set by updateOnetrackParams. recordFoundDevice
     * writes a timing record only for a type that has an entry here, so nothing is recorded before
     * a clock is started or after a reset.
     */
    private final Map onetrackTimes = new HashMap();
    /**
     * Count of timing records written since the last reset; each record takes the next value, so
     * the first device recorded after a reset gets rank 1.
     */
    private int foundRank = 0;
    /**
     * Maps with string values for find_time, find_rank and cast_protocol, sent together as one
     * list by reportFoundDevices.
     */
    private final List foundRecords = new ArrayList<>();
    /**
     * Discovery protocol value to rank. Both comparisons that use it treat the larger rank as
     * better, and an unknown protocol gets Integer.MAX_VALUE, which outranks all three listed
     * values.
     */
    private Map protocolPriority;
    /**
     * Device type to rank for shouldReplaceDevice: the three DLNA types share 1 and both MelmeZa
     * types share 2, and the larger rank wins there too. Types without an entry get
     * Integer.MAX_VALUE.
     */
    private Map devicePriority;
    /**
     * In-process listeners, called synchronously from each notify step. addListener and
     * removeListener change the list under the monitor on this, the same monitor held during
     * asynchronous DLNA dispatch.
     */
    private List listeners;
    /**
     * Remote IMcsDeviceListener callbacks. Every traversal here is bracketed by beginBroadcast and
     * finishBroadcast, as RemoteCallbackList requires.
     */
    private final RemoteCallbackList callbacks;

    /**
     * In-process observer. Callbacks run on the thread that made the change; for localDevices
     * changes that is the pool thread used by runAsyncDispatch.
     */
    public interface DeviceListener {
        void onDeviceFound(DeviceWrap device);

        void onDeviceUpdated(DeviceWrap device);

        void onDeviceRemoved(DeviceWrap device);
    }

    /**
     * Fills the two rank tables. For discovery protocols, value 0 ranks 1, value 2 ranks 2 and
     * value 1 ranks 3, so when the earlier tie-breaks do not decide, an incoming protocol-1 device
     * beats a cached protocol-0 one (3 > 1).
     */
    private DeviceManager2() {
        this.protocolPriority = new LinkedHashMap();
        this.devicePriority = new LinkedHashMap();
        this.protocolPriority.put(0, 1);
        this.protocolPriority.put(2, 2);
        this.protocolPriority.put(1, 3);
        this.devicePriority.put(DeviceType2.DLNA_QUASANIX, 1);
        this.devicePriority.put(DeviceType2.DLNA_TV, 1);
        this.devicePriority.put(DeviceType2.DLNA_SPEAKER, 1);
        this.devicePriority.put(DeviceType2.MELMEZA, 2);
        this.devicePriority.put(DeviceType2.MELMEZA_DATA, 2);
        this.listeners = (List) (new ArrayList());
        this.callbacks = new RemoteCallbackList();
    }

    /**
     * Searches castDevices only, skipping any entry whose key equals deviceKey, so a device never
     * matches its own earlier version. Returns the first hit in HashMap order, and any further
     * entries at the same IP are left alone. A null or empty IP returns null.
     */
    private final DeviceWrap findSameIpDevice(String deviceKey, String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        } else {
            DeviceWrap existsDevice = null;
            Set entries = this.castDevices.entrySet();
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                DeviceWrap deviceWrap = (DeviceWrap) entry.getValue();
                if (ip.equals(deviceWrap.getIp()) && !deviceKey.equals(deviceWrap.getKey())) {
                    existsDevice = deviceWrap;
                    break;
                }
            }

            return existsDevice;
        }
    }

    /**
     * Like findSameIpDevice but on MAC. The given MAC is compared case-insensitively against both
     * the Wi-Fi MAC and the P2P MAC of each castDevices entry, so a P2P address can match a Wi-Fi
     * address. Null, empty and the all-zero address return null at once, so entries without a real
     * MAC never pair up.
     */
    private final DeviceWrap findSameMacDevice(String deviceKey, String mac) {
        if (!TextUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac)) {
            DeviceWrap existsDevice = null;
            Set entries = this.castDevices.entrySet();
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                DeviceWrap deviceWrap = (DeviceWrap) entry.getValue();
                if ((mac.equalsIgnoreCase(deviceWrap.getWifiMac()) || mac.equalsIgnoreCase(deviceWrap.getP2pMac())) && !deviceKey.equals(deviceWrap.getKey())) {
                    existsDevice = deviceWrap;
                    break;
                }
            }

            return existsDevice;
        } else {
            return null;
        }
    }

    /**
     * Unlike the two finders above, this scans localDevices and does not skip the incoming key, so
     * an entry already stored under the same key and IP is returned too. A null device returns
     * null, and an exception during the scan is logged and also yields null.
     */
    private final DeviceWrap findExistingDevice(DeviceWrap device) {
        if (device == null) {
            return null;
        }
        DeviceWrap existDevice = null;
        try {
            Iterator iterator = this.localDevices.entrySet().iterator();
            // the last local device with the same IP wins
            DeviceWrap lastMatch = null;
            while (iterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                DeviceWrap deviceWrap = (DeviceWrap) entry.getValue();
                // TextUtils.equals treats two null IPs as equal, so devices without an IP match
                // each other.
                if (TextUtils.equals((CharSequence) device.getIp(), (CharSequence) deviceWrap.getIp())) {
                    lastMatch = deviceWrap;
                }
            }
            existDevice = lastMatch;
        } catch (Throwable t) {
            DrariRoLog.logErrorWithThrowable("ML::DeviceManager", "catch add device to list throwable", t);
        }
        if (existDevice != null) {
            DrariRoLog.logInfoWithTag("ML::DeviceManager", "existDevice: " + existDevice.getName() + ", ip: " + existDevice.getIp() + ", type: " + existDevice.getDeviceType());
        }
        return existDevice;
    }

    private final String buildZenlerenKey(LelinkServiceInfo serviceInfo) {
        return serviceInfo.getIp() + '_' + "xiaomi" + '_' + serviceInfo.getName();
    }


    /**
     * Double-checked lazy creation: the unsynchronized check skips the class monitor once the
     * instance exists, and the second check inside stops two racing threads from both constructing
     * one.
     */
    public static DeviceManager2 getInstance() {
        if(instance == null){
            synchronized (DeviceManager2.class){
                if(instance == null){
                    instance = new DeviceManager2();
                }
            }
        }
        return instance;
    }

    /**
     * A Wi-Fi MAC or P2P MAC shared with a MelmeZa, Miracast or Zenleren entry drops this device. A
     * same-IP entry is removed unless it is MelmeZa or Zenleren.
     */
    private final void addQuasanixDevice(DeviceWrap newDevice) {
        String deviceKey = newDevice.getKey();
        DeviceWrap sameIpDevice = this.findSameIpDevice(deviceKey, newDevice.getIp());
        DeviceType2 deviceType;
        String oldDeviceKey;
        // A same-IP MelmeZa or Zenleren entry is kept, and the QuasaNix device is still added
        // beside it. Any other type at that IP is dropped first.
        if (sameIpDevice != null) {
            deviceType = sameIpDevice.getDeviceType();
            oldDeviceKey = sameIpDevice.getKey();
            if (deviceType != DeviceType2.MELMEZA && deviceType != DeviceType2.MELMEZA_DATA && deviceType != DeviceType2.ZENLEREN) {
                this.castDevices.remove(oldDeviceKey);
                this.notifyDeviceRemoved(sameIpDevice);
            }

        }

        String deviceMac = newDevice.getWifiMac();
        // The P2P MAC is checked before the Wi-Fi MAC and the || stops early, so when the P2P
        // check finds a blocking entry the Wi-Fi check, and any removal it would make, is skipped.
        // Each check may itself remove a non-blocking matching entry.
        boolean hasMacDevice = this.hasValidMacDevice(deviceKey, newDevice.getP2pMac()) || this.hasValidMacDevice(deviceKey, deviceMac);
        if (!hasMacDevice) {
            // Known key: the wrapper is replaced but keeps the first find time, and observers get
            // an update rather than a second find.
            if (this.castDevices.containsKey(deviceKey)) {
                newDevice.setFindTime(((DeviceWrap) this.castDevices.get(deviceKey)).getFindTime());
                this.castDevices.put(deviceKey, newDevice);
                this.notifyDeviceUpdated(newDevice);
            } else {
                // New key: stamped with the current time and announced through recordFoundDevice,
                // then tracked as a found event.
                newDevice.setFindTime(System.currentTimeMillis());
                this.castDevices.put(deviceKey, newDevice);
                this.recordFoundDevice(newDevice);
                this.trackFound(newDevice);
            }
        }

    }

    /**
     * Stores into localDevices, not castDevices, and settles a same-IP clash through
     * shouldReplaceDevice. The incoming device is dropped when it loses; otherwise the old entry
     * is removed and observers are told before the new one is stored. Example: a MELMEZA device
     * arriving at the IP of a DLNA_TV entry has rank 2 against 1, so the DLNA_TV entry is removed
     * and the MelmeZa one is announced.
     */
    private final void addDlnaDevice(DeviceWrap newDevice) {
        String deviceKey = newDevice.getKey();
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "device key: " + deviceKey + ", name: " + newDevice.getName() + ", type: " + newDevice.getDeviceType());
        boolean replaceExists = true;
        DeviceType2 deviceType = null;
        DeviceWrap sameIpDevice = this.findExistingDevice(newDevice);
        String oldDeviceKey;
        if (sameIpDevice != null) {
            replaceExists = this.shouldReplaceDevice(newDevice, sameIpDevice);
            if (!replaceExists) {
                return;
            }

            oldDeviceKey = sameIpDevice.getKey();
            // The old entry is removed before the key check below, so if it had the same key, the
            // incoming device is treated as new, with a fresh find time and a found event.
            this.localDevices.remove(oldDeviceKey);
            this.notifyDeviceRemoved(sameIpDevice);
        }

        // An entry of type DLNA_QUASANIX stored under the same key is never overwritten.
        if (this.localDevices.containsKey(deviceKey)) {
            deviceType = ((DeviceWrap) this.localDevices.get(deviceKey)).getDeviceType();
            if (deviceType == DeviceType2.DLNA_QUASANIX) {
                DrariRoLog.logInfoWithTag("ML::DeviceManager", "ignore, same ip DLNA_QUASANIX device exist");
                return;
            }

            newDevice.setFindTime(((DeviceWrap) this.localDevices.get(deviceKey)).getFindTime());
            this.localDevices.put(deviceKey, newDevice);
            this.notifyDeviceUpdated(newDevice);
        } else {
            newDevice.setFindTime(System.currentTimeMillis());
            this.localDevices.put(deviceKey, newDevice);
            this.recordFoundDevice(newDevice);
            // DLNA-path finds are tracked with a _content suffix on the protocol, unlike
            // trackFound.
            this.trackDlnaFound(newDevice);
        }

    }

    /**
     * A same-IP MelmeZa entry blocks this device. Other Zenleren entries at the same IP stay. Entries
     * of any other type at that IP are removed.
     */
    private final void addZenlerenDevice(DeviceWrap newDevice) {
        String deviceKey = newDevice.getKey();
        // Only the first same-IP entry found is examined.
        DeviceWrap sameIpDevice = this.findSameIpDevice(deviceKey, newDevice.getIp());
        DeviceType2 deviceType;
        String oldDeviceKey;
        if (sameIpDevice != null) {
            deviceType = sameIpDevice.getDeviceType();
            oldDeviceKey = sameIpDevice.getKey();
            if (deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA) {
                return;
            }

            if (deviceType != DeviceType2.ZENLEREN) {
                this.castDevices.remove(oldDeviceKey);
                this.notifyDeviceRemoved(sameIpDevice);
            }
        }

        if (this.castDevices.containsKey(deviceKey)) {
            newDevice.setFindTime(((DeviceWrap) this.castDevices.get(deviceKey)).getFindTime());
            this.castDevices.put(deviceKey, newDevice);
            this.notifyDeviceUpdated(newDevice);
        } else {
            newDevice.setFindTime(System.currentTimeMillis());
            this.castDevices.put(deviceKey, newDevice);
            this.recordFoundDevice(newDevice);
            this.trackFound(newDevice);
        }

    }

    /**
     * MelmeZa always wins. Any other key sharing its IP or Wi-Fi MAC is removed. The IP match is
     * removed first, so the MAC search cannot find it again.
     */
    private final void addMelmeZaDevice(DeviceWrap newDevice) {
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "insertMelmeZa: " + newDevice.toString());
        String deviceKey = newDevice.getKey();
        // A same-IP entry of any type, even another MelmeZa key, is removed without looking at its
        // type.
        DeviceWrap sameIpDevice = this.findSameIpDevice(deviceKey, newDevice.getIp());
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "existIpDevice: " + sameIpDevice);
        if (sameIpDevice != null) {
            this.castDevices.remove(sameIpDevice.getKey());
            this.notifyDeviceRemoved(sameIpDevice);
        }

        // Only the new device's Wi-Fi MAC is searched, though it is matched against both MACs of
        // each existing entry.
        DeviceWrap sameMacDevice = this.findSameMacDevice(deviceKey, newDevice.getWifiMac());
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "existMacDevice: " + sameMacDevice);
        if (sameMacDevice != null) {
            this.castDevices.remove(sameMacDevice.getKey());
            this.notifyDeviceRemoved(sameMacDevice);
        }

        if (this.castDevices.containsKey(deviceKey)) {
            newDevice.setFindTime(((DeviceWrap) this.castDevices.get(deviceKey)).getFindTime());
            this.castDevices.put(deviceKey, newDevice);
            this.notifyDeviceUpdated(newDevice);
        } else {
            newDevice.setFindTime(System.currentTimeMillis());
            this.castDevices.put(deviceKey, newDevice);
            this.recordFoundDevice(newDevice);
            this.trackFound(newDevice);
        }

    }

    /**
     * Matched on P2P MAC only. A MelmeZa entry blocks this device. Any other matching entry,
     * including another Miracast key, is removed.
     */
    private final void addMiracastDevice(DeviceWrap newDevice) {
        String deviceKey = newDevice.getKey();
        // The P2P MAC is compared with both MACs of existing entries, so a QuasaNix entry whose
        // Wi-Fi MAC equals this P2P MAC is also replaced.
        DeviceWrap sameMacDevice = this.findSameMacDevice(deviceKey, newDevice.getP2pMac());
        DeviceType2 deviceType;
        String oldDeviceKey;
        if (sameMacDevice != null) {
            deviceType = sameMacDevice.getDeviceType();
            oldDeviceKey = sameMacDevice.getKey();
            if (deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA) {
                return;
            }

            this.castDevices.remove(oldDeviceKey);
            this.notifyDeviceRemoved(sameMacDevice);
        }

        if (this.castDevices.containsKey(deviceKey)) {
            newDevice.setFindTime(((DeviceWrap) this.castDevices.get(deviceKey)).getFindTime());
            this.castDevices.put(deviceKey, newDevice);
            this.notifyDeviceUpdated(newDevice);
        } else {
            newDevice.setFindTime(System.currentTimeMillis());
            this.castDevices.put(deviceKey, newDevice);
            this.recordFoundDevice(newDevice);
            this.trackFound(newDevice);
        }
    }

    /**
     * Only MelmeZa and DLNA types reach localDevices. Other types are dropped without a log.
     */
    private final void dispatchDlnaDevice(DeviceWrap dlnaDevice) {
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "DrariRoDeviceWrap, device: " + dlnaDevice);
        // Runs under the monitor on this, because runAsyncDispatch is its only caller here.
        switch (dlnaDevice.getDeviceType()) {
            case MELMEZA:
            case MELMEZA_DATA:
            case DLNA_QUASANIX:
            case DLNA_TV:
            case DLNA_SPEAKER:
                this.addDlnaDevice(dlnaDevice);
                break;
        }

    }

    /**
     * Writes one entry to DeviceStore through the application's ContentResolver, keyed by the
     * device id hash; a device without one is skipped. Category and device type are fixed strings.
     * The state is 8 for the device MirrorCastManager is currently mirroring and 1 for any other.
     * Bluetooth MAC, IP and P2P MAC go into private data only when non-empty.
     */
    private static void publishDeviceInfo(DeviceWrap device) {
        DeviceInfo.Builder builder = null;
        if (TextUtils.isEmpty(device.getDevice().getIdHash())) {
            return;
        }

        builder = new DeviceInfo.Builder()
                .setId(device.getDevice().getIdHash())
                .setCategory("nearby")
                .setDeviceType("TV")
                .setMac(device.getWifiMac())
                .setTitle(device.getName());
        final MirrorCastManager instance = MirrorCastManager.getInstance();
        final boolean casting = instance.isCasting();
        final MirrorCastManager instance2 = MirrorCastManager.getInstance();
        final DeviceWrap currentDeviceInfo = instance2.getCurrentDeviceInfo();
        // The || stops at !casting, so the current device is read only while mirroring is active.
        if (!casting || (!currentDeviceInfo.getKey().equals(device.getKey()))) {
            builder.setState(1);
        } else {
            builder.setState(8);
        }
        String bluetoothMac = device.getDevice().getBleMac();
        if (!TextUtils.isEmpty(bluetoothMac)) {
            builder.putPrivateData("bluetoothMac", bluetoothMac);
        }
        String ip = device.getIp();
        if (!TextUtils.isEmpty(ip)) {
            builder.putPrivateData("ip", ip);
        }
        String p2pMac = device.getP2pMac();
        if (!TextUtils.isEmpty(p2pMac)) {
            builder.putPrivateData("p2pMac", p2pMac);
        }
        DeviceStore.addDevice(DrariRoApplication.getSharedAppContext().getContentResolver(), builder.build());
    }

    /**
     * Removes the DeviceStore entry by the same id hash publishDeviceInfo used; a device without
     * one is left alone.
     */
    private static void removeDeviceInfo(DeviceWrap device) {
        String id = device.getDevice().getIdHash();
        if (!TextUtils.isEmpty(id)) {
            DeviceStore.removeDevice(DrariRoApplication.getSharedAppContext().getContentResolver(), id);
        }
    }

    /**
     * Only MelmeZa types that have an IP are published. The write runs on the thread pool, off the
     * caller's thread.
     */
    private void publishIfNeeded(DeviceWrap device) {
        if ((device.getDeviceType() == DeviceType2.MELMEZA || device.getDeviceType() == DeviceType2.MELMEZA_DATA) && !TextUtils.isEmpty(device.getIp())) {
            ThreadPoolHelper.execute(() -> {
                DeviceManager2.publishDeviceInfo(device);
            });
        }

    }

    /**
     * Unlike publishIfNeeded, no IP check is made, so a MelmeZa entry without an IP still gets a
     * removal by id hash. The removal also runs on the thread pool.
     */
    private void unpublishIfNeeded(DeviceWrap device) {
        if (device.getDeviceType() == DeviceType2.MELMEZA || device.getDeviceType() == DeviceType2.MELMEZA_DATA) {
            ThreadPoolHelper.execute(() -> {
                DeviceManager2.removeDeviceInfo(device);
            });
        }
    }

    /**
     * Common step for every new key in either map. When updateOnetrackParams has started a clock
     * for the type, a timing record is appended first: a clock started at 1000 ms and a device
     * found at 1350 ms gives find_time 350, and the third such device gets find_rank 3. Then the
     * device is broadcast to remote callbacks, published to DeviceStore if MelmeZa, and passed to
     * each DeviceListener.
     */
    private final void recordFoundDevice(DeviceWrap newDevice) {
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "onDisplayDeviceFound: " + newDevice);
        DeviceType2 type = newDevice.getDeviceType();
        Long foundTime = (Long) this.onetrackTimes.get(type);
        if (foundTime != null) {
            long findTime = System.currentTimeMillis() - foundTime;
            // Incremented only when a record is written, so ranks have no gaps.
            ++this.foundRank;
            String castProtocol = DeviceWrap.getSubProtocol(newDevice);
            Map record = new HashMap();
            record.put("find_time", String.valueOf(findTime));
            record.put("find_rank", String.valueOf(this.foundRank));
            record.put("cast_protocol", castProtocol);
            this.foundRecords.add(record);
        }

        this.broadcastFound(newDevice);
        this.publishIfNeeded(newDevice);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener listener = (DeviceListener) iterator.next();
            listener.onDeviceFound(newDevice);
        }

    }

    /**
     * Removal order: remote lost broadcast, DeviceStore removal for MelmeZa types, then each
     * DeviceListener.
     */
    private final void notifyDeviceRemoved(DeviceWrap device) {
        this.broadcastLost(device);
        this.unpublishIfNeeded(device);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener listener = (DeviceListener) iterator.next();
            listener.onDeviceRemoved(device);
        }

    }

    /**
     * Remote callbacks see an update as a lost event followed by a found event for the same key,
     * while DeviceListener objects get onDeviceUpdated. If broadcastLost skips because media
     * casting is active, the found event is still sent.
     */
    private final void notifyDeviceUpdated(DeviceWrap device) {
        this.broadcastLost(device);
        this.broadcastFound(device);
        this.publishIfNeeded(device);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener listener = (DeviceListener) iterator.next();
            listener.onDeviceUpdated(device);
        }

    }

    /**
     * Sends onDeviceFound2 with the key, name, type string, both MACs and the connect time as a
     * string. finishBroadcast sits in finally, so the list is released even when a callback
     * throws; an IllegalStateException or RemoteException is then printed and not passed on.
     */
    private final void broadcastFound(DeviceWrap newDevice) {
        try {
            int callbackCount = this.callbacks.beginBroadcast();

            try {
                for (int i = 0; i < callbackCount; ++i) {
                    ((IMcsDeviceListener) this.callbacks.getBroadcastItem(i)).onDeviceFound2(newDevice.getKey(), newDevice.getName(), MiracastManager.deviceTypeToString(newDevice.getDeviceType()), newDevice.getP2pMac(), newDevice.getWifiMac(), String.valueOf(newDevice.getConnectTime()));
                }
            } finally {
                this.callbacks.finishBroadcast();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * While MediaCastManager reports casting, only the three DLNA types are announced as lost;
     * MelmeZa, Miracast, QuasaNix and Zenleren losses are logged and dropped. Otherwise every
     * callback receives onDeviceLost with the key, using the same begin and finish pairing as
     * broadcastFound.
     */
    private final void broadcastLost(DeviceWrap deviceWrap) {
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "onRemoteDeviceLost");
        MediaCastManager mediaCastManager = MediaCastManager.getInstance();
        boolean isCasting = mediaCastManager.isCasting();
        if (isCasting && deviceWrap.getDeviceType() != DeviceType2.DLNA_QUASANIX && deviceWrap.getDeviceType() != DeviceType2.DLNA_TV && deviceWrap.getDeviceType() != DeviceType2.DLNA_SPEAKER) {
            DrariRoLog.logInfoWithTag("ML::DeviceManager", "type:" + deviceWrap.getDeviceType() + ", no dlna device, ignore!");
        } else {
            try {
                int callbackCount = this.callbacks.beginBroadcast();

                try {
                    for (int i = 0; i < callbackCount; ++i) {
                        DrariRoLog.logInfoWithTag("ML::DeviceManager", "onRemoteDeviceLost onDeviceLost device key: " + deviceWrap.getKey());
                        ((IMcsDeviceListener) this.callbacks.getBroadcastItem(i)).onDeviceLost(deviceWrap.getKey());
                    }
                } finally {
                    this.callbacks.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a found event whose cast_protocol is the sub-protocol plus _content. peer_device_id
     * is added only when the hash is non-null, while manufacturer and brand are always put. Any
     * Throwable, errors included, is logged and swallowed, so a tracking failure does not reach
     * the caller.
     */
    private final void trackDlnaFound(DeviceWrap foundDevice) {
        try {
            Map val = new HashMap();
            String castProtocol = DeviceWrap.getSubProtocol(foundDevice) + "_content";
            val.put("cast_protocol", castProtocol);
            val.put("manufacturer", foundDevice.getModel());
            String peerDeviceId = DeviceWrap.getDeviceHash(foundDevice);
            if (peerDeviceId != null) {
                val.put("peer_device_id", peerDeviceId);
            }

            String peerDeviceBrand = DeviceWrap.getBrand(foundDevice);
            val.put("peer_device_brand", peerDeviceBrand);
            TrackerManager.getInstance().track("found", val);
        } catch (Throwable it) {
            DrariRoLog.logErrorWithThrowable("ML::DeviceManager", "catch protocolDlnaFoundTrack error", it);
        }

    }

    /**
     * Same event as trackDlnaFound, without the suffix. It catches only Exception, so an Error
     * still reaches the add* caller, after the device is already stored and announced.
     */
    private final void trackFound(DeviceWrap foundDevice) {
        try {
            Map val = new HashMap();
            String castProtocol = DeviceWrap.getSubProtocol(foundDevice);
            val.put("cast_protocol", castProtocol);
            val.put("manufacturer", foundDevice.getModel());
            String peerDeviceId = DeviceWrap.getDeviceHash(foundDevice);
            if (peerDeviceId != null) {
                val.put("peer_device_id", peerDeviceId);
            }

            String peerDeviceBrand = DeviceWrap.getBrand(foundDevice);
            val.put("peer_device_brand", peerDeviceBrand);
            TrackerManager.getInstance().track("found", val);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::DeviceManager", "catch protocolFoundTrack error: " + e.getMessage());
        }

    }

    /**
     * Runs after a QuasaNix entry is removed. The first cached Zenleren service with the same IP
     * is wrapped again, given its cache key and sent through addDevice, where the usual Zenleren
     * clash rules apply. Nothing happens if no service matches.
     */
    private final void reAddZenlerenDevice(DeviceWrap resetDevice) {
        String ip = resetDevice.getIp();
        LelinkServiceInfo zenlerenService = this.findZenlerenServiceByIp(ip);
        if (zenlerenService != null) {
            DeviceWrap zenlerenDevice = DeviceWrapFactory.createZenlerenDeviceWithScore(zenlerenService);
            zenlerenDevice.setKey(this.buildZenlerenKey(zenlerenService));
            this.addDevice(zenlerenDevice);
        }

    }

    /**
     * Linear scan of zenlerenServices that returns the first IP match in HashMap order;
     * TextUtils.equals makes a null IP match a service with a null IP.
     */
    private LelinkServiceInfo findZenlerenServiceByIp(String ip) {
        for (Object service : this.zenlerenServices.values()) {
            if (TextUtils.equals(ip, ((LelinkServiceInfo) service).getIp())) {
                return (LelinkServiceInfo) service;
            }
        }
        return null;
    }

    /**
     * The key is looked up as given; both callers pass an IP, so only localDevices entries stored
     * under that IP are found. When isNotify is false the entry disappears without any broadcast
     * or listener call.
     */
    private final void removeLocalDevice(String deviceIp, boolean isNotify) {
        DeviceWrap removeDevice = (DeviceWrap) this.localDevices.get(deviceIp);
        if (removeDevice != null) {
            this.localDevices.remove(deviceIp);
            if (isNotify) {
                this.notifyDeviceRemoved(removeDevice);
            }
        }

    }

    /**
     * Fallback order: a Miracast display cached under the Wi-Fi MAC, then an QuasaNix endpoint under
     * the IP, then a Zenleren service under the IP. Only the first hit is re-added.
     */
    private final void reAddMelmeZaDevice(DeviceWrap resetDevice) {
        String deviceMac = resetDevice.getWifiMac();
        DeviceWrap readdedDevice;
        // Each re-added wrapper still goes through addDevice, so its own clash rules can block it
        // or replace other entries.
        if (this.wifiDisplays.containsKey(deviceMac)) {
            readdedDevice = DeviceWrapFactory.createMiracastDeviceWithScore((WifiDisplay) this.wifiDisplays.get(deviceMac));
            this.addDevice(readdedDevice);
        } else {
            String deviceIp = resetDevice.getIp();
            if (this.quasanixDevices.containsKey(deviceIp)) {
                readdedDevice = DeviceWrapFactory.createQuasaNixDeviceWithScore((DeviceEndpoint) this.quasanixDevices.get(deviceIp));
                this.addDevice(readdedDevice);
            } else {
                LelinkServiceInfo zenlerenService = this.findZenlerenServiceByIp(deviceIp);
                if (zenlerenService != null) {
                    readdedDevice = DeviceWrapFactory.createZenlerenDeviceWithScore(zenlerenService);
                    // The key is rebuilt so it equals the zenlerenServices key, as
                    // updateZenlerenDevices does.
                    readdedDevice.setKey(this.buildZenlerenKey(zenlerenService));
                    this.addDevice(readdedDevice);
                }

            }
        }
    }

    /**
     * Re-adds the first cached QuasaNix endpoint whose P2P or Wi-Fi MAC equals the removed P2P MAC.
     */
    private final void reAddMiracastDevice(DeviceWrap resetDevice) {
        // The match uses String.equals, so it is case-sensitive, unlike findSameMacDevice. The
        // wifiMac property name is the same one onQuasanixDeviceFound checks.
        String deviceP2pMac = resetDevice.getP2pMac();
        Set entries = this.quasanixDevices.entrySet();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            DeviceEndpoint deviceEndpoint = (DeviceEndpoint) entry.getValue();
            String p2pMac = (String) deviceEndpoint.getProperties().get("p2pMac");
            String deviceWifiMac = (String) deviceEndpoint.getProperties().get("wifiMac");
            if (deviceP2pMac.equals(p2pMac) || deviceP2pMac.equals(deviceWifiMac)) {
                DeviceWrap quasanixDevice = DeviceWrapFactory.createQuasaNixDeviceWithScore(deviceEndpoint);
                this.addDevice(quasanixDevice);
                break;
            }
        }

    }

    /**
     * 是否替换已存在的设备
     *
     * @param currentDevice    当前的设备
     * @param alreadyAddDevice 已添加的设备
     * @return 返回true，则会将当前设备添加到集合中
     */
    private final boolean shouldReplaceDevice(DeviceWrap currentDevice, DeviceWrap alreadyAddDevice) {
        // addDlnaDevice calls this only after findExistingDevice returned a non-null entry.
        if (currentDevice == null) return false;
        DeviceType2 alreadyType = alreadyAddDevice.getDeviceType();
        DeviceType2 currentType = currentDevice.getDeviceType();

        try {
            // Existing MELMEZA (2) against incoming DLNA_TV (1) keeps the existing one. Incoming
            // MELMEZA over an existing DLNA type replaces it. At equal priority, non-MelmeZa raw
            // devices always keep the existing entry.
            Integer alreadyPriority = (Integer) devicePriority.getOrDefault(alreadyType, Integer.MAX_VALUE);
            Integer currentPriority = (Integer) devicePriority.getOrDefault(currentType, Integer.MAX_VALUE);
            if (alreadyPriority > currentPriority) {
                DrariRoLog.logDebug("ML::DeviceManager", "already add advanced dlna device, skip");
                // 已存在更优先协议的设备，忽略
                return false;
            } else if (alreadyPriority.equals(currentPriority)) {
                DrariRoLog.logDebug("ML::DeviceManager", "equals priority");
                Object alreadyDevice = alreadyAddDevice.getRawDevice();
                Object currentDevice2 = currentDevice.getRawDevice();
                if (alreadyDevice instanceof MelmeZaDevice && currentDevice2 instanceof MelmeZaDevice) {
                    MelmeZaDevice existsMelmeZaDevice = (MelmeZaDevice) alreadyDevice;
                    MelmeZaDevice currentMelmeZaDevice = (MelmeZaDevice) currentDevice2;
                    int alreadyExistProtocol = existsMelmeZaDevice.getDiscoveryProtocol();
                    int currentProtocol = currentMelmeZaDevice.getDiscoveryProtocol();
                    // discovery protocol bits 4 and 8 mark a lyra device
                    if ((currentProtocol & 4) != 0 || (currentProtocol & 8) != 0) {
                        return true;
                    }

                    if ((alreadyExistProtocol & 4) != 0 || (alreadyExistProtocol & 8) != 0) {
                        DrariRoLog.logDebug("ML::DeviceManager", "already existed device is lyra, skip");
                        return false;
                    }

                    // LAN P2P support counts only when neither side has protocol bit 4 or 8; a
                    // value of exactly 1 wins, and the incoming device is checked first.
                    if (currentMelmeZaDevice.getRemoteDeviceSupportLanP2P() == 1) {
                        return true;
                    }

                    if (existsMelmeZaDevice.getRemoteDeviceSupportLanP2P() == 1) {
                        DrariRoLog.logDebug("ML::DeviceManager", "exist device support Auth, skip");
                        return false;
                    }

                    // Last tie-break: a strictly higher protocol rank replaces. Example: existing
                    // protocol 0 (rank 1) and incoming protocol 2 (rank 2) give 2 > 1, so the
                    // incoming device replaces it; two devices both on protocol 2 keep the
                    // existing one.
                    int currentPriority2 = (Integer) protocolPriority.getOrDefault(currentProtocol, Integer.MAX_VALUE);
                    int alreadyExistPriority = (Integer) protocolPriority.getOrDefault(alreadyExistProtocol, Integer.MAX_VALUE);
                    if (currentPriority2 > alreadyExistPriority) {
                        return true;
                    }
                    DrariRoLog.logDebug("ML::DeviceManager", "already exist advanced melmeza device, skip");
                    return false;
                } else {
                    DrariRoLog.logDebug("ML::DeviceManager", "exist device type: " + alreadyAddDevice.getDeviceType() + ", current device type: " + currentDevice.getDeviceType());
                    return false;
                }
            } else {
                return true;
            }
        } catch (Throwable e) {
            // Any Throwable is logged and keeps the existing entry.
            DrariRoLog.logErrorWithThrowable("ML::DeviceManager", "catch add device to list throwable", e);
            return false;
        }
    }

    /**
     * Removes with notification. The type guard in removeDeviceByKeyAndType leaves a key held by
     * another protocol's entry alone.
     */
    private final void removeDeviceByKey(String key, DeviceType2 type) {
        this.removeDeviceByKeyAndType(key, type, true);
    }

    /**
     * Removes the castDevices entry under key only when its stored type equals type, so a key now
     * held by a different type is left untouched. After removal, QuasaNix, MelmeZa and Miracast
     * entries trigger a re-add attempt from the other protocols' raw caches; Zenleren entries do
     * not. The re-add runs even when isNeedNotify is false, and a re-added entry is announced
     * through the usual add path.
     */
    private final void removeDeviceByKeyAndType(String key, DeviceType2 type, boolean isNeedNotify) {
        DeviceWrap removedDevice = (DeviceWrap) this.castDevices.get(key);
        if (removedDevice != null && removedDevice.getDeviceType() == type) {
            this.castDevices.remove(key);
            if (isNeedNotify) {
                this.notifyDeviceRemoved(removedDevice);
            }

            switch (type) {
                case QUASANIX:
                    this.reAddZenlerenDevice(removedDevice);
                    break;
                case MELMEZA:
                case MELMEZA_DATA:
                    this.reAddMelmeZaDevice(removedDevice);
                    break;
                case MIRACAST:
                    this.reAddMiracastDevice(removedDevice);
                    break;
            }
        }

    }

    /**
     * Clears the clocks, the rank counter and the records, so new records need another
     * updateOnetrackParams call.
     */
    private final void resetOnetrackParams() {
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "reset onetrack params");
        this.onetrackTimes.clear();
        this.foundRank = 0;
        this.foundRecords.clear();
    }

    /**
     * Hands the device to an asynchronous task and returns at once. The task holds the monitor on
     * this, so it cannot run alongside addListener, removeListener, registerListener or
     * clearDlnaDevices, but two dispatches may finish in either order.
     */
    private final void runAsyncDispatch(DeviceWrap dlnaDevice) {
        CompletableFuture.runAsync(() -> {
            synchronized (this) {
                this.dispatchDlnaDevice(dlnaDevice);
            }
        });
    }

    /**
     * Routes by type to the castDevices add* methods. The three DLNA types have no case and are
     * ignored here; they reach localDevices only through dispatchDlnaDevice.
     */
    private void addDevice(DeviceWrap device) {
        DeviceType2 deviceType = device.getDeviceType();
        switch (deviceType) {
            case QUASANIX:
                this.addQuasanixDevice(device);
                break;
            case ZENLEREN:
                this.addZenlerenDevice(device);
                break;
            case MIRACAST:
                this.addMiracastDevice(device);
                break;
            case MELMEZA:
            case MELMEZA_DATA:
                this.addMelmeZaDevice(device);
                break;
        }
    }

    /**
     * Decides whether a newly seen MelmeZa device replaces the one cached under the same id. A null
     * device returns false. An unknown id returns true.
     */
    private final boolean shouldCacheMelmeZa(MelmeZaDevice device, int flag) {
        if (device == null) return false;
        MelmeZaDevice existsDevice = (MelmeZaDevice) this.melmeZaDevices.get(device.getId());
        if (existsDevice == null) return true;

        int protocol = device.getDiscoveryProtocol();
        int existProtocol = existsDevice.getDiscoveryProtocol();
        DrariRoLog.logInfoWithTag("ML::DeviceManager", "cacheMelmeZaDeviceIfNeed: flag= " + CastTypeUtils.flagToString(flag) + ", \nexistDevice(" + MelmeZaAdmin.protocolToString(existProtocol) + " | " + MelmeZaAdmin.supportTypeToString(existsDevice.getSupportType()) + " | " + existsDevice.getRemoteDeviceSupportLanP2P() + ")\n" + "device(" + MelmeZaAdmin.protocolToString(protocol) + " | " + MelmeZaAdmin.supportTypeToString(device.getSupportType()) + " | " + device.getRemoteDeviceSupportLanP2P() + ")");
        // Flag bit 4 protects a cached device with support type 2 from an incoming one without it.
        // This check runs before the protocol bits 4 and 8, so it wins even when the incoming
        // protocol carries one of them.
        if ((flag & 4) == 4 && existsDevice.getSupportType() == 2 && device.getSupportType() != 2) {
            return false;
        } else if ((protocol & 4) != 0) {
            return true;
        } else if ((protocol & 8) != 0) {
            return true;
        } else if ((existProtocol & 4) != 0) {
            return false;
        } else if ((existProtocol & 8) != 0) {
            return false;
        } else if (device.getRemoteDeviceSupportLanP2P() == 1) {
            return true;
        } else if (existsDevice.getRemoteDeviceSupportLanP2P() == 1) {
            return false;
        } else {
            // Unlike shouldReplaceDevice, equal rank replaces here. Example: cached protocol 1
            // (rank 3) and incoming protocol 0 (rank 1) give 1 >= 3, false, so the cache keeps
            // protocol 1; two protocol-0 devices give 1 >= 1, so the newer one is cached.
            int protocoolPriority = (Integer) this.protocolPriority.getOrDefault(protocol, Integer.MAX_VALUE);
            int existProtocolPriority = (Integer) this.protocolPriority.getOrDefault(existProtocol, Integer.MAX_VALUE);
            return protocoolPriority >= existProtocolPriority;
        }
    }


    /**
     * True means another key of type MelmeZa, Miracast or Zenleren shares this MAC. A matching entry
     * of any other type is removed and notified, and the result is false.
     */
    private final boolean hasValidMacDevice(String deviceKey, String mac) {
        // Only null is rejected here; empty and all-zero MACs reach findSameMacDevice, which
        // returns null for them.
        if (mac == null) return false;

        DeviceWrap sameDevice = this.findSameMacDevice(deviceKey, mac);
        if (sameDevice == null) return false;


        DeviceType2 deviceType = sameDevice.getDeviceType();
        String oldDeviceKey = sameDevice.getKey();
        if (deviceType != DeviceType2.MELMEZA && deviceType != DeviceType2.MELMEZA_DATA && deviceType != DeviceType2.MIRACAST && deviceType != DeviceType2.ZENLEREN) {
            this.castDevices.remove(oldDeviceKey);
            this.notifyDeviceRemoved(sameDevice);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later changes and can alter it.
     */
    public java.util.Map getMelmeZaDevicesById() {
        return this.melmeZaDevicesById;
    }

    /**
     * Live map as well.
     */
    public Map getCastDevices() {
        return this.castDevices;
    }

    /**
     * The IP is used both as the raw cache key and as the castDevices key to remove. Removing the
     * QuasaNix entry may re-add a Zenleren entry at that IP. A null endpoint is ignored.
     */
    public void removeQuasanixDevice(DeviceEndpoint device) {
        if (device == null) {
            return;
        }
        String ip = device.getIp();
        this.quasanixDevices.remove(ip);
        this.removeDeviceByKey(ip, DeviceType2.QUASANIX);
    }

    /**
     * Drops the raw cache entry and the localDevices entry stored under the same IP, notifying
     * observers. A null device is ignored.
     */
    public void removeDlnaDevice(UpnpDevice device) {
        if (device == null) return;
        String ip = device.getIp();
        this.dlnaDevices.remove(ip);
        this.removeLocalDevice(ip, true);
    }

    public void removeListener(DeviceListener listener) {
        synchronized (this) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Endpoints without a usable Wi-Fi MAC (empty or all zeros) are ignored and not cached. The
     * raw endpoint is cached by IP before wrapping, so reAddMelmeZaDevice and reAddMiracastDevice
     * can find it later.
     */
    public void onQuasanixDeviceFound(DeviceEndpoint device) {
        if (device == null) return;
        String wifiMac = (String) device.getProperties().get("wifiMac");
        if (TextUtils.isEmpty(wifiMac) || "00:00:00:00:00:00".equals(wifiMac)) return;
        String ip = device.getIp();
        this.quasanixDevices.put(ip, device);
        DeviceWrap newDeviceQuasaNix = DeviceWrapFactory.createQuasaNixDeviceWithScore(device);
        this.addDevice(newDeviceQuasaNix);
    }

    public void onDlnaDeviceFound(UpnpDevice device) {
        if (device == null) return;
        String ip = device.getIp();
        // The raw device is cached by IP at once on the caller's thread; the wrapper reaches
        // localDevices later through the asynchronous dispatch.
        this.dlnaDevices.put(ip, device);
        DeviceWrap newDevice = DeviceWrapFactory.createDlnaDevice(device);
        this.runAsyncDispatch(newDevice);
    }

    /**
     * The id is tried as both MelmeZa types, because only the one whose stored type matches is
     * removed.
     */
    public void removeMelmeZaDevice(int deviceId) {
        // The int id is boxed to Integer, matching the keys onMelmeZaDeviceAdded puts; the by-id
        // map uses the same id as a string.
        this.melmeZaDevices.remove(deviceId);
        this.melmeZaDevicesById.remove(String.valueOf(deviceId));
        this.removeDeviceByKey(String.valueOf(deviceId), DeviceType2.MELMEZA);
        this.removeDeviceByKey(String.valueOf(deviceId), DeviceType2.MELMEZA_DATA);
    }

    /**
     * This path stores the device in localDevices via dispatchDlnaDevice. onMelmeZaDeviceAdded
     * stores it in castDevices.
     */
    public void onMelmeZaDeviceFound(MelmeZaDevice device) {
        if (device == null || TextUtils.isEmpty(device.getIp())) return;
        // Uses the plain factory method, not the WithScore one used on the castDevices path.
        DeviceWrap newDevice = DeviceWrapFactory.createMelmeZaDevice(device);
        this.runAsyncDispatch(newDevice);
    }

    public void addListener(DeviceListener listener) {
        synchronized (this) {
            this.listeners.add(listener);
        }
    }

    /**
     * The check and the cache writes happen under lock, which clearMelmeZaDevices also holds, so a
     * clear cannot interleave with them.
     */
    public void onMelmeZaDeviceAdded(MelmeZaDevice device, int flag) {
        DrariRoLog.logDebug("ML::DeviceManager", "add Melmeza device： " + flag);
        synchronized (this.lock) {
            if (device == null) return;
            int deviceId = device.getId();
            // shouldCacheMelmeZa compares only against melmeZaDevices; a rejected device changes
            // nothing, castDevices included.
            if (!this.shouldCacheMelmeZa(device, flag)) return;
            // The raw device and its wrapper are cached before addDevice, so clearMelmeZaDevices
            // can later reach the castDevices key through the id.
            this.melmeZaDevices.put(deviceId, device);
            DrariRoLog.logInfoWithTag("ML::DeviceManager", "addMelmeZaDevice: " + device.getDeviceType());
            DeviceWrap newDevice = DeviceWrapFactory.createMelmeZaDeviceWithScore(device);
            this.melmeZaDevicesById.put(String.valueOf(deviceId), newDevice);
            this.addDevice(newDevice);
        }

    }

    public void unregisterListener(IMcsDeviceListener listener) {
        synchronized (this) {
            this.callbacks.unregister(listener);
        }
    }

    /**
     * Replays every current entry to the new callback before registering it: all localDevices
     * entries, then castDevices entries except Miracast ones. Later broadcastFound calls do
     * include Miracast entries. A RemoteException or IllegalStateException during the replay ends
     * the replay, but the callback is still registered. Runs under the monitor on this.
     */
    public void registerListener(IMcsDeviceListener listener) {
        synchronized (this) {
            try {
                Iterator iterator = this.localDevices.values().iterator();

                while (iterator.hasNext()) {
                    DeviceWrap localDevice = (DeviceWrap) iterator.next();
                    listener.onDeviceFound2(localDevice.getKey(), localDevice.getName(), MiracastManager.deviceTypeToString(localDevice.getDeviceType()), localDevice.getP2pMac(), localDevice.getWifiMac(), String.valueOf(localDevice.getConnectTime()));
                }

                iterator = this.castDevices.values().iterator();

                while (iterator.hasNext()) {
                    DeviceWrap castDevice = (DeviceWrap) iterator.next();
                    if (DeviceType2.MIRACAST == castDevice.getDeviceType()) {
                        DrariRoLog.logDebug("ML::DeviceManager", "miracast device don't show!");
                    } else {
                        listener.onDeviceFound2(castDevice.getKey(), castDevice.getName(), MiracastManager.deviceTypeToString(castDevice.getDeviceType()), castDevice.getP2pMac(), castDevice.getWifiMac(), String.valueOf(castDevice.getConnectTime()));
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            this.callbacks.register(listener);
        }
    }

    /**
     * Bit 1 starts timing for Miracast, 2 for both MelmeZa types, 4 for QuasaNix, 8 for Zenleren and
     * 0x10 for the three DLNA types. Several bits can be set at once.
     */
    public void updateOnetrackParams(int flag) {
        // One timestamp is shared by all bits set in a call, so find times for those types are
        // measured from the same moment.
        long currentTime = System.currentTimeMillis();
        if ((flag & 1) != 0) {
            this.onetrackTimes.put(DeviceType2.MIRACAST, currentTime);
        }

        if ((flag & 2) != 0) {
            this.onetrackTimes.put(DeviceType2.MELMEZA, currentTime);
            this.onetrackTimes.put(DeviceType2.MELMEZA_DATA, currentTime);
        }

        if ((flag & 4) != 0) {
            this.onetrackTimes.put(DeviceType2.QUASANIX, currentTime);
        }

        if ((flag & 8) != 0) {
            this.onetrackTimes.put(DeviceType2.ZENLEREN, currentTime);
        }

        if ((flag & 0x10) != 0) {
            this.onetrackTimes.put(DeviceType2.DLNA_QUASANIX, currentTime);
            this.onetrackTimes.put(DeviceType2.DLNA_TV, currentTime);
            this.onetrackTimes.put(DeviceType2.DLNA_SPEAKER, currentTime);
        }

    }

    /**
     * A null list clears every Zenleren entry. Otherwise the list is diffed against the cache: keys
     * that are gone are removed, changed or new services are added, and equal ones are left alone.
     */
    public void updateZenlerenDevices(List devices) {
        if (devices == null) {
            this.clearZenlerenDevices();
        } else {
            ArrayList removeKeys = new ArrayList<>();
            HashMap curServices = new HashMap();
            Iterator iterator = devices.iterator();

            while (iterator.hasNext()) {
                LelinkServiceInfo zenlerenService = (LelinkServiceInfo) iterator.next();
                String manufacturer = zenlerenService.getManufacturer();
                // services of this manufacturer are only kept when the debug single-protocol flag is 8
                if (TextUtils.isEmpty(zenlerenService.getIp()) || DebugModeFragment.getSingleProtocolFlag() != 8 && "小米".equals(manufacturer)) {
                    continue;
                }
                // A later service with the same IP and name replaces an earlier one in this map,
                // so duplicates collapse to one key.
                curServices.put(this.buildZenlerenKey(zenlerenService), zenlerenService);
            }

            iterator = this.zenlerenServices.entrySet().iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry cacheEntry = (java.util.Map.Entry) iterator.next();
                String serviceKey = (String) cacheEntry.getKey();
                LelinkServiceInfo cacheService = (LelinkServiceInfo) cacheEntry.getValue();
                if (curServices.containsKey(serviceKey)) {
                    // An unchanged service is dropped from curServices so it is not re-added. A
                    // changed one stays and is added again below, where addZenlerenDevice updates
                    // the stored entry if one exists.
                    if (((LelinkServiceInfo) curServices.get(serviceKey)).equals(cacheService)) {
                        curServices.remove(serviceKey);
                    }
                } else {
                    // Cached keys missing from the new list are collected here and removed after
                    // the loop, so this iterator is not disturbed.
                    removeKeys.add(serviceKey);
                }
            }

            iterator = removeKeys.iterator();

            while (iterator.hasNext()) {
                String removeKey = (String) iterator.next();
                LelinkServiceInfo removeService = (LelinkServiceInfo) this.zenlerenServices.get(removeKey);
                this.zenlerenServices.remove(removeKey);
                // Removal by Zenleren type only; no re-add follows for this type.
                this.removeDeviceByKey(removeKey, DeviceType2.ZENLEREN);
            }

            iterator = curServices.entrySet().iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry addEntry = (java.util.Map.Entry) iterator.next();
                String serviceKey = (String) addEntry.getKey();
                LelinkServiceInfo addService = (LelinkServiceInfo) addEntry.getValue();
                this.zenlerenServices.put(serviceKey, addService);
                DeviceWrap newDeviceZenleren = DeviceWrapFactory.createZenlerenDeviceWithScore(addService);
                // The factory key is overwritten so the castDevices key equals the zenlerenServices
                // key, which removal and clearZenlerenDevices look up.
                newDeviceZenleren.setKey(serviceKey);
                this.addDevice(newDeviceZenleren);
            }
        }
    }

    /**
     * A null array clears every Miracast entry. Otherwise this uses the same diff as
     * updateZenlerenDevices, keyed by device address.
     */
    public void updateMiracastDisplays(WifiDisplay[] displays) {
        if (displays == null) {
            DrariRoLog.logRemoteWithLevel("ML::DeviceManager", "getDisplays null", 1);
            this.clearMiracastDisplays();
        } else {
            ArrayList removeKeys = new ArrayList<>();
            HashMap curDisplays = new HashMap();
            // sb collects display names for the local log, and sbRemote collects the full toString
            // output for the remote log.
            StringBuilder sb = new StringBuilder();
            StringBuilder sbRemote = new StringBuilder();
            sb.append("getDisplays[" + displays.length + "]:");
            sb.append("\n");
            sbRemote.append(sb.toString());

            for (WifiDisplay display : displays) {
                sb.append(display.getDeviceName());
                sb.append("\n");
                sbRemote.append(display.toString());
                sbRemote.append("\n");
                // Unavailable displays are left out of curDisplays, so a cached display that
                // becomes unavailable is removed just like one that vanished.
                if (display.isAvailable()) {
                    String deviceAddress = display.getDeviceAddress();
                    curDisplays.put(deviceAddress, display);
                }
            }

            DrariRoLog.logInfoRemote("ML::DeviceManager", sb.toString(), sbRemote.toString(), 1);

            Iterator iterator = this.wifiDisplays.entrySet().iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry cacheEntry = (java.util.Map.Entry) iterator.next();
                String deviceAddr = (String) cacheEntry.getKey();
                WifiDisplay cacheDisplay = (WifiDisplay) cacheEntry.getValue();
                if (curDisplays.containsKey(deviceAddr)) {
                    if (((WifiDisplay) curDisplays.get(deviceAddr)).equals(cacheDisplay)) {
                        curDisplays.remove(deviceAddr);
                    }
                } else {
                    removeKeys.add(deviceAddr);
                }
            }

            iterator = removeKeys.iterator();

            while (iterator.hasNext()) {
                String removeKey = (String) iterator.next();
                this.wifiDisplays.remove(removeKey);
                // Each removal may re-add a QuasaNix entry whose MAC equals the display's P2P MAC.
                this.removeDeviceByKey(removeKey, DeviceType2.MIRACAST);
            }

            iterator = curDisplays.entrySet().iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry addEntry = (java.util.Map.Entry) iterator.next();
                String deviceAddr = (String) addEntry.getKey();
                WifiDisplay addDisplay = (WifiDisplay) addEntry.getValue();
                this.wifiDisplays.put(deviceAddr, addDisplay);
                DeviceWrap newDeviceMiracast = DeviceWrapFactory.createMiracastDeviceWithScore(addDisplay);
                this.addDevice(newDeviceMiracast);
            }

        }
    }

    /**
     * Zenleren is cleared before QuasaNix and MelmeZa, so their fallbacks cannot re-add Zenleren entries.
     * A Miracast entry re-added by the MelmeZa fallback is removed by the Miracast clear that
     * follows.
     */
    public void clearAll() {
        // Holds the class monitor around the whole sequence; the steps take this and lock
        // themselves where they need them.
        synchronized (DeviceManager2.class) {
            // DLNA entries are cleared without notification.
            this.clearDlnaDevices(false);
            this.clearZenlerenDevices();
            this.clearQuasanixDevices();
            this.clearAllMelmeZaDevices();
            this.clearMiracastDisplays();
            // The final clears drop anything the per-protocol clears did not reach, without
            // notifying anyone.
            this.castDevices.clear();
            this.localDevices.clear();
        }
    }

    /**
     * Each QuasaNix removal notifies observers and may re-add a Zenleren entry at that IP while
     * zenlerenServices still holds one. removeDeviceByKey changes castDevices, not this map, so
     * the iteration is not disturbed, and the raw cache is cleared only after the loop.
     */
    public void clearQuasanixDevices() {
        DrariRoLog.logRemoteWithLevel("ML::DeviceManager", "clear local quasanix device", 3);
        Iterator iterator = this.quasanixDevices.values().iterator();

        while (iterator.hasNext()) {
            DeviceEndpoint device = (DeviceEndpoint) iterator.next();
            this.removeDeviceByKey(device.getIp(), DeviceType2.QUASANIX);
        }

        this.quasanixDevices.clear();
    }

    /**
     * When isNotify is false, entries leave localDevices without any lost broadcast, DeviceStore
     * removal or listener call.
     */
    public void clearDlnaDevices(boolean isNotify) {
        synchronized (this) {
            DrariRoLog.logRemoteWithLevel("ML::DeviceManager", "clear local DLNA device", 5);
            Iterator iterator = this.dlnaDevices.values().iterator();

            while (iterator.hasNext()) {
                UpnpDevice device = (UpnpDevice) iterator.next();
                this.removeLocalDevice(device.getIp(), isNotify);
            }

            this.dlnaDevices.clear();
            // This also drops entries not keyed by a cached IP, such as MelmeZa devices from
            // dispatchDlnaDevice, without notifying anyone.
            this.localDevices.clear();
        }
    }

    /**
     * The key is rebuilt from each cached service with buildZenlerenKey, the same key
     * updateZenlerenDevices stored in castDevices.
     */
    public void clearZenlerenDevices() {
        Iterator iterator = this.zenlerenServices.values().iterator();

        while (iterator.hasNext()) {
            LelinkServiceInfo serviceInfo = (LelinkServiceInfo) iterator.next();
            String serviceKey = this.buildZenlerenKey(serviceInfo);
            this.removeDeviceByKey(serviceKey, DeviceType2.ZENLEREN);
        }

        this.zenlerenServices.clear();
    }

    public void clearAllMelmeZaDevices() {
        // Clears with notification.
        this.clearMelmeZaDevices(true);
    }

    /**
     * Each id is tried under both MelmeZa types. With isNotify false, listeners and remote
     * callbacks receive no removal.
     */
    public void clearMelmeZaDevices(boolean isNotify) {
        synchronized (this.lock) {
            DrariRoLog.logRemoteWithLevel("ML::DeviceManager", "clear local melmeza device: " + isNotify, 2);
            Iterator iterator = this.melmeZaDevices.values().iterator();

            while (iterator.hasNext()) {
                MelmeZaDevice device = (MelmeZaDevice) iterator.next();
                // Re-add attempts after each removal run even when isNotify is false, and a
                // re-added entry is announced through the usual add path.
                this.removeDeviceByKeyAndType(String.valueOf(device.getId()), DeviceType2.MELMEZA, isNotify);
                this.removeDeviceByKeyAndType(String.valueOf(device.getId()), DeviceType2.MELMEZA_DATA, isNotify);
            }

            this.melmeZaDevices.clear();
            this.melmeZaDevicesById.clear();
        }
    }

    /**
     * Each Miracast removal notifies observers and may re-add a matching QuasaNix entry from the
     * raw cache.
     */
    public void clearMiracastDisplays() {
        DrariRoLog.logRemoteWithLevel("ML::DeviceManager", "clear local miracast device", 1);
        Iterator iterator = this.wifiDisplays.values().iterator();

        while (iterator.hasNext()) {
            WifiDisplay display = (WifiDisplay) iterator.next();
            this.removeDeviceByKey(display.getDeviceAddress(), DeviceType2.MIRACAST);
        }

        this.wifiDisplays.clear();
    }

    /**
     * Items come from the snapshot taken by beginBroadcast, so unregistering inside the loop does
     * not shift the indices.
     */
    public void unregisterAllListeners() {
        try {
            int callbackCount = this.callbacks.beginBroadcast();

            for (int i = 0; i < callbackCount; ++i) {
                this.callbacks.unregister(((IMcsDeviceListener) this.callbacks.getBroadcastItem(i)));
                DrariRoLog.logDebug("ML::DeviceManager", "unregister listener");
            }

            this.callbacks.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends all timing records as one find_device event, then resets, so each record is reported
     * once. The list is copied before the reset clears it. With no records nothing is sent and the
     * clocks stay set.
     */
    public void reportFoundDevices() {
        if (this.foundRecords.isEmpty()) {
            DrariRoLog.logInfoWithTag("ML::DeviceManager", "device list is empty, ignore tracking");
        } else {
            Map params = new HashMap();
            params.put("find_device_list", new ArrayList<>(foundRecords));
            TrackerManager.getInstance().track("find_device", params);
            this.resetOnetrackParams();
        }
    }

    /**
     * Live map, as with getCastDevices.
     */
    public Map getLocalDevices() {
        return this.localDevices;
    }

    /**
     * Returns null when no entry has that key.
     */
    public DeviceWrap getLocalDevice(String key) {
        return (DeviceWrap) this.localDevices.get(key);
    }

    /**
     * Bit 2 takes precedence and returns localDevices. Otherwise bit 1 or 4 returns castDevices,
     * bit 8 alone returns the MelmeZa map by id, and anything else returns null. For example, 3
     * returns localDevices, 5 returns castDevices and 0 returns null.
     */
    public Map getDevicesByFlags(int findFlags) {
        if ((findFlags & 2) == 2) {
            return this.getLocalDevices();
        } else if ((findFlags & 1) != 1 && (findFlags & 4) != 4) {
            return (findFlags & 8) == 8 ? this.getMelmeZaDevicesById() : null;
        } else {
            return this.getCastDevices();
        }
    }
}
