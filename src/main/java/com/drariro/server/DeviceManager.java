/*
 * Keeps per-protocol caches of discovered cast devices and builds two shown lists from them: a
 * mixed display list, where one physical device should appear once under per-protocol priority
 * rules, and a DLNA content list. Each add, update, remove or clear entry point changes its raw
 * cache first. It then routes a wrapped device through addToMixedDisplay, addToContentDisplay or
 * removeMixedDisplay. The insert methods compare IP and MAC against the mixed entries and either
 * evict the duplicates or reject the newcomer. Removing a mixed entry can restore a cached device
 * that shares its IP or MAC. Every shown change goes to local DeviceScanListener objects and to
 * remote IMcsDeviceListener callbacks; only clean and the remote-listener methods take a lock.
 */
package com.drariro.server;

import android.hardware.display.WifiDisplay;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.api.v1.aidl.IMcsDeviceListener;
import com.drariro.server.model.DeviceTransfer;
import com.drariro.server.model.DeviceType;
import com.drariro.server.model.DrariRoDeviceWrap;
import com.drariro.server.v1.RemoteApiManager;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.Log;
import com.drariro.util.stat.CastStat;
import com.miui.bonjour.serviceinfo.BonjourServiceInfo;
import com.miui.upnp.UpnpDevice;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class store scanned devices
 * 1. manage all the device data
 * 2. filter rules such as multiple devices on a phone do not show
 */
public class DeviceManager {

    private static final String TAG = "ML::DeviceManager";
    /**
     * Volatile, so the double-checked locking in getsInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DeviceManager sInstance = null;

    /**
     * Per-protocol raw caches. Miracast is keyed by device address, MelmeZa by int id, QuasaNix,
     * ZenleRen and DLNA by IP.
     */
    private Map<String, WifiDisplay> mMiracastDeviceMap;
    private Map<Integer, MelmeZaDevice> mMelmeZaDeviceMap;
    private Map<String, UpnpDevice> mDLNADeviceMap;
    private Map<String, BonjourServiceInfo> mQuasaNixDeviceMap;
    private Map<String, LelinkServiceInfo> mZenleRenDeviceMap;

    /**
     * Shown lists: the MelmeZa wraps by id as a string, the mixed display list after the priority
     * rules, and the DLNA content list. The mixed and content maps are keyed by the wrap key.
     */
    private Map<String, DrariRoDeviceWrap> mMelmeZaDeviceWrapMap;
    private Map<String, DrariRoDeviceWrap> mMixedDeviceMap;
    private Map<String, DrariRoDeviceWrap> mContentDeviceMap;

    /**
     * Plain list called in insertion order; adding the same listener twice makes it fire twice,
     * and removeListener drops only the first occurrence.
     */
    private List<DeviceScanListener> mLocalListeners;
    /**
     * RemoteCallbackList drops a callback whose process dies, and each beginBroadcast must be
     * paired with finishBroadcast before another broadcast can start.
     */
    private final RemoteCallbackList<IMcsDeviceListener> mRemoteListeners;

    private DeviceManager() {
        mMiracastDeviceMap = new HashMap<>();
        mMelmeZaDeviceMap = new HashMap<>();
        mMelmeZaDeviceWrapMap = new HashMap<>();
        mQuasaNixDeviceMap = new HashMap<>();
        mZenleRenDeviceMap = new HashMap<>();
        mDLNADeviceMap = new HashMap<>();
        mMixedDeviceMap = new HashMap<>();
        mContentDeviceMap = new HashMap<>();
        mLocalListeners = new ArrayList<>();
        mRemoteListeners = new RemoteCallbackList<>();
    }

    /**
     * The unlocked check skips the class lock once the instance exists. The second check under the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static DeviceManager getsInstance() {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears ZenleRen and QuasaNix before MelmeZa, so MelmeZa fallbacks find nothing in those maps.
     * Miracast is still cached at that point, so it may be re-added and then removed by
     * clearMiracastMap. The last two clears drop anything left over.
     */
    public void clean() {
        // Locks on the class object, not on the instance that addRemoteListener and
        // removeRemoteListener lock on.
        synchronized (DeviceManager.class) {
            // DLNA goes first and stays separate from the rest: clearDLNAMap reports each content
            // entry lost and then empties the content map itself.
            clearDLNAMap();
            clearZenleRenMap();
            clearQuasaNixMap();
            clearMelmeZaMap();
            clearMiracastMap();
            mMixedDeviceMap.clear();
            mContentDeviceMap.clear();
        }
    }

    public Map<String, DrariRoDeviceWrap> getDevice(int type) {
        // Bit 2 is tested first, so a type with several bits set (for example 3) gets the content
        // map. Bits 1 or 4 give the mixed map, bit 8 the MelmeZa wrap map, and any other value
        // gives null. The maps returned are the live internal maps, not copies.
        if ((type & 2) == 2) {
            return getContentDevice();
        } else if ((type & 1) == 1
                || (type & 4) == 4) {
            return getMixedDevice();
        } else if ((type & 8) == 8) {
            return getMelmeZaWrapMap();
        }

        return null;
    }

    public Map<String, DrariRoDeviceWrap> getMixedDevice() {
        return mMixedDeviceMap;
    }

