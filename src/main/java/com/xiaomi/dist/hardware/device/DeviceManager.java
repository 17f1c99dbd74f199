/*
 * Tracks nearby and remote devices through the continuity networking service and forwards their
 * online, offline, info and metadata-version events to ResourceManager2. The constructor fixes a
 * device-type filter set from the local device type. init then sets service names and medium types
 * on the four shared ServiceFilter fields and hooks device-name changes.
 * registerDeviceChangeListener, meant to follow init, adds the matching listeners on a pool thread
 * under lock, and a death callback repeats that registration when the networking service dies.
 * Device-name changes are re-checked 100 ms later on a dedicated handler thread and pushed to
 * ResourceManager2 only when the stored name differs.
 */
package com.xiaomi.dist.hardware.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.utils.AppContextHolder;
import com.xiaomi.dist.hardware.utils.ThreadPoolHolder;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import hardware.command.CommandResultMapper;

import app.resource2.ResourceManager2;

public final class DeviceManager {
    private static final String TAG = "Dist-DeviceManager";
    private static final String DRARIRO_PACKAGE_NAME = "com.drariro.service";
    private static final String SMART_SHARE_PACKAGE_NAME = "com.xiaomi.mitv.smartshare";

    /**
     * Held by both registration and unregistration, so a pool-thread registration and a later
     * unregistration cannot interleave their add and remove calls.
     */
    public final Object lock = new Object();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile DeviceManager instance;
    public final Context context;
    /**
     * Cache filled by getLocalDeviceInfo2; a null lookup result is not treated as cached, so the
     * next call queries the networking service again.
     */
    public TrustedDeviceInfo localDeviceInfo;
    public final NearDeviceListener distHardwareListener;
    public final ServiceVersionListener versionListener;
    public final NearDeviceListener smartShareListener;
    public final ServiceVersionListener smartShareVersionListener;
    /**
     * Passed to registerDeathCallback before any listener is added; when it runs, every listener
     * is registered again.
     */
    public final LinkToDeathImpl deathRecipient = new LinkToDeathImpl();
    /**
     * These four filters stay unconfigured until init sets their service names, so registering
     * before init would pass filters with no service name.
     */
    public final ServiceFilter distHardwareFilter = new ServiceFilter();
    public final ServiceFilter publicMetadataFilter = new ServiceFilter();
    public final ServiceFilter smartShareDistFilter = new ServiceFilter();
    public final ServiceFilter smartSharePublicFilter = new ServiceFilter();

    // 不过滤设备类型的 distributedHardware 服务监听
    public final NearDeviceListener nearDeviceListener;
    // 不过滤设备类型的 publicMetadataVersion 服务监听
    public final ServiceVersionListener remoteDeviceListener;

