/*
 * Keeps two in-memory maps of remote devices, persists a merged view of them, and handles hardware
 * associations. `deviceInfos` holds static hardware learned from remote metadata.
 * `dynamicDeviceInfos` holds dynamic hardware created through `addHardware`.
 * `mergeAndSaveDeviceInfo` combines both maps before writing to `MetaDataStore`. Device events
 * (online, offline, info change, meta version update) either reuse the cached static entry or
 * request fresh metadata over `CommunicateManager`, with `requestingDevices` blocking duplicate
 * requests and `syncFailDevices` feeding a retry limited to once per ten minutes. Permission and
 * unlock results are posted to `masterThread`, written as status rows, answered to the remote
 * device and announced to `listener`; `masterThread`, `communicator` and `listener` are never
 * assigned in this class and must be set before the methods that use them run.
 */
package app.resource2;

import hardware.command.CommandResultMapper;
import hardware.control.HardwareController;
import hardware.metadata.MetaDataStore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.communicate.CommunicateManager;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.data.MediumFilterPolicy;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.service.DistributeHardwareImpl;
import com.xiaomi.dist.hardware.service.ServiceMarker;
import com.xiaomi.dist.hardware.utils.AppContextHolder;
import com.xiaomi.dist.hardware.utils.DeviceInfoExt;
import com.xiaomi.dist.hardware.utils.HardwareInfoExt;
import com.xiaomi.dist.hardware.utils.ThreadPoolHolder;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;
import com.xiaomi.dist.permission.PermissionUtil;
import com.xiaomi.dist.utils.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class ResourceManager2 {
    /**
     * Read and written under the double-checked locking in `getInstance`; `volatile` makes a fully
     * constructed object visible to threads that skip the lock.
     */
    public static volatile ResourceManager2 instance;
    /**
     * Every notification first checks this for null and then casts it to
     * `DistributeHardwareImpl.ResourceListenerImpl`, so any other `ServiceMarker` stored here
     * fails at the first event.
     */
    public ServiceMarker listener;

    /**
     * Carries every exchange with remote devices: `requestInfo` for metadata, `sendCommandResult`
     * and `sendInfo` for association replies, and its `messenger` field, whose channel is released
     * after each sync.
     */
    public CommunicateManager communicator;
    /**
     * Device ids with a metadata request in flight. An id is removed when the response arrives or
     * 10 seconds after `markRequesting`, whichever comes first. Static and synchronized because
     * callbacks and handler tasks on several threads touch it.
     */
    public static final Set requestingDevices = Collections.synchronizedSet(new HashSet());
    /**
     * Selects which pair of `Bundle` keys `processPermissionResult` reads the permission names and
     * results from.
     */
    public boolean carMode;
    // <deviceId, DeviceInfo>
    public final ConcurrentHashMap<String, DeviceInfo> dynamicDeviceInfos = new ConcurrentHashMap<>();
    /**
     * Holds the `TrustedDeviceInfo` objects whose metadata request came back null, so
     * `resyncFailDevices` can replay `onDeviceOnline` for them. Entries are removed by device id
     * in `removeSyncFailDevice`.
     */
    public final CopyOnWriteArraySet syncFailDevices = new CopyOnWriteArraySet<>();
    /**
     * Wall-clock millis of the last retry round. It starts at 0, so the first `resyncIfNeeded`
     * always passes the ten-minute check.
     */
    public final AtomicLong lastSyncTime = new AtomicLong(0L);

    public final MetaDataStore metaDataStore = new MetaDataStore();

    /**
     * Only `updateLocalDeviceName` reads this, and it starts false, so the local name refresh does
     * nothing until some other code sets it true.
     */
    public final AtomicBoolean alive = new AtomicBoolean(false);

    public ResourceManager2() {
        Log.d("ResourceManager", "ResourceManager contructed");
    }

    public static ResourceManager2 getInstance() {
        if (instance == null) {
            synchronized (ResourceManager2.class) {
                if (instance == null) {
                    instance = new ResourceManager2();
                }
            }
        }
        return instance;
    }

    private boolean isSameHardware(HardwareInfo a, HardwareInfo b) {
        return b.getDhId().equals(HardwareInfoExt.createShortKey(a.getDeviceId(), a.getDhOwner(),
            a.getDhAttr(), a.getDhType()));
    }

    private boolean matchesHardwareId(HardwareInfo a, HardwareInfo b) {
        return b.getDhId().equals(HardwareInfoExt.createShortKey(a.getDeviceId(), a.getDhOwner(),
            a.getDhAttr(), a.getDhType()));
    }

    /**
     * Handler thread for the delayed work: channel release, request expiry, association processing
     * and `cancelAllAssociations`.
     */
    public Schedulers.MasterThread masterThread;

    /**
     * Static entries keyed by device id, filled from metadata responses and
     * `replaceAllDeviceInfos`. Offline handling, meta version, sync flag and `containsHardware`
     * consult only this map.
     */
    public final ConcurrentHashMap<String, DeviceInfo> deviceInfos = new ConcurrentHashMap<>();

    /**
     * Builds a dynamic `HardwareInfo` for `deviceInfo`, which callers pass already registered in
     * `dynamicDeviceInfos`. The result goes into `bundle`: `result_value` is -1 for an invalid
     * type or an empty owner or attr. On success it is 0 and the new hardware is stored under
     * `result_hardware_info`. Device name and type are copied from `deviceInfo`, not from the
     * input hardware.
     */
    private void createLocalHardwareInfo(HardwareInfo localHardwareInfo,
        Bundle bundle, DeviceInfo deviceInfo) {
        String deviceId = localHardwareInfo.getDeviceId();
        String dhOwner = localHardwareInfo.getDhOwner();
        DHType dhType = localHardwareInfo.getDhType();
        String dhAttr = localHardwareInfo.getDhAttr();
        Log.i("HardwareInfoExt", "createLocalHardwareInfo, dhOwner=" + dhOwner);
        HardwareInfo hi = null;
        if (DHType.isTypeInValid(dhType)) {
            Log.e("HardwareInfoExt", "createHardwareInfo error, inValid dhType:" + dhType);
        } else if (!TextUtils.isEmpty(dhOwner) && !TextUtils.isEmpty(dhAttr)) {
            // The `dhId` is derived with `createShortKey` from device id, owner, attr and type,
            // which is exactly what `isSameHardware` and `matchesHardwareId` recompute to find
            // this entry again.
            hi = new HardwareInfo.Builder().setDeviceId(deviceId)
                .setDhId(HardwareInfoExt.createShortKey(deviceId, dhOwner, dhAttr, dhType))
                .setDhOwner(dhOwner)
                .setDhType(dhType)
                .setDhProperty("dynamic_data")
                .setDhAttr(dhAttr)
                .setDeviceName(deviceInfo.getDeviceName())
                .setDeviceType(deviceInfo.getDeviceType())
                .build();
        } else {
            Log.e("HardwareInfoExt", "createHardwareInfo error, null caller or attr:" + dhOwner);
        }
        if (hi == null) {
            bundle.putInt("result_value", -1);
            return;
        }
        // `deviceInfo` is the object held in `dynamicDeviceInfos`, so the map shows the new
        // hardware before the store write.
        deviceInfo.addHardwareInfo(hi);
        bundle.putInt("result_value", 0);
        bundle.putParcelable("result_hardware_info", hi);

        // Saved as dynamic, so the stored record also gets the static hardware cached for this
        // device. The result code set above does not depend on the save result.
        mergeAndSaveDeviceInfo(deviceInfo, false);
        Log.d("ResourceManager", "add hardware success");
    }

    /**
     * Queries the store with `true` and the local device id, then drops associations whose remote
     * device is not currently trusted. Returns null when the store has nothing, but an empty list
     * when every association was filtered out. `caller` is only logged.
     */
    public final List getAssociationsByDhType(String caller, int dhType) {
        Log.i("ResourceManager", "getAssociations caller=" + caller + ", dhType=" + dhType);
        List results = metaDataStore.getAssociationsByDevice(true, DeviceManager.getInstance()
            .getLocalDeviceId(), dhType);
        if (results != null && !results.isEmpty()) {
            results.removeIf((Predicate<AssociationInfo>) result -> !DeviceManager.getInstance().isDeviceTrusted(
                result.getRemoteDeviceId()));
            return results;
        }
        return null;
    }

    /**
     * `caller` is handed to the store as the hardware id. The same trust filter and the same
     * null-versus-empty distinction as `getAssociationsByDhType` apply.
     */
    public final List getAssociationsByRemote(String caller, String deviceId) {
        Log.i("ResourceManager", "getAssociations hardwareId=" + caller + ", remote:" + deviceId);
        List results = metaDataStore.getAssociationsByHardwareAndRemoteId(caller, deviceId);
        if (results != null && !results.isEmpty()) {
            results.removeIf((Predicate<AssociationInfo>) result -> !DeviceManager.getInstance().isDeviceTrusted(
                result.getRemoteDeviceId()));
            return results;
        }
        return null;
    }

    /**
     * Unlike the two lookups above, this one applies no trust filter. An empty store result
     * becomes null.
     */
    public final List getAssociationsByHardwareId(String hardwareId) {
        Log.i("ResourceManager", "getAssociations hardwareId=" + hardwareId);
        List results = metaDataStore.getAssociationsByHardwareId(hardwareId);
        if (results != null && !results.isEmpty()) {
            return results;
        }
        return null;
    }

    /**
     * The set stores `TrustedDeviceInfo` objects, so matching by id needs a scan. The
     * `CopyOnWriteArraySet` iterator walks a snapshot, which makes removing inside the loop
     * allowed. An empty id or an empty set returns at once.
     */
    public final void removeSyncFailDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (syncFailDevices.isEmpty()) {
            return;
        }
        Iterator<TrustedDeviceInfo> iterator = syncFailDevices.iterator();
        while (iterator.hasNext()) {
            TrustedDeviceInfo deviceInfoInSet = iterator.next();
            if (TextUtils.equals(deviceInfoInSet.getDeviceId(), deviceId)) {
                syncFailDevices.remove(deviceInfoInSet);
                // Stops at the first match, so if two entries share an id only one is removed per
                // call.
                return;
            }
        }
    }

    /**
     * Removes one dynamic hardware entry. `result_value` is 3 when the device has no dynamic
     * entry, 2 when no hardware matches, and 0 on success with the removed hardware attached.
     * Static hardware cannot be removed here. The device stays in `dynamicDeviceInfos` even when
     * its list becomes empty.
     */
    public final Bundle removeHardware(HardwareInfo info) {
        Log.i("ResourceManager", "removeHardware, info= " + info);
        DeviceInfo deviceInfo = dynamicDeviceInfos.get(info.getDeviceId());
        if (deviceInfo == null) {
            Log.w("ResourceManager", "removeHardware not find device, remove failed");
            Bundle res = new Bundle();
            res.putInt("result_value", 3);
            return res;
        }
        Bundle bundle = new Bundle();
        // Matching recomputes the short key from the input's owner, attr and type, so the caller's
        // own `dhId` is never consulted.
        HardwareInfo hardwareInfo = deviceInfo.getHardwareList().stream()
            .filter(hardware -> isSameHardware(info, hardware)).findFirst().orElse(null);
        if (hardwareInfo == null) {
            bundle.putInt("result_value", 2);
            Log.w("ResourceManager", "failed remove hardware for device");
        } else {
            boolean removeRes = deviceInfo.removeHardwareInfo(hardwareInfo);
            bundle.putInt("result_value", 0);
            bundle.putParcelable("result_hardware_info", hardwareInfo);

            // Rewrites the stored record as dynamic hardware plus whatever static hardware is
            // cached.
            mergeAndSaveDeviceInfo(deviceInfo, false);
            Log.d("ResourceManager", "success remove hardware for device removeRes = " + removeRes);
        }
        return bundle;
    }

    /**
     * Rebuilds the device and each of its hardware entries with the new name instead of changing
     * them in place. The meta version and sync flag are not copied, so the new object has the
     * Builder's defaults. Nothing is persisted here: `handleDynamicDeviceChange` saves right
     * after, and `addHardware` saves through `createLocalHardwareInfo`.
     */
    public final DeviceInfo renameDynamicDevice(DeviceInfo dynamicDevice, String newDeviceName) {
        DeviceInfo newDevice = new DeviceInfo.Builder().setDeviceId(dynamicDevice.getDeviceId())
            .setDeviceType(dynamicDevice.getDeviceType())
            .setDeviceName(newDeviceName)
            .build();
        dynamicDevice.getHardwareList().forEach(hardwareInfo -> {
            HardwareInfo newHardware = new HardwareInfo.Builder().setDeviceId(hardwareInfo.getDeviceId())
                .setDhId(hardwareInfo.getDhId())
                .setDhOwner(hardwareInfo.getDhOwner())
                .setDhType(hardwareInfo.getDhType())
                .setDhProperty(hardwareInfo.getDhProperty())
                .setDhAttr(hardwareInfo.getDhAttr())
                .setDeviceName(newDeviceName)
                .setDeviceType(hardwareInfo.getDeviceType())
                .build();
            newDevice.addHardwareInfo(newHardware);
        });
        // The old object is replaced in the map, so callers must go on with the returned instance;
        // `addHardware` passes it on for the new hardware.
        dynamicDeviceInfos.put(dynamicDevice.getDeviceId(), newDevice);
        ServiceMarker listener = this.listener;
        if (listener != null) {
            ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceInfoUpdated(newDevice, 0);
        }
        Log.d("ResourceManager", "update dynamic device name");
        return newDevice;
    }

    /**
     * Result codes: 4 for local-device hardware, 5 for a device type mismatch, 1 for hardware
     * already present, otherwise -1 or 0 from `createLocalHardwareInfo`. Three paths cover an
     * existing dynamic entry, a static entry only, and an unknown device. Each path ends with a
     * target already placed in `dynamicDeviceInfos`.
     */
    public final Bundle addHardware(HardwareInfo info) {
        Log.i("ResourceManager", "addHardware, info=" + info);
        Bundle bundle = new Bundle();
        String deviceId = info.getDeviceId();
        String localId = DeviceManager.getInstance().getLocalDeviceId();
        // Hardware on the local device is refused before either map is touched.
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(localId)) {
            bundle.putInt("result_value", 4);
            Log.e("ResourceManager", "can not add local hardware info");
            return bundle;
        }

        DeviceInfo deviceInfo = dynamicDeviceInfos.get(deviceId);
        DeviceInfo cacheInfo = deviceInfos.get(deviceId);
        // Defers creation until one of the three branches has chosen the device object the
        // hardware will join.
        Consumer<DeviceInfo> consumer = (remoteInfo) -> createLocalHardwareInfo(info, bundle, remoteInfo);
        if (deviceInfo != null) {
            if (info.getDeviceType() != deviceInfo.getDeviceType()) {
                bundle.putInt("result_value", 5);
                Log.e("ResourceManager", "device type from input hardware info is wrong, dynamic");
                return bundle;
            }
            if (deviceInfo.getHardwareList().stream().anyMatch(
                hardwareInfo -> matchesHardwareId(info, hardwareInfo))) {
                bundle.putInt("result_value", 1);
                Log.w("ResourceManager", "add failed, hardware already exist");
                return bundle;
            }
            String inputName = info.getDeviceName();
            // A rename happens only when there is no static entry and the names differ; with a
            // static entry the dynamic name is kept. Example: dynamic name "A", input name "B", no
            // static entry, so the device is renamed to "B" and the listener gets an update. If a
            // static entry exists, the name stays "A".
            boolean sameDevice = cacheInfo == null && !deviceInfo.getDeviceName().equals(inputName);
            DeviceInfo finalDeviceInfo = sameDevice ? renameDynamicDevice(deviceInfo,
                inputName) : deviceInfo;
            consumer.accept(finalDeviceInfo);
        } else if (cacheInfo != null) {
            if (info.getDeviceType() != cacheInfo.getDeviceType()) {
                bundle.putInt("result_value", 5);
                Log.e("ResourceManager", "device type from input hardware info is wrong, static");
                return bundle;
            }
            // Known only statically: a dynamic copy is made carrying the static meta version and
            // sync flag but no hardware, then registered before the hardware is created.
            DeviceInfo.Builder dynamicDevice = new DeviceInfo
                .Builder()
                .setDeviceId(cacheInfo.getDeviceId())
                .setDeviceName(cacheInfo.getDeviceName())
                .setDeviceType(cacheInfo.getDeviceType())
                .setHardwareMetaVersion(cacheInfo.getHardwareMetaVersion())
                .setHardwareMetaSyncFlag(cacheInfo.getHardwareMetaSyncFlag());
            DeviceInfo deviceInfoClone = dynamicDevice.build();
            dynamicDeviceInfos.put(deviceInfoClone.getDeviceId(), deviceInfoClone);
            consumer.accept(deviceInfoClone);
        } else {
            // Unknown device: the dynamic entry is built entirely from the input hardware's device
            // fields.
            DeviceInfo deviceInfoClone = new DeviceInfo.Builder()
                .setDeviceId(info.getDeviceId())
                .setDeviceName(info.getDeviceName())
                .setDeviceType(info.getDeviceType())
                .build();
            dynamicDeviceInfos.put(deviceInfoClone.getDeviceId(), deviceInfoClone);
            consumer.accept(deviceInfoClone);
        }
        return bundle;
    }

    /**
     * Releases the messenger channel for the device once its metadata exchange is over. Nothing
     * happens when the communicator has no messenger.
     */
    private void releaseChannelAfterSync(TrustedDeviceInfo deviceInfo) {
        Log.d("ResourceManager", "release channel after sync");
        CommunicateManager manager = communicator;
        String deviceId = deviceInfo.getDeviceId();
        CrossDeviceMessenger messenger = manager.messenger;
        if (messenger != null) {
            messenger.releaseChannel(deviceId);
        }
    }

    /**
     * Completion callback of `requestRemoteHardwareInfo`. A null `metaDeviceInfo` is treated as
     * failure and the throwable is only carried along. On success the device leaves the fail set,
     * its sync flag becomes 0, and the cached meta version is kept. It is persisted together with
     * its dynamic hardware, and the listener hears `onDeviceOnline` or `onDeviceInfoUpdated`
     * depending on `needChange`.
     */
    private void onRemoteDeviceInfoReceived(
            TrustedDeviceInfo deviceInfo, boolean needChange, DeviceInfo metaDeviceInfo,
            Throwable e) {
        String deviceId = deviceInfo.getDeviceId();
        requestingDevices.remove(deviceId);
        // The channel is released 50 ms later on `masterThread`, for failures as well as
        // successes.
        masterThread.asHandler().postDelayed(() -> releaseChannelAfterSync(deviceInfo), 50L);
        if (metaDeviceInfo == null) {
            Log.w("ResourceManager", "request remote deviceInfo error");
            // The trusted-device object rather than the metadata is kept, because the retry
            // replays `onDeviceOnline` with it.
            syncFailDevices.add(deviceInfo);
            return;
        }
        removeSyncFailDevice(metaDeviceInfo.getDeviceId());
        // 0 marks the device as synced. `onDeviceOnline` and `onDeviceMetaVersionUpdate` only
        // issue a new request for flags 1 and -1.
        metaDeviceInfo.setHardwareMetaSyncFlag(0);
        DeviceInfo cacheInfo = deviceInfos.get(deviceInfo.getDeviceId());
        if (cacheInfo != null) {
            // A device with no cache keeps whatever version the response carried.
            metaDeviceInfo.setHardwareMetaVersion(cacheInfo.getHardwareMetaVersion());
        }
        if (mergeAndSaveDeviceInfo(metaDeviceInfo, true)) {
            // The static map is updated only when the store write succeeded. The listener below is
            // notified either way.
            deviceInfos.put(metaDeviceInfo.getDeviceId(), metaDeviceInfo);
        }
        ServiceMarker listener = this.listener;
        if (listener == null) {
            Log.w("ResourceManager", "requestRemoteHardwareInfo error, null listener");
            return;
        }
        if (needChange) {
            ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceOnline(metaDeviceInfo);
        } else {
            ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceInfoUpdated(metaDeviceInfo, 0);
        }
    }

    /**
     * The scheduled removal after 10 seconds keeps a lost response from blocking later requests
     * for the same device forever.
     */
    public final void markRequesting(String deviceId) {
        requestingDevices.add(deviceId);
        masterThread.asHandler().postDelayed(() -> requestingDevices.remove(deviceId), 10000L);
    }

    /**
     * Throttles retries to one round per 600000 ms, that is ten minutes. Example: last round at T;
     * a call at T+5 min returns, while a call at T+11 min stamps the time and runs the retry on
     * `cachedPool`. The stamp is written before the work starts, so calls inside the window skip
     * it.
     */
    public final void resyncIfNeeded() {
        if (syncFailDevices.isEmpty()) {
            Log.i("ResourceManager", "no need to sync, no sync fail device");
            return;
        }
        if ((System.currentTimeMillis() - lastSyncTime.get()) < 600000L) {
            Log.w("ResourceManager", "no need to sync, sync period time lower than 10min");
            return;
        }
        lastSyncTime.set(System.currentTimeMillis());
        Runnable task = () -> resyncFailDevices();
        ThreadPoolHolder.cachedPool.execute(task);
    }

    /**
     * Replays `onDeviceOnline` for each failed device. Entries are not removed here; only a
     * successful response or `onDeviceOffline` removes them. The snapshot iterator tolerates those
     * removals while the loop runs.
     */
    private void resyncFailDevices() {
        Iterator<TrustedDeviceInfo> iterator = syncFailDevices.iterator();
        while (iterator.hasNext()) {
            TrustedDeviceInfo deviceInfoInSet = iterator.next();
            Log.i("ResourceManager", "reSyncFailDevice:" + deviceInfoInSet.getDeviceId() + "-"
                + deviceInfoInSet.getDeviceName());
            onDeviceOnline(deviceInfoInSet);
        }
    }

    /**
     * Drops the device from the fail set first in every case. When `deviceInfos` is empty nothing
     * else happens, not even a log line. An unknown id is dropped with a warning. Otherwise
     * `HardwareController` is told before the listener. The entry stays in `deviceInfos`, and
     * dynamic entries are not touched.
     */
    public final synchronized void onDeviceOffline(TrustedDeviceInfo deviceInfo) {
        Log.i("ResourceManager",
            "onDeviceOffline, deviceInfo=" + deviceInfo.getDeviceId() + ", name="
                + deviceInfo.getDeviceName());
        removeSyncFailDevice(deviceInfo.getDeviceId());
        DeviceInfo info;
        if (!deviceInfos.isEmpty()) {
            if (!deviceInfos.containsKey(deviceInfo.getDeviceId())) {
                Log.w("ResourceManager", "onDeviceOffline, can not find device in map, drop this msg");
                return;
            }
            info = deviceInfos.get(deviceInfo.getDeviceId());
            HardwareController.getInstance().notifyHardwareOffline(info);
            ServiceMarker listener = this.listener;
            if (listener == null) {
                Log.w("ResourceManager", "onDeviceOffline error, null listener");
                return;
            }
            ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceOffline(info);
            Log.w("ResourceManager", "onDeviceOffline deal finish, device=" + info.getDeviceName());
        }
    }

    /**
     * Reconciles a dynamic entry with fresh trusted-device data; ids without a dynamic entry are
     * ignored. `onDeviceOnline` and `onDeviceInfoChanged` call this first, so the dynamic side is
     * settled before the static side is handled.
     */
    public final void handleDynamicDeviceChange(TrustedDeviceInfo deviceInfo) {
        String deviceId = deviceInfo.getDeviceId();
        if (dynamicDeviceInfos.containsKey(deviceId)) {
            DeviceInfo localDeviceInfo = dynamicDeviceInfos.get(deviceId);
            assert localDeviceInfo != null;
            if (localDeviceInfo.getDeviceType() != deviceInfo.getDeviceType()) {
                // Same deviceId but another device type: drop the dynamic device and offline all its hardware.
                DeviceInfo remove = dynamicDeviceInfos.remove(deviceId);
                // Asks the store to remove the device and its hardware, beyond dropping the
                // in-memory dynamic entry.
                metaDataStore.removeDeviceAndHardwareInfo(deviceId);
                ServiceMarker listener = this.listener;
                if (listener != null) {
                    ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceOffline(remove);
                }
                Log.w("ResourceManager", "dynamic device type is wrong, offline all hardware");
            } else if (!localDeviceInfo.getDeviceName().equals(deviceInfo.getDeviceName())) {
                DeviceInfo newDeviceInfo = renameDynamicDevice(localDeviceInfo, deviceInfo.getDeviceName());
                // Saved as dynamic, so the stored record keeps the cached static hardware next to
                // the renamed dynamic entries.
                mergeAndSaveDeviceInfo(newDeviceInfo, false);
            } else {
                Log.d("ResourceManager", "dynamic device info is equal to lyra");
            }
        }
    }

    /**
     * A device counts as online when it is trusted, or when any of its hardware carries the
     * `dynamic_data` property. Example: an untrusted device whose list holds one dynamic entry is
     * reported online.
     */
    public final boolean isRemoteHardwareOnline(String deviceId, DeviceInfo info) {
        boolean isDeviceOnline = DeviceManager.getInstance().isDeviceTrusted(deviceId)
            || info.getHardwareList().stream().anyMatch(hardwareInfo -> TextUtils.equals(hardwareInfo.getDhProperty(),
            "dynamic_data"));
        Log.d("ResourceManager", "isRemoteHardwareOnline deviceId = " + deviceId
                    + " isOnline = " + isDeviceOnline);
        return isDeviceOnline;
    }

    /**
     * Resolves the dynamic entry first. A cached static entry whose sync flag is neither 1 nor -1
     * is reused: names are refreshed if needed, the listener gets `onDeviceOnline`, and no request
     * is sent. An uncached device, or a flag of 1 or -1, leads to a metadata request unless one is
     * already in flight. The online event then comes from the response callback.
     */
    public final synchronized void onDeviceOnline(TrustedDeviceInfo deviceInfo) {
        String deviceId = deviceInfo.getDeviceId();
        Log.i("ResourceManager", "onDeviceOnline deviceId=" + deviceId);
        handleDynamicDeviceChange(deviceInfo);
        DeviceInfo localDeviceInfo = deviceInfos.get(deviceId);
        if (localDeviceInfo != null) {
            int syncFlag = localDeviceInfo.getHardwareMetaSyncFlag();
            Log.w("ResourceManager", "onDeviceOnline, flag = " + syncFlag);
            // Flags 1 and -1 both force a fresh request; `setDeviceNeedToSync` is what sets 1.
            if (syncFlag != 1 && syncFlag != -1) {
                String newDeviceName = deviceInfo.getDeviceName();
                Log.w("ResourceManager",
                    "onDeviceOnline no need to sync, cacheName=" + localDeviceInfo.getDeviceName() + " newName=" + newDeviceName);
                DeviceInfo remoteDeviceInfo = localDeviceInfo;
                // Update when the device name or any hardware's device name differs from the new name.
                boolean needUpdate = !TextUtils.equals(localDeviceInfo.getDeviceName(), newDeviceName)
                    || localDeviceInfo.getHardwareList()
                    .stream()
                    .anyMatch(hardwareInfo -> !TextUtils.equals(hardwareInfo.getDeviceName(), newDeviceName));
                if (needUpdate) {
                    Log.w("ResourceManager", "updateDeviceName");
                    // The renamed copy keeps the cached sync flag and meta version. Each hardware
                    // entry is copied through `Builder.form` with only the device name changed.
                    DeviceInfo updatedDeviceInfo = new DeviceInfo.Builder()
                        .setDeviceId(localDeviceInfo.getDeviceId())
                        .setDeviceName(newDeviceName)
                        .setDeviceType(localDeviceInfo.getDeviceType())
                        .setHardwareMetaSyncFlag(localDeviceInfo.getHardwareMetaSyncFlag())
                        .setHardwareMetaVersion(localDeviceInfo.getHardwareMetaVersion())
                        .build();
                    for (HardwareInfo info : localDeviceInfo.getHardwareList()) {
                        updatedDeviceInfo.addHardwareInfo(HardwareInfo.Builder.form(info).setDeviceName(newDeviceName)
                            .build());
                    }
                    remoteDeviceInfo = updatedDeviceInfo;
                    // The static map takes the renamed copy only if the store accepted it. The
                    // listener below still receives the renamed copy even when the save failed.
                    boolean ret = mergeAndSaveDeviceInfo(remoteDeviceInfo, true);
                    if (ret) {
                        deviceInfos.put(remoteDeviceInfo.getDeviceId(), remoteDeviceInfo);
                        Log.i("ResourceManager", "updateDeviceInfoAndHardwareInfo");
                    }
                }
                ServiceMarker listener = this.listener;
                if (listener != null) {
                    ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceOnline(remoteDeviceInfo);
                }
                return;
            }
        }
        // Avoids a second concurrent request for the same device, which `markRequesting` would
        // otherwise register twice.
        if (isRequestingDevice(deviceInfo.getDeviceId())) {
            Log.w("ResourceManager", "onDeviceOnline, already requesting, return");
            return;
        }
        requestRemoteHardwareInfo(deviceInfo, true);
    }

    /**
     * Sets the sync flag in the store and sets the cached object's flag to 1. The next
     * `onDeviceOnline` or `onDeviceMetaVersionUpdate` then requests fresh metadata. Devices not in
     * the static map are ignored.
     */
    public final void setDeviceNeedToSync(TrustedDeviceInfo deviceInfo) {
        if (deviceInfos.containsKey(deviceInfo.getDeviceId())) {
            if (metaDataStore != null) {
                metaDataStore.setMetaSyncFlag(deviceInfo.getDeviceId());
                DeviceInfo updatedInfo = deviceInfos.get(deviceInfo.getDeviceId());
                if (updatedInfo != null) {
                    updatedInfo.setHardwareMetaSyncFlag(1);
                }
            }
        } else {
            Log.d("ResourceManager", "setDeviceNeedToSync device not in the map");
        }
    }

    /**
     * Returns 0 both for unknown devices and for a stored version of 0; callers cannot tell the
     * two apart.
     */
    public final int getDeviceMetaVersion(String deviceId) {
        if (deviceInfos.containsKey(deviceId)) {
            DeviceInfo updatedInfo = deviceInfos.get(deviceId);
            if (updatedInfo != null) {
                return updatedInfo.getHardwareMetaVersion();
            }
        } else {
            Log.d("ResourceManager", "getDeviceMetaVersion device not in the map");
        }
        return 0;
    }

    /**
     * The cached version changes only after the store reports success, so memory never runs ahead
     * of the database here.
     */
    public final void setDeviceMetaVersion(TrustedDeviceInfo deviceInfo, int targetVersion) {
        if (deviceInfos.containsKey(deviceInfo.getDeviceId())) {
            if (metaDataStore != null && metaDataStore.setMetaVersion(deviceInfo.getDeviceId(), targetVersion)) {
                DeviceInfo updatedInfo = deviceInfos.get(deviceInfo.getDeviceId());
                if (updatedInfo != null) {
                    updatedInfo.setHardwareMetaVersion(targetVersion);
                }
            }
        } else {
            Log.d("ResourceManager", "setDeviceMetaVersion device not in the map");
        }
    }

    /**
     * True only while a request is in flight and at most 10 seconds after it was marked.
     */
    public final boolean isRequestingDevice(String deviceId) {
        Log.d("ResourceManager", "isRequestingDevice " + requestingDevices.contains(deviceId));
        return requestingDevices.contains(deviceId);
    }

    /**
     * Unlike `onDeviceOnline`, devices without a static entry are ignored. A known device is
     * re-requested only for flag 1 or -1, and with `notifyOnline` false, so the response is
     * reported as an info update with code 0.
     */
    public final synchronized void onDeviceMetaVersionUpdate(TrustedDeviceInfo deviceInfo) {
        String deviceId = deviceInfo.getDeviceId();
        Log.i("ResourceManager", "onDeviceMetaVersionUpdate deviceId=" + deviceId);
        DeviceInfo localDeviceInfo = deviceInfos.get(deviceId);
        if (localDeviceInfo != null) {
            int syncFlag = localDeviceInfo.getHardwareMetaSyncFlag();
            Log.i("ResourceManager", "onDeviceMetaVersionUpdate, flag = " + syncFlag);
            if (syncFlag == 1 || syncFlag == -1) {
                if (isRequestingDevice(deviceInfo.getDeviceId())) {
                    Log.w("ResourceManager", "onDeviceMetaVersionUpdate, already requesting, return");
                } else {
                    requestRemoteHardwareInfo(deviceInfo, false);
                }
            } else {
                Log.w("ResourceManager", "onDeviceMetaVersionUpdate no need to sync, return");
            }
        } else {
            Log.w("ResourceManager", "onDeviceMetaVersionUpdate, device not in map, return");
        }
    }

    /**
     * Appends to `caches` the hardware of every entry in `map` that is not `deviceIdFilter` and
     * counts as online. `accepted` is true under `NEAR_AND_REMOTE`, or when the device is not
     * online only by remote. Example: type T, accepted, hardware of types T, T, U adds two
     * entries. `DHType.ALL` and accepted adds all three. Not accepted adds nothing, whatever the
     * type.
     */
    public final void getDeviceByType(DHType dhType, MediumFilterPolicy mediumFilterPolicy,
            Map map, List caches, String deviceIdFilter) {
        // The raw map must hold `String` keys and `DeviceInfo` values, or this cast fails while
        // iterating.
        for (Map.Entry<String, DeviceInfo> entry : ((Map<String, DeviceInfo>) map).entrySet()) {
            if (TextUtils.equals(entry.getKey(), deviceIdFilter)) {
                continue;
            }
            if (!isRemoteHardwareOnline(entry.getKey(), entry.getValue())) {
                continue;
            }
            DeviceInfo deviceInfo = entry.getValue();
            Log.i("DeviceInfoExt", "getDeviceByType deviceInfo=" + deviceInfo + ", dhType=" + dhType
                + ", mediumFilterPolicy=" + mediumFilterPolicy);
            boolean isRemote = DeviceManager.getInstance().isOnlineByRemote(deviceInfo.getDeviceId());
            boolean nearAndRemote = mediumFilterPolicy == MediumFilterPolicy.NEAR_AND_REMOTE;
            boolean accepted = nearAndRemote || !isRemote;
            // When the type is not `ALL`, or the device is not accepted, a copy without hardware
            // replaces the entry. Only accepted devices then get their hardware of exactly this
            // type.
            if ((DHType.ALL != dhType || !accepted) && !deviceInfo.getHardwareList().isEmpty()) {
                DeviceInfo filteredInfo = new DeviceInfo.Builder().setDeviceId(deviceInfo.getDeviceId())
                    .setDeviceName(deviceInfo.getDeviceName()).setDeviceType(deviceInfo.getDeviceType()).build();
                if (accepted) {
                    for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
                        if (dhType == hardwareInfo.getDhType()) {
                            filteredInfo.addHardwareInfo(hardwareInfo);
                        }
                    }
                }
                deviceInfo = filteredInfo;
            }
            if (!deviceInfo.getHardwareList().isEmpty()) {
                Log.d("ResourceManager", "addHardwareInfoFromDeviceMap " + deviceInfo.getHardwareList());
                caches.addAll(deviceInfo.getHardwareList());
            }
        }
    }

    /**
     * Fetches local device info on `cachedPool` and waits up to 10 seconds, all while holding this
     * instance's monitor, so the other synchronized methods wait meanwhile. A timeout or failure
     * is logged and leaves nothing changed.
     */
    private void updateLocalDeviceName() {
        synchronized (this) {
            if (!alive.get()) {
                Log.w("ResourceManager", "has released");
                return;
            }
            CompletableFuture future = CompletableFuture.supplyAsync(() ->
                    DeviceManager.getInstance().getLocalDeviceInfo2(false), ThreadPoolHolder.cachedPool);
            TrustedDeviceInfo info = null;
            try {
                info = (TrustedDeviceInfo) future.get(10000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.e("ResourceManager", "updateLocalDeviceName", e);
            }
            if (info != null) {
                Log.d("ResourceManager", "updateLocalDeviceName");
                // For the local id, `onDeviceInfoChanged` only renames and stores the cached
                // entry. It never calls the listener and never falls through to `onDeviceOnline`.
                getInstance().onDeviceInfoChanged(info);
            }
        }
    }

    /**
     * Runs on `cachedPool` so the caller is not held for the up-to-10-second wait.
     */
    public final void updateLocalDeviceNameAsync() {
        Runnable task = () -> updateLocalDeviceName();
        ThreadPoolHolder.cachedPool.execute(task);
    }

    /**
     * Looks only in the static map, at the entry whose key equals the hardware's device id, and
     * compares `dhId` exactly. Dynamic hardware is never found here.
     */
    public final boolean containsHardware(HardwareInfo info) {
        Log.d("ResourceManager", "containsHardware " + info);
        if (!deviceInfos.isEmpty()) {
            for (Map.Entry<String, DeviceInfo> entry : deviceInfos
                .entrySet()) {
                if (entry.getKey().equals(info.getDeviceId())) {
                    DeviceInfo deviceInfo = entry.getValue();
                    for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
                        if (hardwareInfo.getDhId().equals(info.getDhId())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;

    }

    /**
     * Maps an integer code to a command result: 1 FIRSTDENY, 4 SECONDDENY, 5 FUTUREDENY, 11
     * CTAUNAUTHORIZED, 14 ASSOTIMEOUT, 100 SUCCESSFUL, anything else UNKNOWNCOM. The send is not
     * awaited.
     */
    public final void replyCommandResult(HardwareInfo info, String deviceId,
            HardwareMetaData.ActionType actionType, int resultCode) {
        List results = CommandResultMapper.RESULTS;
        HardwareMetaData.CommandResult commandResult;
        switch (resultCode) {
            case 1:
                commandResult = HardwareMetaData.CommandResult.FIRSTDENY;
                break;
            case 4:
                commandResult = HardwareMetaData.CommandResult.SECONDDENY;
                break;
            case 5:
                commandResult = HardwareMetaData.CommandResult.FUTUREDENY;
                break;
            case 11:
                commandResult = HardwareMetaData.CommandResult.CTAUNAUTHORIZED;
                break;
            case 14:
                commandResult = HardwareMetaData.CommandResult.ASSOTIMEOUT;
                break;
            case 100:
                commandResult = HardwareMetaData.CommandResult.SUCCESSFUL;
                break;
            default:
                commandResult = HardwareMetaData.CommandResult.UNKNOWNCOM;
                break;
        }
        communicator.sendCommandResult(deviceId, actionType, info, commandResult);
    }

    /**
     * Blocks with no timeout until the remote reply future completes. Any exception yields false.
     * `processPermissionResult` treats true as "remote acknowledged" and then skips
     * `notifyAfterAssociate`.
     */
    public final boolean replySetDefaultSuccessful(HardwareInfo hi, String deviceId) {
        boolean res = false;
        try {
            CompletableFuture<Boolean> ret = (CompletableFuture<Boolean>) communicator.sendCommandResult(deviceId,
                    HardwareMetaData.ActionType.DEFAULTSET, hi,
                    HardwareMetaData.CommandResult.SUCCESSFUL);
            res = ret.get();
        } catch (Exception e) {
            Log.e("ResourceManager", "replySetDefaultHardwareInfoSuccessful e:" + e);
        }
        return res;
    }

    /**
     * Same blocking reply as `replySetDefaultSuccessful`, sent with the DEFAULTUPDATED action.
     */
    public final boolean replyUpdateDefaultSuccessful(HardwareInfo hi, String deviceId) {
        boolean res = false;
        try {
            CompletableFuture<Boolean> ret = (CompletableFuture<Boolean>) communicator.sendCommandResult(deviceId,
                    HardwareMetaData.ActionType.DEFAULTUPDATED, hi,
                    HardwareMetaData.CommandResult.SUCCESSFUL);
            res = ret.get();
        } catch (Exception e) {
            Log.e("ResourceManager", "replySetDefaultHardwareInfoSuccessful e:" + e);
        }
        return res;
    }

    /**
     * Blocks on the DEFAULTRESET reply. `cancelAllAssociations` calls it once per association on
     * `masterThread`, so each reset waits for its own answer in turn.
     */
    public final boolean replyResetDefaultHardwareInfo(HardwareInfo hw, String deviceId) {
        boolean res = false;
        try {
            CompletableFuture<Boolean> ret = (CompletableFuture<Boolean>) communicator.sendCommandResult(deviceId,
                    HardwareMetaData.ActionType.DEFAULTRESET, hw, HardwareMetaData.CommandResult
                    .SUCCESSFUL);
            res = ret.get();
        } catch (Exception e) {
            Log.e("ResourceManager", "replyResetDefaultHardwareInfo e:" + e);
        }
        return res;
    }

    /**
     * Looks up associations for the hardware's device and type. With none, it returns without
     * touching the store or notifying anyone. For local hardware the store cancels by local id and
     * `dhId`; otherwise status rows are reset directly. Afterwards the listener receives a single
     * status-0 event.
     */
    public final void cancelAssociation(HardwareInfo hi) {
        Log.d("ResourceManager", "cancelAssociation hardwareInfo:" + hi);
        boolean isLocALDevice = TextUtils.equals(DeviceManager.getInstance().getLocalDeviceId(),
                hi.getDeviceId());
        List<AssociationInfo> assos = metaDataStore
                .getAssociationsByDevice(isLocALDevice, hi.getDeviceId(),hi.getDhType().getType());
        if (assos == null || assos.isEmpty()) {
            return;
        }
        if (isLocALDevice) {
            this.metaDataStore.cancelAssociation(DeviceManager.getInstance().getLocalDeviceId(),
                    null, hi.getDhId());
        } else {
            // Reset the associations of this hardware type held by the remote device.
            MetaDataStore store = this.metaDataStore;
            String localDeviceId = DeviceManager.getInstance().getLocalDeviceId();
            // Writes through the store's database handle under the same `MetaDataStore.class` lock
            // the store uses, inside a transaction that `finally` always ends.
            if (store.mDatabase == null) {
                Log.d("MetaDataStore", "cancelAssociation db is null");
            } else {
                synchronized (MetaDataStore.class) {
                    try {
                        store.mDatabase.beginTransaction();
                        // Bound in order: the remote device id, the integer type, then the
                        // hardware's device id or the local id. Only rows from this remote whose
                        // hardware has that type on either device get status 0.
                        String statement = "UPDATE status_info SET dh_status = 0 WHERE remote_device_id = ? AND dh_id IN"
                                + " (SELECT dh_id FROM hardware_info WHERE dh_type = ? AND (device_id = ? OR device_id = ?))";
                        Log.d("MetaDataStore", "cancelAssociation statement:" + statement);
                        store.mDatabase.execSQL(statement, new Object[] {hi.getDeviceId(),
                                Integer.valueOf(hi.getDhType().getType()), hi.getDeviceId(), localDeviceId});
                        store.mDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.d("MetaDataStore", "Error while trying to cancelAssociation from database " + e);
                    } finally {
                        store.mDatabase.endTransaction();
                    }
                }
            }
        }
        if (getInstance().listener != null) {
            Log.d("ResourceManager", "mHardwareStateChangeListener");
            // Only the first association's remote device goes into the event, even when several
            // associations were found.
            AssociationInfo asso =  new AssociationInfo.Builder()
                    .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                    .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                    .setRemoteDeviceId(assos.get(0).getRemoteDeviceId())
                    .setRemoteDeviceType(assos.get(0).getRemoteDeviceType())
                    .setStatus(0)
                    .setHardwareInfo(hi)
                    .build();
            ((DistributeHardwareImpl.ResourceListenerImpl) getInstance().listener).onAssociationChanged(asso);
        }
    }

    /**
     * Reads every status row with `dh_status` 1 and resolves each hardware through
     * `store.getHardwareInfo`. For each association it sends a blocking DEFAULTRESET reply and a
     * status-0 event to the listener. Finally it deletes every row of `status_info`, whatever its
     * status.
     */
    private void cancelAllAssociations() {
        MetaDataStore store = this.metaDataStore;
        SQLiteDatabase db = store.mDatabase;
        List<AssociationInfo> assos = null;
        if (db == null) {
            Log.d("MetaDataStore", "getAllAssociations db is null");
        } else {
            // The query runs before the class lock is taken; only the cursor walk below is inside
            // it.
            Cursor cursor = db.query("status_info", null, "dh_status = ?", new String[]{"1"}, null, null, null);
            if (cursor == null) {
                Log.e("MetaDataStore", "getAllAssociations cursor null");
            } else if (cursor.getCount() <= 0) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                Log.e("MetaDataStore", "getAllAssociations cursor getCount <= 0");
            } else {
                assos = new ArrayList<>();
                synchronized (MetaDataStore.class) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                AssociationInfo found = new AssociationInfo.Builder()
                                        .setLocalDeviceId(cursor.getString(cursor.getColumnIndex("local_device_id")))
                                        .setLocalDeviceType(cursor.getInt(cursor.getColumnIndex("local_device_type")))
                                        .setRemoteDeviceId(cursor.getString(cursor.getColumnIndex("remote_device_id")))
                                        .setRemoteDeviceType(cursor.getInt(cursor.getColumnIndex("remote_device_type")))
                                        .setStatus(1)
                                        .setHardwareInfo(store.getHardwareInfo(
                                                cursor.getString(cursor.getColumnIndex("dh_id"))))
                                        .build();
                                Log.d("MetaDataStore", "getAllAssociations find result:" + found);
                                assos.add(found);
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        Log.d("MetaDataStore",
                                "getAssociations Error while trying to get posts from database " + e.getMessage());
                    } finally {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        // Returns before the delete when no active associations were read, leaving `status_info`
        // untouched in that case.
        if (assos == null || assos.isEmpty()) {
            Log.d("ResourceManager","cancelAllAssociations no assos");
            return;
        }
        for (AssociationInfo asso : assos) {
            Log.d("ResourceManager", "cancelAllAssociations asso:" + asso);
            replyResetDefaultHardwareInfo(asso.getHardwareInfo(), asso.getRemoteDeviceId());
            if (getInstance().listener == null) {
                continue;
            }
            AssociationInfo hsc =  new AssociationInfo.Builder()
                    .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                    .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                    .setRemoteDeviceId(asso.getRemoteDeviceId())
                    .setRemoteDeviceType(asso.getRemoteDeviceType())
                    .setStatus(0)
                    .setHardwareInfo(asso.getHardwareInfo())
                    .build();
            ((DistributeHardwareImpl.ResourceListenerImpl) getInstance().listener).onAssociationChanged(hsc);
        }
        if (store.mDatabase == null) {
            Log.d("MetaDataStore", "cancelAllAssociations db is null");
        } else {
            synchronized (MetaDataStore.class) {
                try {
                    store.mDatabase.beginTransaction();
                    Log.d("MetaDataStore", "cancelAllAssociations statement:DELETE FROM status_info");
                    // Runs only after every reset reply has completed or failed, so the rows are
                    // gone only once the remotes have been answered.
                    store.mDatabase.execSQL("DELETE FROM status_info");
                    store.mDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("MetaDataStore", "Error while trying to cancelAllAssociations from database " + e);
                } finally {
                    store.mDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Posted to `masterThread` so the blocking reset replies never run on the caller's thread.
     */
    public final void scheduleCancelAllAssociations() {
        Log.d("ResourceManager", "cancelAllAssociations start");
        masterThread.asHandler().post(() -> cancelAllAssociations());
    }

    /**
     * Settles the dynamic entry first. With the same name, remote devices get
     * `onDeviceInfoUpdated` with code -1. With a new name, the cached object is renamed in place,
     * its hardware is swapped for renamed copies, the terminal name permission is updated, and the
     * record is saved; remote devices then get code 0. Devices not in the static map go through
     * `onDeviceOnline`, except the local id.
     */
    public final synchronized void onDeviceInfoChanged(TrustedDeviceInfo deviceInfo) {
        Log.i("ResourceManager",
            "onDeviceInfoChanged, deviceInfo=" + deviceInfo.getDeviceId() + ", name="
                + deviceInfo.getDeviceName());
        handleDynamicDeviceChange(deviceInfo);
        if (deviceInfos.containsKey(deviceInfo.getDeviceId())) {
            DeviceInfo info = deviceInfos.get(deviceInfo.getDeviceId());
            assert info != null;
            if (deviceInfo.getDeviceName().equals(info.getDeviceName())) {
                if (listener == null) {
                    Log.w("ResourceManager", "onDeviceInfoChanged error, null listener");
                    return;
                }
                DeviceManager manager = DeviceManager.getInstance();
                if (!TextUtils.equals(deviceInfo.getDeviceId(), manager.getLocalDeviceId())) {
                    ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceInfoUpdated(info, -1);
                    Log.w("ResourceManager", "onDeviceInfoChanged deal finish, device=" + info.getDeviceName());
                }
            } else {
                info.setDeviceName(deviceInfo.getDeviceName());
                // Renamed copies are collected first and swapped in afterwards, so nothing is
                // removed from or added to the list while the loop walks `getHardwareList()`.
                List<HardwareInfo> oldDeviceInfos = new ArrayList<>();
                List<HardwareInfo> newDeviceInfos = new ArrayList<>();
                for (HardwareInfo hardwareInfo : info.getHardwareList()) {
                    HardwareInfo newHardwareInfo = HardwareInfo
                        .Builder
                        .form(hardwareInfo)
                        .setDeviceName(deviceInfo.getDeviceName())
                        .build();
                    oldDeviceInfos.add(hardwareInfo);
                    newDeviceInfos.add(newHardwareInfo);
                }

                for (HardwareInfo oldDeviceInfo : oldDeviceInfos) {
                    info.removeHardwareInfo(oldDeviceInfo);
                }
                for (HardwareInfo newDeviceInfo : newDeviceInfos) {
                    info.addHardwareInfo(newDeviceInfo);
                }

                PermissionUtil.updateTerminalName(AppContextHolder.getContext(), deviceInfo.getDeviceName(),
                    deviceInfo.getDeviceId());
                // `info` is the object already held in `deviceInfos`, so the in-memory rename
                // stands even when the store write fails.
                boolean ret = mergeAndSaveDeviceInfo(info, true);
                if (ret) {
                    deviceInfos.put(deviceInfo.getDeviceId(), info);
                }
                if (listener == null) {
                    Log.w("ResourceManager", "onDeviceInfoChanged error, null listener");
                    return;
                }
                DeviceManager manager = DeviceManager.getInstance();
                if (!TextUtils.equals(deviceInfo.getDeviceId(), manager.getLocalDeviceId())) {
                    ((DistributeHardwareImpl.ResourceListenerImpl) listener).onDeviceInfoUpdated(info, 0);
                    Log.w("ResourceManager", "onDeviceInfoChanged deal finish, device=" + info.getDeviceName());
                }
            }
        } else {
            Log.i("ResourceManager", "onDeviceInfoChanged, not find device in map, run online device");
            DeviceManager manager = DeviceManager.getInstance();
            if (!TextUtils.equals(deviceInfo.getDeviceId(), manager.getLocalDeviceId())) {
                onDeviceOnline(deviceInfo);
            }
        }
    }

    /**
     * Returns -1 when the device has no static entry or lacks the hardware's type. Otherwise it
     * sends RESETDEFAULT and waits with no timeout, returning 1 when the remote answers true, and
     * 0 for false or any exception. `callerName` is only logged.
     */
    public final synchronized int resetDefaultHardwareInfo(String callerName, HardwareInfo hardwareInfo) {
        Log.i("ResourceManager",
            "resetDefaultHardwareInfo caller=" + callerName + ", hardwareInfo=" + hardwareInfo);
        int resetResult = 0;
        if (!deviceInfos.containsKey(hardwareInfo.getDeviceId())) {
            Log.i("ResourceManager", "setDefaultHardwareInfo error can find device in map");
            return -1;
        }
        DeviceInfo cacheDeviceInfo = deviceInfos.get(hardwareInfo.getDeviceId());
        assert cacheDeviceInfo != null;
        if (!DeviceInfoExt.containsDhType(cacheDeviceInfo, hardwareInfo.getDhType())) {
            Log.i("ResourceManager", "setDefaultHardwareInfo error can find dhtype in map");
            return -1;
        }
        try {
            CompletableFuture<Boolean> ret = (CompletableFuture<Boolean>) communicator.sendInfo(
                hardwareInfo.getDeviceId(), HardwareMetaData.ActionType.RESETDEFAULT, hardwareInfo);
            resetResult = ret.get() ? 1 : 0;
        } catch (Exception e) {
            Log.e("ResourceManager", "resetDefaultHardwareInfo e:" + e);
        }
        return resetResult;
    }

    /**
     * Marks the device before sending, so an `onDeviceOnline` arriving meanwhile sees the request.
     * `notifyOnline` decides whether the response becomes an online event or an info update.
     */
    public final void requestRemoteHardwareInfo(TrustedDeviceInfo deviceInfo, boolean notifyOnline) {
        markRequesting(deviceInfo.getDeviceId());
        communicator.requestInfo(
            deviceInfo, HardwareMetaData.ActionType.REQUEST)
            .whenComplete((metaDeviceInfo, throwable) -> onRemoteDeviceInfoReceived(deviceInfo, notifyOnline,
                metaDeviceInfo, throwable));
    }

    /**
     * Unlock path: retires old associations, stores status 1 for the new one, and replies
     * SETDEFAULT or UPDATEDEFAULT success. The listener receives status 1. Unlike the permission
     * path, reply results are ignored and `notifyAfterAssociate` is never called.
     */
    private void completeAssociation(List permissions, HardwareInfo hi, String deviceId, int deviceType,
            int otaWay, HardwareMetaData.ActionType actionType) {
        getInstance().processOldAssociation(permissions, hi, deviceId, deviceType, otaWay);
        metaDataStore.updateHardwareStatus(hi.getDeviceId(), hi.getDeviceType(),
                deviceId, deviceType, hi.getDhId(), hi.getDeviceId(),
                1, 0);
        if (actionType == HardwareMetaData.ActionType.SETDEFAULT) {
            getInstance().replySetDefaultSuccessful(hi, deviceId);
        } else if (actionType == HardwareMetaData.ActionType.UPDATEDEFAULT) {
            getInstance().replyUpdateDefaultSuccessful(hi, deviceId);
        }
        if (getInstance().listener != null) {
            AssociationInfo info = new AssociationInfo.Builder()
                    .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                    .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                    .setRemoteDeviceId(deviceId)
                    .setRemoteDeviceType(deviceType)
                    .setStatus(1)
                    .setHardwareInfo(hi)
                    .build();
            ((DistributeHardwareImpl.ResourceListenerImpl) getInstance().listener).onAssociationChanged(info);
        }
    }

    /**
     * Only when `permissions` is non-empty and `hmiType` is 1: each earlier association gets
     * status 0 in the store, a DEFAULTRESET success that is not awaited, and a status-0 event.
     * `hi`, `deviceId` and `deviceType` are only logged.
     */
    public final void processOldAssociation(List permissions, HardwareInfo hi, String deviceId,
            int deviceType, int hmiType) {
        Log.d("ResourceManager", "processOldAssociation hardware:" + hi + ", fromDeviceId:" + deviceId +
                ", type " + deviceType + " ,mode " + hmiType);
        if (permissions == null || permissions.isEmpty() || hmiType != 1) {
            return;
        }
        for (AssociationInfo permission : (List<AssociationInfo>) permissions) {
            metaDataStore.updateHardwareStatus(permission.getLocalDeviceId(),
                    permission.getLocalDeviceType(), permission.getRemoteDeviceId(),
                    permission.getRemoteDeviceType(), permission.getHardwareInfo().getDhId(),
                    permission.getHardwareInfo().getDeviceId(), 0, 0);
            communicator.sendCommandResult(permission.getRemoteDeviceId(),
                    HardwareMetaData.ActionType.DEFAULTRESET,
                    permission.getHardwareInfo(), HardwareMetaData.CommandResult.SUCCESSFUL);
            AssociationInfo info = new AssociationInfo.Builder()
                    .setLocalDeviceId(permission.getLocalDeviceId())
                    .setLocalDeviceType(permission.getLocalDeviceType())
                    .setRemoteDeviceId(permission.getRemoteDeviceId())
                    .setRemoteDeviceType(permission.getRemoteDeviceType())
                    .setStatus(0)
                    .setHardwareInfo(permission.getHardwareInfo())
                    .build();
            if (getInstance().listener != null) {
                ((DistributeHardwareImpl.ResourceListenerImpl) getInstance().listener).onAssociationChanged(info);
            }
        }
    }

    /**
     * A null `result` means the dialog was dismissed: UNKNOWNCOM is sent, or ASSOTIMEOUT when
     * `infoCode` is 14, followed by `notifyAfterAssociate`. Otherwise the first permission result
     * decides: 0 or 2 allows, 1, 4 and 5 deny. A missing or empty result array returns with no
     * reply and no notification.
     */
    private void processPermissionResult(Bundle result,
        HardwareMetaData.ActionType actionType, int infoCode,
        String deviceId,
        HardwareInfo hi,
        int deviceType, List permissions,
        int hmiType) {
        if (result == null) {
            Log.w("ResourceManager", "result == null, the dialog will been dismissed");
            // Every action except SETDEFAULT maps to DEFAULTUPDATED here. The refusal branch
            // instead maps every action except UPDATEDEFAULT to DEFAULTSET.
            HardwareMetaData.ActionType returnType = actionType == HardwareMetaData.ActionType.SETDEFAULT
                    ? HardwareMetaData.ActionType.DEFAULTSET : HardwareMetaData.ActionType.DEFAULTUPDATED;
            HardwareMetaData.CommandResult returnCode = HardwareMetaData.CommandResult.UNKNOWNCOM;
            if (infoCode == 14) {
                returnCode = HardwareMetaData.CommandResult.ASSOTIMEOUT;
            }
            communicator.sendCommandResult(deviceId, returnType, hi, returnCode);
            HardwareController.getInstance().notifyAfterAssociate(hi.getDhType(), hi, deviceType);
            return;
        }
        String allowerStr = carMode ? "mi.car.intent.extra.REQUEST_PERMISSIONS_NAMES"
                : "miui.intent.extra.REQUEST_PERMISSIONS_NAMES";
        String allowerResult = carMode ? "mi.car.intent.extra.REQUEST_PERMISSIONS_RESULTS"
                : "miui.intent.extra.REQUEST_PERMISSIONS_RESULTS";
        // The permission names are only logged; the decision rests on the result array alone.
        String[] allowerArray = result.getStringArray(allowerStr);
        Log.w("ResourceManager", "processPermissionResult res:" +
                (allowerArray == null ? "null" : Arrays.asList(allowerArray)));
        int[] intres = result.getIntArray(allowerResult);
        if (intres == null || intres.length < 1) {
            Log.w("ResourceManager", "intres is null or intres.length < 1) exit");
            return;
        } else {
            Log.w("ResourceManager", "processPermissionResult intres:" +
                    intres.length + " :" + intres[0]);
        }
        // Stays false for actions other than SETDEFAULT and UPDATEDEFAULT, or when the reply
        // fails, in which case `notifyAfterAssociate` runs below.
        boolean needNotify = false;
        if (intres[0] == 0 || intres[0] == 2) {
            Log.d("ResourceManager", "permission allowed");
            getInstance().processOldAssociation(permissions, hi, deviceId, deviceType, hmiType);
            metaDataStore.updateHardwareStatus(hi.getDeviceId(), hi.getDeviceType(),
                deviceId, deviceType,
                    hi.getDhId(), hi.getDeviceId(), 1, 0);
            if (actionType == HardwareMetaData.ActionType.SETDEFAULT) {
                needNotify = getInstance().replySetDefaultSuccessful(hi, deviceId);
            } else if (actionType == HardwareMetaData.ActionType.UPDATEDEFAULT) {
                needNotify = getInstance().replyUpdateDefaultSuccessful(hi, deviceId);
            }
            if (getInstance().listener != null) {
                AssociationInfo info =  new AssociationInfo.Builder()
                        .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                        .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                        .setRemoteDeviceId(deviceId)
                        .setRemoteDeviceType(deviceType)
                        .setStatus(1)
                        .setHardwareInfo(hi)
                        .build();
                ((DistributeHardwareImpl.ResourceListenerImpl) getInstance().listener).onAssociationChanged(info);
            }
            if (!needNotify) {
                HardwareController.getInstance().notifyAfterAssociate(hi.getDhType(), hi, deviceType);
            }
        } else {
            Log.d("ResourceManager", "permission refused");
            HardwareMetaData.ActionType returnType = HardwareMetaData.ActionType.DEFAULTSET;
            if (actionType == HardwareMetaData.ActionType.UPDATEDEFAULT) {
                returnType = HardwareMetaData.ActionType.DEFAULTUPDATED;
            }
            // Refusal codes other than 1, 4 and 5, such as 3, send no reply but still reach
            // `notifyAfterAssociate`.
            if (intres[0] == 1) {
                communicator.sendCommandResult(deviceId, returnType, hi,
                    HardwareMetaData.CommandResult.FIRSTDENY);
            } else if (intres[0] == 4) {
                communicator.sendCommandResult(deviceId, returnType, hi,
                    HardwareMetaData.CommandResult.SECONDDENY);
            } else if (intres[0] == 5) {
                communicator.sendCommandResult(deviceId, returnType, hi,
                    HardwareMetaData.CommandResult.FUTUREDENY);
            }
            HardwareController.getInstance().notifyAfterAssociate(hi.getDhType(), hi, deviceType);
        }
    }

    /**
     * Reads only the static map. When `DeviceInfoExt.getDeviceByType` yields null the result is an
     * empty `Optional`, same as for an unknown device.
     */
    public final Optional<DeviceInfo> getLocalDeviceInfo(String deviceId, DHType dhType) {
        Log.i("ResourceManager", "getDeviceInfo deviceId=" + deviceId + ", dhType=" + dhType);
        if (deviceInfos == null || !deviceInfos.containsKey(deviceId)) {
            Log.e("ResourceManager", "getLocalDeviceInfo error, device not in map");
            return Optional.empty();
        }

        DeviceInfo info = deviceInfos.get(deviceId);
        assert info != null;
        return Optional.ofNullable(DeviceInfoExt.getDeviceByType(info, dhType));
    }

    /**
     * Splits each device's hardware by `dhProperty` into a static copy and a dynamic copy, and
     * drops any other property value. Every device gets an entry in both maps, even with an empty
     * list; only the static copy keeps the sync flag and version. Both maps are built before the
     * swap, yet readers can briefly see them empty between `clear` and `putAll`.
     */
    public final void replaceAllDeviceInfos(Map devices) {
        Map<String, DeviceInfo> staticDeviceInfos = new HashMap<String, DeviceInfo>();
        Map<String, DeviceInfo> dynamicDeviceInfos = new HashMap<String, DeviceInfo>();
        devices.forEach((BiConsumer<String, DeviceInfo>) (deviceId, deviceInfo) -> {
            DeviceInfo staticDeviceInfo = new DeviceInfo.Builder().setDeviceId(deviceInfo.getDeviceId())
                    .setDeviceName(deviceInfo.getDeviceName()).setDeviceType(deviceInfo.getDeviceType())
                    .setHardwareMetaSyncFlag(deviceInfo.getHardwareMetaSyncFlag())
                    .setHardwareMetaVersion(deviceInfo.getHardwareMetaVersion())
                    .build();
            DeviceInfo dynamicDeviceInfo = new DeviceInfo.Builder().setDeviceId(deviceInfo.getDeviceId())
                    .setDeviceName(deviceInfo.getDeviceName()).setDeviceType(deviceInfo.getDeviceType())
                    .build();
            deviceInfo.getHardwareList().forEach(hardwareInfo -> {
                if (hardwareInfo.getDhProperty().equals("static_data")) {
                    staticDeviceInfo.addHardwareInfo(hardwareInfo);
                } else if (hardwareInfo.getDhProperty().equals("dynamic_data")) {
                    dynamicDeviceInfo.addHardwareInfo(hardwareInfo);
                }
            });
            staticDeviceInfos.put(deviceId, staticDeviceInfo);
            dynamicDeviceInfos.put(deviceId, dynamicDeviceInfo);
        });
        this.deviceInfos.clear();
        this.dynamicDeviceInfos.clear();
        this.deviceInfos.putAll(staticDeviceInfos);
        this.dynamicDeviceInfos.putAll(dynamicDeviceInfos);
    }

    /**
     * Builds the stored record from the argument's id, name, type and hardware. With `isStatic`
     * true it adds the cached dynamic hardware; with false it adds the cached static hardware, and
     * version and flag come from the static entry when one exists. Example: static h1 at version
     * 3, dynamic d1, called with the dynamic device and false, stores d1 and h1 at version 3.
     * Neither map is changed here.
     */
    public final boolean mergeAndSaveDeviceInfo(DeviceInfo deviceInfo, boolean isStatic) {
        String deviceId = deviceInfo.getDeviceId();
        DeviceInfo staticDevice = deviceInfos.get(deviceId);
        DeviceInfo dynamicDevice = dynamicDeviceInfos.get(deviceId);
        DeviceInfo metaSource = !isStatic && staticDevice != null ? staticDevice : deviceInfo;
        DeviceInfo mergedDeviceInfo = new DeviceInfo.Builder().setDeviceId(deviceInfo.getDeviceId())
                .setDeviceName(deviceInfo.getDeviceName()).setDeviceType(deviceInfo.getDeviceType())
                .setHardwareMetaVersion(metaSource.getHardwareMetaVersion())
                .setHardwareMetaSyncFlag(metaSource.getHardwareMetaSyncFlag()).build();
        deviceInfo.getHardwareList().forEach(mergedDeviceInfo::addHardwareInfo);

        if (isStatic && dynamicDevice != null) {
            dynamicDevice.getHardwareList().forEach(dynamicHardware -> {
                mergedDeviceInfo.addHardwareInfo(dynamicHardware);
            });
        } else if (!isStatic && staticDevice != null) {
            staticDevice.getHardwareList().forEach(staticHardware -> {
                mergedDeviceInfo.addHardwareInfo(staticHardware);
            });
        } else {
            Log.d("ResourceManager", "not need to merge");
        }
        return metaDataStore.updateDeviceInfo(mergedDeviceInfo);
    }

    /**
     * Posts `completeAssociation` to `masterThread` with a 2 ms delay. The catch covers only the
     * posting, not the work itself.
     */
    public final void processUnlockResult(List permissions, HardwareInfo hi, String deviceId,
            int deviceType, int hmiType, HardwareMetaData.ActionType actionType) {
        Log.d("ResourceManager", "processUnlockResult");
        try {
            masterThread.asHandler().postDelayed(() -> {
                completeAssociation(
                        permissions, hi, deviceId, deviceType, hmiType, actionType);
            }, 2L);
        } catch (Exception e) {
            Log.e("ResourceManager", "processUnlockResult error", e);
        }
    }

    /**
     * Posts `processPermissionResult` to `masterThread` with a 2 ms delay. `remoteName` is only
     * logged, `deviceId2` is the remote device, and `otaWay` is passed on as `hmiType`.
     */
    public final void postPermissionResult(String remoteName, List permissions,
        HardwareInfo hi,
        String deviceId2, int deviceType, int otaWay,
        Bundle result, int infoCode, HardwareMetaData.ActionType actionType) {
        Log.w("ResourceManager", "processPermissionResult code remoteName:" + remoteName);
        try {
            masterThread.asHandler().postDelayed(() -> {
                processPermissionResult(result, actionType,
                        infoCode, deviceId2,hi, deviceType, permissions, otaWay);
            }, 2L);
        } catch (Exception e) {
            Log.e("ResourceManager", "processPermissionResult error", e);
        }
    }
}