    public Map<String, DrariRoDeviceWrap> getContentDevice() {
        return mContentDeviceMap;
    }

    /**
     * Returns null when no content entry has this key.
     */
    public DrariRoDeviceWrap getContentDevice(String ip) {
        return mContentDeviceMap.get(ip);
    }

    /**
     * Routes a wrap to the insert method for its type. DLNA types and unlisted types are ignored
     * here, because DLNA wraps reach the content list through addToContentDisplay instead.
     */
    private void addToMixedDisplay(DrariRoDeviceWrap device) {
        DeviceType type = device.getType();
        switch (type) {
            case MELMEZA:
            case MELMEZA_DATA:
                insertMelmeZa(device);
                break;
            case MIRACAST:
                insertMiracast(device);
                break;
            case QUASANIX:
                insertQuasaNix(device);
                break;
            case ZENLEREN:
                insertZenleRen(device);
                break;
            case DLNA_SPEAKER:
            case DLNA_TV:
            case DLNA_QUASANIX:
            default:
                break;
        }
    }

    /**
     * Default path used by most removals: the entry is reported lost, and a fallback device may
     * then be restored.
     */
    private void removeMixedDisplay(String key, DeviceType type) {
        removeMixedDisplay(key, type, true);
    }

    /**
     * Nothing happens unless the entry stored under key has exactly this type. That is why callers
     * can try MELMEZA and MELMEZA_DATA in turn for one id. With susbscription false, listeners get
     * no lost event, but the switch below can still put a fallback device back in, and that one is
     * announced as found.
     */
    private void removeMixedDisplay(String key, DeviceType type, boolean susbscription) {
        DrariRoDeviceWrap device = mMixedDeviceMap.get(key);
        if (device == null || device.getType() != type) {
            return;
        }
        mMixedDeviceMap.remove(key);
        if (susbscription) {
            onDisplayDeviceLost(device);
        }
        // Runs after the entry has been removed, so a lower-priority device sharing its IP or MAC
        // can take the slot. Listeners see the lost event before the found event of the fallback.
        // ZENLEREN and DLNA_TV have no fallback.
        switch (type) {
            case MELMEZA:
            case MELMEZA_DATA:
                removeMelmeZa(device);
                break;
            case MIRACAST:
                removeMiracast(device);
                break;
            case QUASANIX:
                removeQuasaNix(device);
                break;
            case ZENLEREN:
                break;
            case DLNA_TV:
                break;
        }
    }