    //监听广播的监听器
    public final BroadcastReceiver deviceNameReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The intent contents are ignored; any broadcast with the edit action only triggers a
            // delayed re-check of the name.
            scheduleDeviceNameUpdate();
        }
    };
    //监听设备名称
    public final ContentObserver nameObserver = new ContentObserver(null) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            scheduleDeviceNameUpdate();
        }
    };

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the local device type once here, which also fills localDeviceInfo. With local type 1
     * the four filtered listeners accept only type 11 devices; for any other type their set is
     * empty and they accept every device.
     */
    public DeviceManager() {
        this.context = AppContextHolder.getContext();

        Set<Integer> deviceTypes = DeviceTypeRegistry.getDeviceTypes(getLocalDeviceType());
        distHardwareListener = new NearDeviceListener(deviceTypes);
        smartShareListener = new NearDeviceListener(deviceTypes);
        versionListener = new ServiceVersionListener(deviceTypes);
        smartShareVersionListener = new ServiceVersionListener(deviceTypes);

        // Empty sets turn isFiltered off for these two; their device-type narrowing is done
        // instead by the ServiceFilter that registerNearAndRemoteListeners builds.
        nearDeviceListener = new NearDeviceListener(Collections.emptySet());
        remoteDeviceListener = new ServiceVersionListener(Collections.emptySet());

    }

    public final void registerDeviceChangeListener() {
        Log.i(TAG, "registerDeviceChangeListener");
        // Registration talks to the networking service, so it runs on the cached pool rather than
        // the caller's thread; the death callback reuses this same path.
        ThreadPoolHolder.cachedPool.execute(this::registerDeviceListeners);
    }

    private void registerDeviceListeners() {
        synchronized (lock) {
            NetworkingManager netManager = NetworkingManager.getInstance(context);
            netManager.registerDeathCallback(deathRecipient);

            // Each add is tried up to three times, and r1..r4 hold the last result codes, 0
            // meaning success; a failure is only logged and is not scheduled for a later retry.
            int r1 = addServiceListenerWithRetry(distHardwareFilter, distHardwareListener);
            int r2 = addServiceListenerWithRetry(smartShareDistFilter, smartShareListener);
            int r3 = addServiceListenerWithRetry(publicMetadataFilter, versionListener);
            int r4 = addServiceListenerWithRetry(smartSharePublicFilter, smartShareVersionListener);

            Log.i(TAG, "r1=%d, r2=%d, r3=%d, r4=%d", r1, r2, r3, r4);

            // 本地设备类型支持时，注册近距离与远程设备监听
            if (DeviceTypeRegistry.isSupported(getLocalDeviceType())) {
                // Runs while lock is still held, so these adds are serialized with unregistration
                // even though the method itself takes no lock.
                registerNearAndRemoteListeners();
            }
        }
    }

    public final void unregisterDeviceChangeListener() {
        Log.i(TAG, "unRegisterDeviceChangeListener");
        ThreadPoolHolder.cachedPool.execute(this::unregisterDeviceListeners);
    }

    private void unregisterDeviceListeners() {
        synchronized (lock) {
            NetworkingManager netManager = NetworkingManager.getInstance(context);
            netManager.unregisterDeathCallback(deathRecipient);
            netManager.removeServiceListener(distHardwareListener);
            netManager.removeServiceListener(smartShareListener);
            netManager.removeServiceListener(versionListener);
            netManager.removeServiceListener(smartShareVersionListener);

            // Uses the same support check as registration, so only the listeners that registration
            // could have added are removed.
            if (DeviceTypeRegistry.isSupported(getLocalDeviceType())) {
                netManager.removeServiceListener(nearDeviceListener);
                netManager.removeServiceListener(remoteDeviceListener);
            }
        }
    }

    /**
     * Builds fresh filters on every call, sharing nothing with the four field filters. Both use
     * the local type's device set and the near-and-remote medium types, so with local type 1 they
     * match only type 11 devices.
     */
    public final void registerNearAndRemoteListeners() {
        Set<Integer> deviceTypeFilters = DeviceTypeRegistry.getDeviceTypes(getLocalDeviceType());

        // 静态发现：distributedHardware 服务
        ServiceFilter staticResourceFilter = new ServiceFilter();
        staticResourceFilter.setServiceFilter(new ServiceName(DRARIRO_PACKAGE_NAME, "distributedHardware"));
        staticResourceFilter.setMediumTypeFilter(CommandResultMapper.NEAR_AND_REMOTE_MEDIUM_TYPES);
        staticResourceFilter.setDeviceTypeFilter(new ArrayList<>(deviceTypeFilters));

        // 动态发现：publicMetadataVersion 服务
        ServiceFilter dynamicResourceFilter = new ServiceFilter();
        dynamicResourceFilter.setServiceFilter(new ServiceName(DRARIRO_PACKAGE_NAME,
                "publicMetadataVersion"));
        dynamicResourceFilter.setMediumTypeFilter(CommandResultMapper.NEAR_AND_REMOTE_MEDIUM_TYPES);
        dynamicResourceFilter.setDeviceTypeFilter(new ArrayList<>(deviceTypeFilters));

        int resStatic = addServiceListenerWithRetry(staticResourceFilter, nearDeviceListener);
        int resDynamic = addServiceListenerWithRetry(dynamicResourceFilter, remoteDeviceListener);

        Log.i(TAG, "registerNearAndRemoteListener : resStatic = %s, resDynamic = %s",
                resStatic, resDynamic);
    }


    /**
     * 判断某个 deviceId 在线
     *
     * @param remoteId 设备 ID
     * @return 是否在线
     */
    public final boolean isOnlineByRemote(@NonNull String remoteId) {
        if (TextUtils.isEmpty(remoteId)) {
            Log.w(TAG, "isOnlineByRemote: empty deviceId");
            return false;
        }

        // The local device never counts as online here, even though the lookup below might return
        // it.
        if (TextUtils.equals(remoteId, getLocalDeviceId())) {
            Log.w(TAG, "isOnlineByRemote: local device");
            return false;
        }
        TrustedDeviceInfo trustedDeviceInfo =
                NetworkingManager.getInstance(context).getTrustedDeviceInfo(remoteId);
        if (trustedDeviceInfo == null) {
            return false;
        }
        // Exact equality with 262144 on the whole value; any other value returns false.
        return trustedDeviceInfo.getMediumTypes() == 262144;
    }

    /**
     * 判断某个 DeviceId 是否已经配对
     *
     * @param dstDeviceId dstDeviceId
     * @return 是否为可信设备
     */
    public final boolean isDeviceTrusted(String dstDeviceId) {
        // Unlike isOnlineByRemote, there is no check for an empty or local id; only a null lookup
        // result means untrusted.
        TrustedDeviceInfo dstInfo = NetworkingManager.getInstance(context).getTrustedDeviceInfo(dstDeviceId);
        return dstInfo != null;
    }

    /**
     * Only the deathRecipient field creates one, through the private constructor. It goes through
     * getInstance, so it re-adds listeners on the singleton.
     */
    public static final class LinkToDeathImpl implements Runnable {
        private LinkToDeathImpl() {}

        @Override
        public void run() {
            Log.e(TAG, "trust device manager death, retry");
            DeviceManager.getInstance().registerDeviceChangeListener();
        }
    }

    /**
     * Handles publicMetadataVersion events. It decodes the version from the service data, and when
     * that differs from the stored version it records the new one, marks the device for sync and
     * notifies ResourceManager2.
     */
    public static final class ServiceVersionListener implements ServiceListener {
        public final Set<Integer> deviceTypes;

        public ServiceVersionListener(@NonNull Set<Integer> deviceTypeFilter) {
            deviceTypes = deviceTypeFilter;
        }

        @Override
        public final void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            // isFiltered returns true when the type is not in a non-empty set, so only matching
            // devices are handled.
            if (isFiltered(deviceInfo, deviceTypes)) return;

            // Service data {0x00, 0x03} decodes to 3; if the stored version is also 3, the event
            // ends at the next check.
            int version = parseVersion(info.getServiceData());
            Log.d(TAG, "onServiceOnline, device:" + deviceInfo + ", service name:" + info.getServiceName()
                    + "service version:" + version);

            int current = ResourceManager2.getInstance().getDeviceMetaVersion(deviceInfo.getDeviceId());
            // An unchanged version means there is nothing to sync, so repeated online events
            // carrying the same version cause no updates.
            if (version == current) {
                return;
            }
            Log.d(TAG, "old version:" + current);
            // 1.缓存
            ResourceManager2.getInstance().setDeviceMetaVersion(deviceInfo, version);
            // 2.设置同步标记
            ResourceManager2.getInstance().setDeviceNeedToSync(deviceInfo);
            // 3.事件通知
            ResourceManager2.getInstance().onDeviceMetaVersionUpdate(deviceInfo);

        }

        @Override
        public final void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo, int clientStatus) {
            if (isFiltered(deviceInfo, deviceTypes)) return;

            byte[] serviceData = info.getServiceData();
            Log.d(TAG, "onServiceOffline, device:" + deviceInfo + ", service name:" + info.getServiceName()
                            + "service data:" + (serviceData.length > 0 ? String.valueOf((int) serviceData[0]) : ""));
        }

        @Override
        public final void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            if (isFiltered(deviceInfo, deviceTypes)) return;

            // Same update as onServiceOnline, except that the sync flag is set before the new
            // version is stored.
            int version = parseVersion(info.getServiceData());
            int oldVersion = ResourceManager2.getInstance().getDeviceMetaVersion(deviceInfo.getDeviceId());
            Log.d(TAG, "onServiceChanged, device:" + deviceInfo + ", service name:" + info.getServiceName()
                    + ", version:" + version + ", oldVersion:" + oldVersion);
            if (version == oldVersion) {
                return;
            }
            // 1.设置同步标记
            ResourceManager2.getInstance().setDeviceNeedToSync(deviceInfo);
            // 2.更新当前版本
            ResourceManager2.getInstance().setDeviceMetaVersion(deviceInfo, version);
            // 3. 事件通知
            ResourceManager2.getInstance().onDeviceMetaVersionUpdate(deviceInfo);
        }

        @Override
        public final void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
            if (isFiltered(deviceInfo, deviceTypes)) return;
            Log.d(TAG, "onDeviceChanged, device:" + deviceInfo);
        }
    }

    /**
     * Handles distributedHardware presence: device-info changes, online and offline events are
     * forwarded to ResourceManager2, while service changes are only logged.
     */
    public static final class NearDeviceListener implements ServiceListener {
        public final Set<Integer> deviceTypes;

        public NearDeviceListener(@NonNull Set<Integer> deviceTypeFilter) {
            deviceTypes = deviceTypeFilter;
        }

        @Override
        public final void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
            if (isFiltered(deviceInfo, deviceTypes)) return;

            Log.i(TAG, "onDeviceChanged, device=" + deviceInfo);
            ResourceManager2.getInstance().onDeviceInfoChanged(deviceInfo);
        }

        @Override
        public final void onServiceOnline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            if (isFiltered(deviceInfo, deviceTypes)) return;

            Log.i(TAG, "onServiceOnline, device=" + deviceInfo + ", service name:" + serviceInfo.getServiceName());
            ResourceManager2.getInstance().onDeviceOnline(deviceInfo);
        }

        @Override
        public final void onServiceOffline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo, int error) {
            if (isFiltered(deviceInfo, deviceTypes)) return;

            Log.i(TAG, "onServiceOffline, device=" + deviceInfo + ", offlineType = " + error
                    + ", service name:" + serviceInfo.getServiceName());
            ResourceManager2.getInstance().onDeviceOffline(deviceInfo);
        }

        @Override
        public final void onServiceChanged(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            if (isFiltered(deviceInfo, deviceTypes)) return;

            Log.v(TAG, "onServiceChanged, device=" + deviceInfo + ", service name:" + serviceInfo.getServiceName());
        }
    }

    /**
     * Returns true when the device's type is not in the set, meaning callers skip it. An empty set
     * never filters.
     */
    public static boolean isFiltered(@NonNull TrustedDeviceInfo deviceInfo, @NonNull Set<Integer> deviceTypes) {
        // With set {11}, a type 11 device gives false and is handled, a type 5 device gives true
        // and is skipped, and an empty set gives false for every device.
        final boolean isFiltered = !deviceTypes.isEmpty() && !deviceTypes.contains(deviceInfo.getDeviceType());
        Log.d(TAG, "filterDevice : device %s isFiltered %s", deviceInfo, isFiltered);
        return isFiltered;
    }


    // ======================================================
    // 本地设备相关信息接口
    // ======================================================
    public final String getLocalDeviceId() {
        TrustedDeviceInfo localInfo = getLocalDeviceInfo2(false);
        // Falls back to a fixed non-empty id when local info is unavailable, so isOnlineByRemote
        // still has a value to compare against.
        return localInfo != null ? localInfo.getDeviceId() : "local_device_id";
    }

    public final int getLocalDeviceType() {
        TrustedDeviceInfo local = getLocalDeviceInfo2(false);
        // Gives -1 when the type is unknown, which DeviceTypeRegistry treats as unsupported and
        // maps to an empty filter set.
        return (local != null) ? local.getDeviceType() : -1;
    }

    @Nullable
    public final TrustedDeviceInfo getLocalDeviceInfo2(boolean refresh) {
        // Returns the cached value unless refresh is requested; a refresh re-queries the service
        // and replaces the cache even when the new result is null.
        if (localDeviceInfo != null && !refresh) {
            return localDeviceInfo;
        }

        localDeviceInfo = NetworkingManager.getInstance(context).getLocalDeviceInfo();
        return localDeviceInfo;
    }

    /**
     * Reads the bytes big-endian: {0x01, 0x02} gives 0x0102 = 258, and an empty array gives 0.
     * Beyond four bytes, the leading bytes are shifted out of the int.
     */
    public static int parseVersion(byte[] data) {
        int deviceMetaVersion = 0;
        for (byte version : data) {
            deviceMetaVersion = (deviceMetaVersion << 8) | (version & 0xff);
        }
        return deviceMetaVersion;
    }

    public final int addServiceListenerWithRetry(ServiceFilter filter, ServiceListener netWorkListener) {
        int result = -1;
        // The attempts run back to back with no delay and stop at the first result of 0.
        for (int attempts = 0; attempts < 3; attempts++) {
            result = NetworkingManager.getInstance(context)
                    .addServiceListener(filter, netWorkListener);
            Log.i(TAG, "addServiceListener serviceFilter:%s attempts:%d result:%d"
                    , filter.getServiceFilter(), attempts, result);
            if (result == 0) {
                break;
            }
        }
        // Returns the result of the last attempt made, so a nonzero value means all three attempts
        // failed.
        return result;
    }


    /**
     * Must run before registerDeviceChangeListener, because only here do the four field filters
     * get their service names.
     */
    public final void init() {
        Log.i(TAG, "init");
        // 注册设备名称变更的监听
        if (UIModeUtils.isCar(context)) {
            Uri uri = Settings.Global.getUriFor(Settings.Global.DEVICE_NAME);
            context.getContentResolver().registerContentObserver(uri, true, nameObserver);
        } else {
            final String BROADCAST_DEVICE_NAME = "com.miui.action.edit_device_name";
            IntentFilter deviceNameFilter = new IntentFilter();
            deviceNameFilter.addAction(BROADCAST_DEVICE_NAME);
            // On API 33 and later the receiver is registered with the exported flag, so broadcasts
            // sent by other apps can reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(deviceNameReceiver, deviceNameFilter,
                        Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(deviceNameReceiver, deviceNameFilter);
            }
        }

        // 连续性框架，过滤器
        distHardwareFilter.setServiceFilter(new ServiceName(DRARIRO_PACKAGE_NAME,
                "distributedHardware"));
        // Only the drariro filters are limited to the default medium types. The smart-share filters
        // match on service name alone.
        distHardwareFilter.setMediumTypeFilter(CommandResultMapper.DEFAULT_MEDIUM_TYPES);

        smartShareDistFilter
                .setServiceFilter(new ServiceName(SMART_SHARE_PACKAGE_NAME, "distributedHardware"));

        publicMetadataFilter.setServiceFilter(new ServiceName(DRARIRO_PACKAGE_NAME,
                "publicMetadataVersion"));
        publicMetadataFilter.setMediumTypeFilter(CommandResultMapper.DEFAULT_MEDIUM_TYPES);
        smartSharePublicFilter
                .setServiceFilter(new ServiceName(SMART_SHARE_PACKAGE_NAME,
                        "publicMetadataVersion"));
    }

    private void onDeviceNameChanged() {
        try {
            // Passing refresh=true re-queries the service and replaces the cached localDeviceInfo,
            // so getLocalDeviceId and getLocalDeviceType see the new info afterwards.
            TrustedDeviceInfo currentDeviceInfo = getLocalDeviceInfo2(true);
            if (currentDeviceInfo == null) {
                Log.i(TAG, "onReceive device info is null, drop msg");
                return;
            }
            Log.i(TAG, "onReceive deviceName change, name=" + currentDeviceInfo.getDeviceName());

            Optional<DeviceInfo> savedDeviceInfo =
                    ResourceManager2.getInstance()
                            .getLocalDeviceInfo(currentDeviceInfo.getDeviceId(), DHType.ALL);

            if (!savedDeviceInfo.isPresent()) {
                Log.i(TAG, "savedDeviceInfo info is null, drop msg");
                return;
            }
            // Notifies only when the live name differs from the one ResourceManager2 has stored
            // for this device.
            if (TextUtils.equals(currentDeviceInfo.getDeviceName(), savedDeviceInfo.get().getDeviceName())) {
                Log.i(TAG, "onReceive device info no change, drop msg");
                return;
            }
            ResourceManager2.getInstance().onDeviceInfoChanged(currentDeviceInfo);
        } catch (Exception e) {
            Log.e(TAG, "onReceive device info change error", e);
        }
    }

    @Nullable
    public Schedulers.MasterThread masterThread;

    public final void scheduleDeviceNameUpdate() {
        if (masterThread == null) {
            masterThread = Schedulers.newMasterThread("hardware_get_device_name");
        }
        // Each event posts its own run 100 ms later, so several quick events lead to several
        // comparisons rather than one.
        masterThread.asHandler().postDelayed(this::onDeviceNameChanged, 100L);
    }
}