    /**
     * Only the three DLNA types reach the content list; a wrap of any other type is dropped with
     * no event.
     */
    private void addToContentDisplay(DrariRoDeviceWrap device) {
        DeviceType type = device.getType();
        switch (type) {
            case DLNA_QUASANIX:
            case DLNA_TV:
            case DLNA_SPEAKER:
                insertContentDLNA(device);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike removeMixedDisplay, this does no type check and restores no fallback. Any content
     * entry under the key is removed and reported lost, and a missing key does nothing.
     */
    private void removeContentDisplay(String key) {
        DrariRoDeviceWrap device = mContentDeviceMap.get(key);
        if (device != null) {
            mContentDeviceMap.remove(key);
            onDisplayDeviceLost(device);
        }
    }

    /**
     * Linear scan of the mixed list for another entry (different key) at the same IP. It returns
     * the first hit in HashMap order, so with several hits the one returned is not fixed. The
     * caller's key excludes the device's own older entry. thisDeviceKey must not be null, because
     * equals is called on it.
     */
    private DrariRoDeviceWrap getExistDeviceWithIp(String thisDeviceKey, String thisDeviceIp) {
        if (TextUtils.isEmpty(thisDeviceIp)) {
            return null;
        }
        DrariRoDeviceWrap drariRoDeviceWrap = null;
        for (Map.Entry<String, DrariRoDeviceWrap> entry : mMixedDeviceMap.entrySet()) {
            DrariRoDeviceWrap deviceWrap = entry.getValue();
            String deviceIp = deviceWrap.getIp();
            String deviceKey = deviceWrap.getKey();
            if (thisDeviceIp.equals(deviceIp) && !thisDeviceKey.equals(deviceKey)) {
                drariRoDeviceWrap = deviceWrap;
                break;
            }
        }
        return drariRoDeviceWrap;
    }

    /**
     * Like getExistDeviceWithIp, but compares the given MAC, ignoring case, against both the wifi
     * and the P2P MAC of every other entry. Example: inserting key A with MAC aa:bb:cc:dd:ee:ff
     * matches entry B whose P2P MAC is AA:BB:CC:DD:EE:FF. An empty or all-zero MAC returns null
     * before any scan.
     */
    private DrariRoDeviceWrap getExistDeviceWithMac(String thisDeviceKey, String thisDeviceMac) {
        if (TextUtils.isEmpty(thisDeviceMac) || "00:00:00:00:00:00".equals(thisDeviceMac)) {
            return null;
        }
        for (Map.Entry<String, DrariRoDeviceWrap> entry : mMixedDeviceMap.entrySet()) {
            DrariRoDeviceWrap deviceWrap = entry.getValue();
            String deviceWifiMac = deviceWrap.getWifiMac();
            String deviceP2pMac = deviceWrap.getP2pMac();
            String deviceKey = deviceWrap.getKey();
            if ((thisDeviceMac.equalsIgnoreCase(deviceWifiMac) || thisDeviceMac.equalsIgnoreCase(deviceP2pMac))
                    && !thisDeviceKey.equals(deviceKey)) {
                return deviceWrap;
            }
        }
        return null;
    }

    /**
     * MelmeZa has the highest priority. Any other mixed entry with the same IP or the same wifi/P2P
     * MAC is evicted and reported lost, whatever its type. Each check evicts at most one entry.
     */
    private void insertMelmeZa(DrariRoDeviceWrap addDevice) {
        String key = addDevice.getKey();
        // Evictions happen before the insert, so listeners get the duplicate's lost event before
        // this device's found or update event. Each evicted entry is removed directly rather than
        // through removeMixedDisplay, so no fallback is restored. If the IP and MAC checks would
        // hit the same entry, the first removal means the second check cannot find it again.
        DrariRoDeviceWrap findIpDuplicateDevice = getExistDeviceWithIp(key, addDevice.getIp());
        if (findIpDuplicateDevice != null) {
            mMixedDeviceMap.remove(findIpDuplicateDevice.getKey());
            onDisplayDeviceLost(findIpDuplicateDevice);
        }
        DrariRoDeviceWrap findWifiMacDuplicateDevice = getExistDeviceWithMac(key, addDevice.getWifiMac());
        if (findWifiMacDuplicateDevice != null) {
            mMixedDeviceMap.remove(findWifiMacDuplicateDevice.getKey());
            onDisplayDeviceLost(findWifiMacDuplicateDevice);
        }
        // When the key is already shown, the entry keeps its original find time and an update goes
        // out. A new key gets the current time, a found event and one stat event. The other insert
        // methods end the same way.
        if (mMixedDeviceMap.containsKey(key)) {
            addDevice.setFindTime(mMixedDeviceMap.get(key).getFindTime());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceUpdate(addDevice);
        } else {
            addDevice.setFindTime(System.currentTimeMillis());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceFound(addDevice);
            protocolFoundTrack(addDevice);
        }
    }

    /**
     * Priority check on the P2P MAC: a MelmeZa entry with that MAC blocks this Miracast device. Any
     * other type with that MAC is evicted.
     */
    private void insertMiracast(DrariRoDeviceWrap addDevice) {
        boolean needReject = false;

        String key = addDevice.getKey();
        // Only the device's P2P MAC is checked, against both MACs of each entry, and there is no
        // IP check. Example: a QUASANIX entry whose wifi MAC equals this P2P MAC is evicted, while
        // a MELMEZA entry with it blocks this device.
        DrariRoDeviceWrap findWifiMacDeviceWrap = getExistDeviceWithMac(key, addDevice.getP2pMac());
        if (findWifiMacDeviceWrap != null) {
            DeviceType type = findWifiMacDeviceWrap.getType();
            String existKey = findWifiMacDeviceWrap.getKey();
            if (type == DeviceType.MELMEZA || type == DeviceType.MELMEZA_DATA) {
                needReject = true;
            } else {
                // Direct removal, so no fallback is restored for the evicted entry.
                mMixedDeviceMap.remove(existKey);
                onDisplayDeviceLost(findWifiMacDeviceWrap);
            }
        }
        if (needReject) {
            return;
        }

        if (mMixedDeviceMap.containsKey(key)) {
            addDevice.setFindTime(mMixedDeviceMap.get(key).getFindTime());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceUpdate(addDevice);
        } else {
            addDevice.setFindTime(System.currentTimeMillis());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceFound(addDevice);
            protocolFoundTrack(addDevice);
        }
    }

    /**
     * The IP check runs before the MAC check, so a non-MelmeZa entry with the same IP may already
     * be evicted when the MAC check then rejects this device. QuasaNix yields to MelmeZa on IP, and
     * to MelmeZa or Miracast on MAC.
     */
    private void insertQuasaNix(DrariRoDeviceWrap addDevice) {
        boolean needReject = false;

        String key = addDevice.getKey();
        // A MELMEZA or MELMEZA_DATA entry at the same IP sets needReject, but the MAC check below
        // still runs and may evict another entry.
        DrariRoDeviceWrap findIpDuplicateDevice = getExistDeviceWithIp(key, addDevice.getIp());
        if (findIpDuplicateDevice != null) {
            DeviceType type = findIpDuplicateDevice.getType();
            String existKey = findIpDuplicateDevice.getKey();
            if (type == DeviceType.MELMEZA || type == DeviceType.MELMEZA_DATA) {
                needReject = true;
            } else {
                mMixedDeviceMap.remove(existKey);
                onDisplayDeviceLost(findIpDuplicateDevice);
            }
        }
        // Checks the wifi MAC. Example: a MIRACAST entry whose P2P MAC equals this wifi MAC
        // rejects this device, while a ZENLEREN entry with that MAC is evicted.
        DrariRoDeviceWrap findWifiMacDeviceWrap = getExistDeviceWithMac(key, addDevice.getWifiMac());
        if (findWifiMacDeviceWrap != null) {
            DeviceType type = findWifiMacDeviceWrap.getType();
            String existKey = findWifiMacDeviceWrap.getKey();
            if (type == DeviceType.MELMEZA || type == DeviceType.MELMEZA_DATA || type == DeviceType.MIRACAST) {
                needReject = true;
            } else {
                mMixedDeviceMap.remove(existKey);
                onDisplayDeviceLost(findWifiMacDeviceWrap);
            }
        }
        if (needReject) {
            return;
        }

        if (mMixedDeviceMap.containsKey(key)) {
            addDevice.setFindTime(mMixedDeviceMap.get(key).getFindTime());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceUpdate(addDevice);
        } else {
            addDevice.setFindTime(System.currentTimeMillis());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceFound(addDevice);
            protocolFoundTrack(addDevice);
        }
    }

    /**
     * ZenleRen yields to MelmeZa or QuasaNix at the same IP. Any other entry at that IP is evicted.
     */
    private void insertZenleRen(DrariRoDeviceWrap addDevice) {
        boolean needReject = false;

        String key = addDevice.getKey();
        // Only IP is compared; there is no MAC check for this protocol. Example: a MIRACAST entry
        // at the same IP is evicted, while a QUASANIX entry there rejects this device.
        DrariRoDeviceWrap findIpDuplicateDevice = getExistDeviceWithIp(key, addDevice.getIp());
        if (findIpDuplicateDevice != null) {
            DeviceType type = findIpDuplicateDevice.getType();
            String existKey = findIpDuplicateDevice.getKey();
            if (type == DeviceType.MELMEZA || type == DeviceType.MELMEZA_DATA || type == DeviceType.QUASANIX) {
                needReject = true;
            } else {
                mMixedDeviceMap.remove(existKey);
                onDisplayDeviceLost(findIpDuplicateDevice);
            }
        }
        if (needReject) {
            return;
        }

        if (mMixedDeviceMap.containsKey(key)) {
            addDevice.setFindTime(mMixedDeviceMap.get(key).getFindTime());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceUpdate(addDevice);
        } else {
            addDevice.setFindTime(System.currentTimeMillis());
            mMixedDeviceMap.put(key, addDevice);
            onDisplayDeviceFound(addDevice);
            protocolFoundTrack(addDevice);
        }
    }

    /**
     * Fallback order is Miracast by wifi MAC (the Miracast map is keyed by device address), then
     * QuasaNix by IP, then ZenleRen by IP. Only the first hit is restored, and it goes through the
     * insert rules again.
     */
    private void removeMelmeZa(DrariRoDeviceWrap removeDevice) {
        String wifiMac = removeDevice.getWifiMac();
        // Each restored device goes through addToMixedDisplay, so it can still be rejected by, or
        // evict, other mixed entries.
        if (mMiracastDeviceMap.containsKey(wifiMac)) {
            WifiDisplay wifiDisplay = mMiracastDeviceMap.get(wifiMac);
            addToMixedDisplay(DeviceTransfer.wrap(wifiDisplay));
            return;
        }
        String ip = removeDevice.getIp();
        if (mQuasaNixDeviceMap.containsKey(ip)) {
            BonjourServiceInfo bonjourServiceInfo = mQuasaNixDeviceMap.get(ip);
            addToMixedDisplay(DeviceTransfer.wrap(bonjourServiceInfo));
            return;
        }
        // Reached only when neither the Miracast nor the QuasaNix lookup hit, because each earlier
        // hit returns.
        if (mZenleRenDeviceMap.containsKey(ip)) {
            LelinkServiceInfo zenlerenServiceInfo = mZenleRenDeviceMap.get(ip);
            addToMixedDisplay(DeviceTransfer.wrap(zenlerenServiceInfo));
        }
    }

    /**
     * Restores one QuasaNix device whose MAC properties match the removed Miracast device. The
     * removed device's P2P MAC must not be null, since equals is called on it. The property values
     * are cast to String.
     */
    private void removeMiracast(DrariRoDeviceWrap removeDevice) {
        String p2pMac = removeDevice.getP2pMac();
        // Matches an QuasaNix entry whose p2pMac or wifiMac property equals the removed device's P2P
        // MAC. This compare is exact and case-sensitive, and only the first match is restored.
        for (Map.Entry<String, BonjourServiceInfo> entry : mQuasaNixDeviceMap.entrySet()) {
            BonjourServiceInfo serviceInfo = entry.getValue();
            String compareP2pMac = (String) serviceInfo.getProperties().get("p2pMac");
            String compareWifiMac = (String) serviceInfo.getProperties().get("wifiMac");
            boolean isFind = p2pMac.equals(compareP2pMac) || p2pMac.equals(compareWifiMac);
            if (isFind) {
                addToMixedDisplay(DeviceTransfer.wrap(serviceInfo));
                break;
            }
        }
    }

    /**
     * QuasaNix falls back only to a ZenleRen device cached at the same IP; nothing is restored
     * when no such device exists.
     */
    private void removeQuasaNix(DrariRoDeviceWrap removeDevice) {
        String ip = removeDevice.getIp();
        if (mZenleRenDeviceMap.containsKey(ip)) {
            LelinkServiceInfo zenlerenServiceInfo = mZenleRenDeviceMap.get(ip);
            addToMixedDisplay(DeviceTransfer.wrap(zenlerenServiceInfo));
        }
    }

    /**
     * An existing DLNA_QUASANIX entry under the same key is never replaced, not even by another
     * DLNA_QUASANIX device. Other types are replaced in place and keep their find time.
     */
    private void insertContentDLNA(DrariRoDeviceWrap addDevice) {
        String key = addDevice.getKey();
        if (mContentDeviceMap.containsKey(key)) {
            DeviceType type = mContentDeviceMap.get(key).getType();
            if (type == DeviceType.DLNA_QUASANIX) {
                Log.i(TAG, "ignore, same ip DLNA_QUASANIX device exist");
                return;
            }
            // Replacing another DLNA type keeps the first find time, so the entry's order by find
            // time does not change on update.
            addDevice.setFindTime(mContentDeviceMap.get(key).getFindTime());
            mContentDeviceMap.put(key, addDevice);
            onDisplayDeviceUpdate(addDevice);
        } else {
            addDevice.setFindTime(System.currentTimeMillis());
            mContentDeviceMap.put(key, addDevice);
            onDisplayDeviceFound(addDevice);
            protocolFoundTrack(addDevice);
        }
    }

    /**
     * Live map, not a copy. Changing it directly bypasses the mixed list and fires no listener
     * events.
     */
    public Map<String, WifiDisplay> getMiracastMap() {
        return mMiracastDeviceMap;
    }

    /**
     * Each cached display is taken out of the mixed list by its device address before the cache is
     * emptied. That removal can restore a QuasaNix device whose MAC matches.
     */
    public void clearMiracastMap() {
        Log.f(TAG, "clear local miracast device", 1);
        for (WifiDisplay device : mMiracastDeviceMap.values()) {
            removeMixedDisplay(device.getDeviceAddress(), DeviceType.MIRACAST);
        }
        mMiracastDeviceMap.clear();
    }

    /**
     * Applies a full snapshot of Wi-Fi displays as a diff against the cache; a null array clears
     * the cache and the Miracast mixed entries.
     */
    public void updateMiracastDevice(WifiDisplay[] displays) {
        if (displays == null) {
            Log.f(TAG, "getDisplays null", 1);
            clearMiracastMap();
            return;
        }

        // needDelete collects cached addresses missing or unavailable in the snapshot; needUpdate
        // ends up holding only new or changed available displays.
        ArrayList<String> needDelete = new ArrayList<>();
        Map<String, WifiDisplay> needUpdate = new HashMap<>();

        StringBuilder logMsg = new StringBuilder();
        StringBuilder detailLogMsg = new StringBuilder();
        logMsg.append("getDisplays["+displays.length+"]:").append("\n");
        detailLogMsg.append(logMsg.toString());

        for (WifiDisplay tempDisplay : displays) {
            logMsg.append(tempDisplay.getDeviceName()).append("\n");
            detailLogMsg.append(tempDisplay.toString()).append("\n");
            // Unavailable displays are left out of needUpdate, so a cached display that turns
            // unavailable lands in needDelete below.
            if (tempDisplay.isAvailable()) {
                needUpdate.put(tempDisplay.getDeviceAddress(), tempDisplay);
            }
        }

        Log.p(TAG, logMsg.toString(), detailLogMsg.toString(), 1);

        // Example: cache {A, B}; the snapshot has A unchanged and available, B unavailable, and C
        // available. needUpdate starts as {A, C}. A equals its cached value and is dropped, B is
        // missing and goes to needDelete, and C remains to add.
        for (Map.Entry<String, WifiDisplay> entry : mMiracastDeviceMap.entrySet()) {
            String tempAddress = entry.getKey();
            WifiDisplay tempDisplay = entry.getValue();

            if (needUpdate.containsKey(tempAddress)) {
                // Uses WifiDisplay.equals. A display with the same address that is not equal stays
                // in needUpdate, and re-adding it produces an update event.
                if (needUpdate.get(tempAddress).equals(tempDisplay)) {
                    needUpdate.remove(tempAddress);
                }
            } else {
                needDelete.add(tempAddress);
            }
        }

        // Deletes are applied after the scan, because removing from a HashMap while iterating it
        // throws ConcurrentModificationException. They run before the adds, so a new display is
        // not checked against an entry that is about to leave.
        for (String tempAddress : needDelete) {
            mMiracastDeviceMap.remove(tempAddress);
            removeMixedDisplay(tempAddress, DeviceType.MIRACAST);
        }

        // Each new or changed display is cached even if the Miracast rules then keep it out of the
        // mixed list. It can still be restored later when a MelmeZa entry is removed.
        for (Map.Entry<String, WifiDisplay> entry : needUpdate.entrySet()) {
            String tempAddress = entry.getKey();
            WifiDisplay wifiDisplay = entry.getValue();
            mMiracastDeviceMap.put(tempAddress, wifiDisplay);
            addToMixedDisplay(DeviceTransfer.wrap(wifiDisplay));

        }
    }

    public Map<Integer, MelmeZaDevice> getMelmeZaMap() {
        return mMelmeZaDeviceMap;
    }

    public Map<String, DrariRoDeviceWrap> getMelmeZaWrapMap() {
        return mMelmeZaDeviceWrapMap;
    }

    /**
     * Listeners get lost events for each MelmeZa entry. Use the boolean overload to suppress them.
     */
    public void clearMelmeZaMap() {
        clearMelmeZaMap(true);
    }

    /**
     * Tries both MelmeZa types for each id, because removeMixedDisplay acts only on an exact type
     * match, so at most one of the two calls removes anything. The caches are emptied after the
     * loop. Fallbacks restored during it come from the Miracast, QuasaNix and ZenleRen caches.
     */
    public void clearMelmeZaMap(boolean susbscription) {
        Log.f(TAG, "clear local melmeza device: " + susbscription, 2);
        for (MelmeZaDevice device : mMelmeZaDeviceMap.values()) {
            removeMixedDisplay(String.valueOf(device.getId()), DeviceType.MELMEZA, susbscription);
            removeMixedDisplay(String.valueOf(device.getId()), DeviceType.MELMEZA_DATA, susbscription);
        }
        mMelmeZaDeviceMap.clear();
        mMelmeZaDeviceWrapMap.clear();
    }

    /**
     * The type argument is used only by cacheMelmeZaDeviceIfNeed. A rejected device leaves the
     * cache, the wrap map and the mixed list untouched. An accepted one replaces the cached device
     * with that id, gets a new wrap under the id as a string, and goes through insertMelmeZa,
     * which never rejects.
     */
    public void addMelmeZaDevice(MelmeZaDevice device, int type) {
        if (device == null) {
            return;
        }
        int id = device.getId();
        if (!cacheMelmeZaDeviceIfNeed(device, type)) {
            Log.i(TAG, "addMelmeZaDevice drop: " + device.getDiscoveryProtocol());
            return;
        }
        mMelmeZaDeviceMap.put(id, device);
        Log.i(TAG, "addMelmeZaDevice: " + device.getDeviceType());

        DrariRoDeviceWrap wrap = DeviceTransfer.wrap(device);
        mMelmeZaDeviceWrapMap.put(String.valueOf(id), wrap);
        addToMixedDisplay(wrap);
    }

    /**
     * Decides whether a newly reported MelmeZa device may overwrite the cached one with the same
     * id. A device not seen before is always accepted.
     */
    private boolean cacheMelmeZaDeviceIfNeed(MelmeZaDevice device, int type) {
        if (device == null) {
            return false; // invalid args
        }
        MelmeZaDevice oldDevice = mMelmeZaDeviceMap.get(device.getId());
        if (oldDevice == null) {
            return true; // first time add
        }
        // If bit 4 is set in type, a cached device with support type 2 is kept against a newcomer
        // whose support type is not 2.
        if ((type & 4) == 4
                && oldDevice.getSupportType() == 2
                && device.getSupportType() != 2) {
            return false;
        }

        boolean protocolCheckResult;
        // Example: a new device with discovery protocol 2 is refused when the cached one has
        // protocol 1. One with protocol 0 is refused when the cached one has 1 or 2. Any other
        // value is accepted. In case 0, && binds tighter than ||, so that test reads: null, or
        // (not 1 and not 2).
        switch (device.getDiscoveryProtocol()) {
            case 2:
                protocolCheckResult = (oldDevice == null)
                        || (oldDevice.getDiscoveryProtocol() != 1);
                break;
            case 0:
                protocolCheckResult = (oldDevice == null)
                        || (oldDevice.getDiscoveryProtocol() != 1)
                        && (oldDevice.getDiscoveryProtocol() != 2);
                break;
            default:
                protocolCheckResult = true;
                break;
        }
        return protocolCheckResult;
    }

    /**
     * Drops the id from both MelmeZa caches before touching the mixed list. The two
     * removeMixedDisplay calls cover whichever MelmeZa type the entry has. Any fallback this
     * triggers is looked up only in the Miracast, QuasaNix and ZenleRen caches.
     */
    public void removeMelmeZaDevice(int id) {
        mMelmeZaDeviceMap.remove(id);
        mMelmeZaDeviceWrapMap.remove(String.valueOf(id));
        removeMixedDisplay(String.valueOf(id), DeviceType.MELMEZA);
        removeMixedDisplay(String.valueOf(id), DeviceType.MELMEZA_DATA);
    }

    public Map<String, BonjourServiceInfo> getQuasaNixMap() {
        return mQuasaNixDeviceMap;
    }

    /**
     * Each entry is removed from the mixed list by IP before the cache is emptied, so a ZenleRen
     * device cached at that IP can take its place.
     */
    public void clearQuasaNixMap() {
        Log.f(TAG, "clear local quasanix device", 3);
        for (BonjourServiceInfo device : mQuasaNixDeviceMap.values()) {
            removeMixedDisplay(device.getIp(), DeviceType.QUASANIX);
        }
        mQuasaNixDeviceMap.clear();
    }

    public void addQuasaNixDevice(BonjourServiceInfo device) {
        if (device == null) {
            return;
        }
        // An QuasaNix device without a usable wifiMac property is never cached or shown. A later
        // device with the same IP replaces the earlier one.
        String wifiMac = (String) device.getProperties().get("wifiMac");
        if (TextUtils.isEmpty(wifiMac) || "00:00:00:00:00:00".equals(wifiMac)) {
            return;
        }
        String ip = device.getIp();
        mQuasaNixDeviceMap.put(ip, device);
        addToMixedDisplay(DeviceTransfer.wrap(device));
    }

    /**
     * Removes whichever QuasaNix device is cached at this device's IP. The mixed removal may then
     * restore a ZenleRen device at the same IP.
     */
    public void removeQuasaNixDevice(BonjourServiceInfo device) {
        if (device == null) {
            return;
        }
        String ip = device.getIp();
        mQuasaNixDeviceMap.remove(ip);
        removeMixedDisplay(ip, DeviceType.QUASANIX);
    }

    public Map<String, LelinkServiceInfo> getZenleRenMap() {
        return mZenleRenDeviceMap;
    }

    /**
     * ZENLEREN removal has no fallback, so each entry is simply removed from the mixed list and
     * reported lost.
     */
    public void clearZenleRenMap() {
        for (LelinkServiceInfo device : mZenleRenDeviceMap.values()) {
            removeMixedDisplay(device.getIp(), DeviceType.ZENLEREN);
        }
        mZenleRenDeviceMap.clear();
    }

    /**
     * Same snapshot diff as updateMiracastDevice, but keyed by IP, with every entry that has an IP
     * counted as available. A null list clears everything.
     */
    public void updateZenleRenDevice(List<LelinkServiceInfo> displays) {
        if (displays == null) {
            clearZenleRenMap();
            return;
        }
        ArrayList<String> needDelete = new ArrayList<>();
        Map<String, LelinkServiceInfo> needUpdate = new HashMap<>();

        for (LelinkServiceInfo tempDisplay : displays) {
            String manufacturer = tempDisplay.getManufacturer();
            String ip = tempDisplay.getIp();
            // Entries without an IP are skipped because the ZenleRen map is keyed by IP.
            if (TextUtils.isEmpty(ip)) {
                continue;
            }
            // Unless the debug single-protocol flag equals 8, devices whose manufacturer equals
            // the fixed string in this test are filtered out. A filtered device that is already
            // cached then falls into needDelete. A later entry with the same IP overwrites an
            // earlier one in needUpdate.
            if (DebugModeFragment.getSingleProtocolFlag() == 8 || !"小米".equals(manufacturer)) {
                needUpdate.put(ip, tempDisplay);
            }
        }

        for (Map.Entry<String, LelinkServiceInfo> entry : mZenleRenDeviceMap.entrySet()) {
            String tempAddress = entry.getKey();
            LelinkServiceInfo tempDisplay = entry.getValue();

            if (needUpdate.containsKey(tempAddress)) {
                if (needUpdate.get(tempAddress).equals(tempDisplay)) {
                    needUpdate.remove(tempAddress);
                }
            } else {
                needDelete.add(tempAddress);
            }
        }
        for (String tempAddress : needDelete) {
            LelinkServiceInfo info = mZenleRenDeviceMap.get(tempAddress);
            mZenleRenDeviceMap.remove(tempAddress);
            removeMixedDisplay(tempAddress, DeviceType.ZENLEREN);
        }

        for (Map.Entry<String, LelinkServiceInfo> entry : needUpdate.entrySet()) {
            String tempAddress = entry.getKey();
            LelinkServiceInfo device = entry.getValue();
            mZenleRenDeviceMap.put(tempAddress, device);
            addToMixedDisplay(DeviceTransfer.wrap(device));
        }
    }

    public Map<String, UpnpDevice> getDLNAMap() {
        return mDLNADeviceMap;
    }

    /**
     * Each content entry is removed by the IP of its DLNA device and reported lost. The final
     * clear of the content map then drops, with no events, any content entry left under another
     * key.
     */
    public void clearDLNAMap() {
        Log.f(TAG, "clear local DLNA device", 5);
        for (UpnpDevice device : mDLNADeviceMap.values()) {
            removeContentDisplay(device.getIp());
        }
        mDLNADeviceMap.clear();
        mContentDeviceMap.clear();
    }

    /**
     * Builds the content wrap with DeviceTransfer.transfer rather than wrap, and only DLNA types
     * from it reach the content list. A later device with the same IP replaces the cached one.
     */
    public void addDLNADevice(UpnpDevice device) {
        if (device == null) {
            return;
        }
        String ip = device.getIp();
        mDLNADeviceMap.put(ip, device);
        addToContentDisplay(DeviceTransfer.transfer(device));
    }

    /**
     * Removes by IP from both the cache and the content list, reporting a lost event if a content
     * entry existed.
     */
    public void removeDLNADevice(UpnpDevice device) {
        if (device == null) {
            return;
        }
        String ip = device.getIp();
        mDLNADeviceMap.remove(ip);
        removeContentDisplay(ip);
    }

    /**
     * Sends one found stat event carrying the sub-protocol, manufacturer and brand, and also the
     * getMacMd5 value when it is not null. Any exception is logged and swallowed, so a stat
     * failure cannot stop an insert.
     */
    private void protocolFoundTrack(DrariRoDeviceWrap device) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("cast_protocol", DrariRoDeviceWrap.getSubProtocol(device));
            map.put("manufacturer", device.getManufacturer());
            String peerId = DrariRoDeviceWrap.getMacMd5(device);
            if (peerId != null) {
                map.put("peer_device_id", peerId);
            }
            String brand = DrariRoDeviceWrap.getBrand(device);
            map.put("peer_device_brand", brand);

            CastStat.getInstance().track("found", map);
        } catch (Exception e) {
            Log.e("ML::DeviceManager", "catch protocolFoundTrack error: " + e.getMessage());
        }
    }

    public void addListener(DeviceScanListener listener) {
        mLocalListeners.add(listener);
    }

    public void removeListener(DeviceScanListener listener) {
        mLocalListeners.remove(listener);
    }

    /**
     * Remote callbacks are told before local listeners.
     */
    private void onDisplayDeviceFound(DrariRoDeviceWrap current) {
        onRemoteDeviceFound(current);
        for (DeviceScanListener listener : mLocalListeners) {
            listener.onFound(current);
        }
    }

    /**
     * The remote interface has no update call, so remote clients get a lost and then a found for
     * the same key, while local listeners get onUpdate.
     */
    private void onDisplayDeviceUpdate(DrariRoDeviceWrap current) {
        onRemoteDeviceLost(current); // for mcs
        onRemoteDeviceFound(current); // for mcs
        for (DeviceScanListener listener : mLocalListeners) {
            listener.onUpdate(current);
        }
    }

    private void onDisplayDeviceLost(DrariRoDeviceWrap current) {
        onRemoteDeviceLost(current); // for mcs
        for (DeviceScanListener listener : mLocalListeners) {
            listener.onLost(current);
        }
    }

    /**
     * Unregisters each callback while inside one broadcast. If beginBroadcast throws
     * IllegalStateException because another broadcast is running, the exception is printed and no
     * callback is removed.
     */
    public void clearRemoteListener() {
        try {
            final int length = mRemoteListeners.beginBroadcast();
            for (int i = 0; i < length; i++) {
                mRemoteListeners.unregister(mRemoteListeners.getBroadcastItem(i));
                Log.d(TAG, "unregister listener");
            }
            mRemoteListeners.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the current content list and then the mixed list, skipping MIRACAST entries, to the
     * new listener before registering it, so it starts from the present state. A RemoteException
     * stops the replay, but the listener is still registered.
     */
    public void addRemoteListener(IMcsDeviceListener listener) {
        synchronized (this) {
            try {
                for (DrariRoDeviceWrap wrap : mContentDeviceMap.values()) {
                    listener.onDeviceFound2(wrap.getKey(),
                            wrap.getName(),
                            RemoteApiManager.transferDeviceType(wrap.getType()),
                            wrap.getP2pMac(),
                            wrap.getWifiMac(),
                            String.valueOf(wrap.getConnectTime()));
                }
                for (DrariRoDeviceWrap wrap : mMixedDeviceMap.values()) {
                    if (DeviceType.MIRACAST == wrap.getType()) {

                        Log.d(TAG, "miracast device don't show!");
                        continue;
                    }
                    listener.onDeviceFound2(wrap.getKey(),
                            wrap.getName(),
                            RemoteApiManager.transferDeviceType(wrap.getType()),
                            wrap.getP2pMac(),
                            wrap.getWifiMac(),
                            String.valueOf(wrap.getConnectTime()));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mRemoteListeners.register(listener);
        }
    }

    public void removeRemoteListener(IMcsDeviceListener listener) {
        synchronized (this) {
            mRemoteListeners.unregister(listener);
        }
    }

    /**
     * A RemoteException from one callback ends the loop; finishBroadcast still runs, and later
     * callbacks miss this event. When beginBroadcast throws IllegalStateException, no broadcast
     * was started, so finishBroadcast is not called.
     */
    private void onRemoteDeviceFound(DrariRoDeviceWrap current) {
        try {
            final int length = mRemoteListeners.beginBroadcast();
            for (int i = 0; i < length; i++) {
                IMcsDeviceListener listener = mRemoteListeners.getBroadcastItem(i);
                listener.onDeviceFound2(current.getKey(),
                        current.getName(),
                        RemoteApiManager.transferDeviceType(current.getType()),
                        current.getP2pMac(),
                        current.getWifiMac(),
                        String.valueOf(current.getConnectTime()));
            }
            mRemoteListeners.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            mRemoteListeners.finishBroadcast();
            e.printStackTrace();
        }
    }

    /**
     * Same broadcast pattern as onRemoteDeviceFound, sending only the key.
     */
    private void onRemoteDeviceLost(DrariRoDeviceWrap current) {
        try {
            final int length = mRemoteListeners.beginBroadcast();
            for (int i = 0; i < length; i++) {
                IMcsDeviceListener listener = mRemoteListeners.getBroadcastItem(i);
                listener.onDeviceLost(current.getKey());
            }
            mRemoteListeners.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            mRemoteListeners.finishBroadcast();
            e.printStackTrace();
        }
    }

    /**
     * Local callbacks. onFound fires when a key first enters a shown list, onUpdate when the entry
     * under that key is replaced, and onLost when an entry is removed or evicted.
     */
    public interface DeviceScanListener {

        void onFound(DrariRoDeviceWrap current);

        void onUpdate(DrariRoDeviceWrap current);

        void onLost(DrariRoDeviceWrap current);
    }
}
