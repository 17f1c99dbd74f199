/*
 * Queries the networking service for trusted devices that offer the "DistributedFile" service, and
 * relays device online, offline and change events to remote IDeviceStateListener clients. Caller
 * filters become ServiceFilter and TrustedDeviceFilter objects by intersecting each requested type
 * array with the SUPPORT_* lists. Each client listener is wrapped in a DistFileServiceListener,
 * registered with NetworkingManager and tracked in mServiceListenerMap by the client's binder.
 * removeDeviceStateListener, release and a dead-client callback all unregister through that map.
 * Device-change events also check DfsConnectionPool and drop a pooled connection on medium 262144
 * once the device reports WLAN.
 */
package com.xiaomi.dist.file.client.core.device;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.util.MiContinuityException;
import com.xiaomi.dist.file.client.common.IDeviceStateListener;
import com.xiaomi.dist.file.client.common.model.DeviceFilter;
import com.xiaomi.dist.file.client.common.model.DeviceInfo;
import com.xiaomi.dist.file.client.core.connect.DfsConnection;
import com.xiaomi.dist.file.client.core.connect.DfsConnectionPool;
import com.xiaomi.dist.file.client.core.result.ReceiverResult;
import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * <b> 设备状态管理类，负责管理信任设备的上下线 </b>
 */
public class DeviceStateManager {
    private static final String TAG = "DeviceStateManager";

    /**
     * 支持的设备类型列表
     */
    public static final List<Integer> SUPPORT_DEVICE_TYPES = DeviceTypePairFactory.pairOf(20, 4);
    /**
     * These unmodifiable lists serve two roles: they limit which caller-supplied filter values are
     * kept, and they are the defaults when a filter gives none or only unsupported values. The
     * factories reject null elements, so a null here would fail class initialization.
     */
    public static final List<Integer> SUPPORT_MEDIUM_TYPES = MediumTypeTripleFactory.tripleOf(128, 65536, 262144);
    public static final List<Integer> SUPPORT_TRUSTED_TYPES = TrustedTypePairFactory.pairOfTrustedTypes(1, 8);
    /**
     * 内部设备上下线监听器列表(Key:IDeviceStateListener binder, Value: DistFileServiceListener)
     */
    private final Map<IBinder, ServiceListener> mServiceListenerMap = new ConcurrentHashMap<>();

    /**
     * NetworkingManager
     */
    private final NetworkingManager mNetworkingManager;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public DeviceStateManager(@NonNull Context context) {
        mNetworkingManager = NetworkingManager.getInstance(context);
    }

    /**
     * 获取信任设备列表的超时时间(ms)
     */
    private static final int GETDEVICE_LIST_TIMEOUT = 5000;

    /**
     * getDeviceList
     *
     * @param filter filter
     * @param resultReceiver resultReceiver
     */
    public void getDeviceList(@NonNull DeviceFilter filter, @NonNull ResultReceiver resultReceiver) {
        // The private overload blocks on await with GETDEVICE_LIST_TIMEOUT on the calling thread.
        // Its errors are logged and yield an empty list, so the receiver always gets the success
        // result, possibly with no devices.
        Log.d(TAG, "DeviceManager getDeviceList resultReceiver = " + resultReceiver);
        List<TrustedDeviceInfo> trustedDeviceInfos = getDeviceList(filter);
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
        for (TrustedDeviceInfo trustedDeviceInfo : trustedDeviceInfos) {
            deviceInfos.add(trustedDevice2DistDevice(trustedDeviceInfo));
        }
        ReceiverResult.sendDeviceInfosSuccessResult(deviceInfos, resultReceiver);
    }

    /**
     * 获取信任设备列表
     *
     * @param filter service筛选条件
     * @return 信任设备列表
     */
    private List<TrustedDeviceInfo> getDeviceList(DeviceFilter filter) {
        // Starts empty and is filled only on success, so every failure path (error result, null
        // data, MiContinuityException) returns an empty list rather than null.
        List<TrustedDeviceInfo> deviceInfoList = new ArrayList<>();
        try {
            ServiceFilter desServiceFilter = buildServiceFilter(filter);
            // Both filters come from the same DeviceFilter. The ServiceFilter narrows device,
            // medium and trusted types, while the TrustedDeviceFilter narrows only device types
            // and also asks for cloud-synced and offline devices.
            Result result = mNetworkingManager.getTrustedDeviceList(desServiceFilter,
                    buildTrustedTypeFilter(filter)).await(GETDEVICE_LIST_TIMEOUT);
            if (result.isSuccess()) {
                // The data is cast unchecked to the trusted-device list type and copied, so the
                // returned list belongs to this method.
                List<TrustedDeviceInfo> devicInfos = (List<TrustedDeviceInfo>) result.getData();
                if (devicInfos != null) {
                    deviceInfoList.addAll(devicInfos);
                }
            } else {
                Log.e(TAG, "getDeviceList error: " + result.getErrorCode() + ", " + result.getMessage());
            }
        } catch (MiContinuityException e) {
            Log.e(TAG, "getDeviceList exception：" + e.getMessage());
        }
        Log.d(TAG, "getDeviceList: deviceInfoList size = " + deviceInfoList.size());
        return deviceInfoList;
    }

    /**
     * Service创建筛选条件
     *
     * @param filter service筛选条件
     * @return ServiceFilter
     */
    private ServiceFilter buildServiceFilter(DeviceFilter filter) {
        ServiceFilter serviceFilter = new ServiceFilter();
        // The same "DistributedFile" string appears in buildTrustedTypeFilter and
        // updateNetworkingPolicy; change them together to keep queries, listeners and policy
        // updates on one service.
        ServiceName serviceName = new ServiceName.Builder()
                .setName("DistributedFile")
                .setPackageName("com.drariro.service")
                .build();
        serviceFilter.setServiceFilter(serviceName);
        // Each setter receives the caller's requested types filtered to the supported list, or the
        // whole supported list when nothing usable was requested.
        serviceFilter.setTrustedTypeFilter(getTrustedTypeList(filter));
        serviceFilter.setMediumTypeFilter(getMediumTypeList(filter));
        serviceFilter.setDeviceTypeFilter(getDeviceTypeList(filter));
        Log.d(TAG, "serviceFilter = " + serviceFilter.toJsonString());
        return serviceFilter;
    }

    /**
     * 可信设备创建筛选条件（同步云端，包含离线设备）
     *
     * @param filter service筛选条件
     * @return TrustedDeviceFilter
     */
    private TrustedDeviceFilter buildTrustedTypeFilter(DeviceFilter filter) {
        TrustedDeviceFilter trustedDeviceFilter = new TrustedDeviceFilter();
        // Only the device type is narrowed here; the caller's medium and trusted types are not
        // applied to this filter.
        trustedDeviceFilter.setDeviceType(getDeviceTypeList(filter));
        trustedDeviceFilter.setServiceFitler("DistributedFile");
        trustedDeviceFilter.setSyncCloud(true);
        trustedDeviceFilter.setContainsOffline(true);
        Log.d(TAG, "trustedDeviceFilter = " + trustedDeviceFilter.toFilterString());
        return trustedDeviceFilter;
    }

    /**
     * parseDeviceTypeFilter
     *
     * @param filter filter
     * @return List
     */
    private List<Integer> getDeviceTypeList(DeviceFilter filter) {
        // Intersects the requested types with SUPPORT_DEVICE_TYPES, keeping request order. With
        // supported [20, 4], a request {4, 7} yields [4], and {7} yields an empty list, which
        // falls back to [20, 4]. A null array returns [20, 4] directly. Duplicates in the request
        // are kept, so {4, 4} yields [4, 4].
        int[] deviceTypes = filter.getDeviceTypeFilter();
        List<Integer> deviceTypeList = SUPPORT_DEVICE_TYPES;
        if (deviceTypes != null) {
            deviceTypeList = Arrays.stream(deviceTypes).boxed().filter(SUPPORT_DEVICE_TYPES::contains).collect(
                    Collectors.toList());
            if (deviceTypeList.isEmpty()) {
                deviceTypeList = SUPPORT_DEVICE_TYPES;
            }
        }
        return deviceTypeList;
    }

    /**
     * parseMediumTypeFilter
     *
     * @param filter filter
     * @return List
     */
    private List<Integer> getMediumTypeList(DeviceFilter filter) {
        // Same rule as getDeviceTypeList, against SUPPORT_MEDIUM_TYPES: {128, 5} yields [128],
        // while {5} falls back to all three supported medium types.
        int[] mediumTypes = filter.getMediumTypeFilter();
        List<Integer> mediumTypeList = SUPPORT_MEDIUM_TYPES;
        if (mediumTypes != null) {
            mediumTypeList = Arrays.stream(mediumTypes).boxed().filter(SUPPORT_MEDIUM_TYPES::contains).collect(
                    Collectors.toList());
            if (mediumTypeList.isEmpty()) {
                mediumTypeList = SUPPORT_MEDIUM_TYPES;
            }
        }
        return mediumTypeList;
    }

    /**
     * parseTrustedTypeFilter
     *
     * @param filter filter
     * @return List
     */
    private List<Integer> getTrustedTypeList(DeviceFilter filter) {
        // Same rule, against SUPPORT_TRUSTED_TYPES: {8} yields [8], and an empty array yields
        // nothing, so it falls back to [1, 8].
        int[] trustedTypes = filter.getTrustedTypeFilter();
        List<Integer> trustedTypeList = SUPPORT_TRUSTED_TYPES;
        if (trustedTypes != null) {
            trustedTypeList = Arrays.stream(trustedTypes).boxed().filter(SUPPORT_TRUSTED_TYPES::contains).collect(
                    Collectors.toList());
            if (trustedTypeList.isEmpty()) {
                trustedTypeList = SUPPORT_TRUSTED_TYPES;
            }
        }
        return trustedTypeList;
    }

    /**
     * trustedDevice2DistDevice
     *
     * @param trustedDeviceInfo trustedDeviceInfo
     * @return DeviceInfo
     */
    private DeviceInfo trustedDevice2DistDevice(TrustedDeviceInfo trustedDeviceInfo) {
        // Copies only id, name, device type, medium types and trusted types; no other
        // TrustedDeviceInfo data reaches the client.
        return new DeviceInfo.Builder()
                .setDeviceId(trustedDeviceInfo.getDeviceId())
                .setDeviceName(trustedDeviceInfo.getDeviceName())
                .setDeviceType(trustedDeviceInfo.getDeviceType())
                .setMediumTypes(trustedDeviceInfo.getMediumTypes())
                .setTrustedTypes(trustedDeviceInfo.getTrustedTypes())
                .build();
    }

    /**
     * updateNetworkingPolicy
     *
     * @param deviceId deviceId
     */
    private void updateNetworkingPolicy(String deviceId) {
        // Wraps the single id in an unmodifiable list. A null deviceId throws NullPointerException
        // from ImmutableListFactory before any policy call is made.
        com.xiaomi.continuity.networking.DeviceFilter deviceFilter =
            new com.xiaomi.continuity.networking.DeviceFilter.Builder()
                    .setDeviceIdList(DeviceIdListFactory.wrapDeviceId(deviceId))
                    .build();
        // The returned code is only logged, so a failed policy update is not reported to the
        // caller.
        int code = mNetworkingManager.updateNetworkingPolicy(
                4, "DistributedFile", deviceFilter);
        Log.d(TAG, "updateNetworkingPolicy: code = " + code);
    }

    /**
     * 设备状态监听器
     */
    private class DistFileServiceListener implements ServiceListener {
        private static final int DEFAULT_UPDATE_NETWORKING_POLICY_TIME = 1000;
        private final IDeviceStateListener mDeviceStateListener;

        /**
         * 构造函数
         *
         * @param deviceStateListener deviceStateListener
         */
        private DistFileServiceListener(IDeviceStateListener deviceStateListener) {
            mDeviceStateListener = deviceStateListener;
        }

        /**
         * 监听可信设备信息发生变更
         *
         * @param deviceInfo 设备信息
         */
        @Override
        public void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
            Log.d(TAG, "onDeviceChanged: deviceInfo = " + deviceInfo);
            try {
                // The client is notified first, and the connection check below still runs when
                // this callback throws, because both exceptions are caught here.
                // DeadObjectException must stay before RemoteException because it is a subclass.
                // It means the client process is gone, so the wrapper unregisters itself through
                // the binder-keyed map.
                mDeviceStateListener.onDeviceChanged(trustedDevice2DistDevice(deviceInfo));
            } catch (DeadObjectException e) {
                Log.e(TAG, "onDeviceChanged: DeadObjectException");
                removeDeviceStateListener(mDeviceStateListener);
            } catch (RemoteException e) {
                Log.e(TAG, "DistFileServiceListener:", e);
            }
            // 判断设备当前是否有wlan
            String deviceId = deviceInfo.getDeviceId();
            // Restricted WLAN counts as WLAN for this decision.
            boolean hasWlan = deviceInfo.hasWlan() || deviceInfo.hasRestrictedWlan();
            DfsConnection connection = DfsConnectionPool.getInstance().getDfsConnection(deviceId);
            // No pooled connection means none has been set up for this device yet, so there is
            // nothing to switch away from.
            if (connection == null) {
                // 还没正式开始连接
                Log.d(TAG, "onDeviceChanged: connection is null");
                return;
            }
            int connectMediumType = connection.getConnectMediumType();
            Log.d(TAG, "onDeviceChanged: hasWlanNow = " + hasWlan + ", connectMediumType = " + connectMediumType);
            // 设备已有wlan且当前连接介质为262144时，断开旧连接
            if (hasWlan && connectMediumType == 262144) {
                Log.d(TAG, "onDeviceChanged: mediumType changed, notifyDeviceOffline");
                // 删除旧的DfsConnection并通知下线
                DfsConnectionPool.getInstance().removeDfsConnection(deviceId);
                connection.deviceOffline(-10005);
            }
        }

        /**
         * 服务状态变化通知
         *
         * @param business 服务信息
         * @param deviceInfo 设备信息
         */
        @Override
        public void onServiceChanged(BusinessServiceInfo business, TrustedDeviceInfo deviceInfo) {
            // Only logged; service changes are not forwarded to the client.
            Log.d(TAG, "onServiceChanged: serviceInfo = " + business + ", deviceInfo = " + deviceInfo);
        }

        /**
         * 服务下线通知
         *
         * @param business 服务信息
         * @param deviceInfo 设备信息
         */
        @Override
        public void onServiceOffline(BusinessServiceInfo business, TrustedDeviceInfo deviceInfo, int reasonCode) {
            Log.d(TAG, "onServiceOffline: serviceInfo = " + business + ", deviceInfo = " + deviceInfo);
            try {
                // reasonCode is not passed on; the client receives only the converted device. A
                // dead client unregisters this wrapper, as in onDeviceChanged.
                mDeviceStateListener.onDeviceOffline(trustedDevice2DistDevice(deviceInfo));
            } catch (DeadObjectException e) {
                Log.e(TAG, "onServiceOffline: DeadObjectException");
                removeDeviceStateListener(mDeviceStateListener);
            } catch (RemoteException e) {
                Log.e(TAG, "DistFileServiceListener:", e);
            }
        }

        /**
         * 服务上线通知
         *
         * @param businessServiceInfo businessServiceInfo
         * @param trustedDeviceInfo trustedDeviceInfo
         */
        @Override
        public void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) {
            Log.d(TAG,
                    "onServiceOnline: serviceInfo = " + businessServiceInfo + ", deviceInfo = " + trustedDeviceInfo);
            try {
                // Same forwarding and dead-client handling as onServiceOffline, reporting the
                // device as online.
                mDeviceStateListener.onDeviceOnline(trustedDevice2DistDevice(trustedDeviceInfo));
            } catch (DeadObjectException e) {
                Log.e(TAG, "onServiceOnline: DeadObjectException");
                removeDeviceStateListener(mDeviceStateListener);
            } catch (RemoteException e) {
                Log.e(TAG, "DistFileServiceListener:", e);
            }
        }
    }

    /**
     * 添加设备状态监听器
     *
     * @param filter filter
     * @param listener 监听器
     */
    public void addDeviceStateListener(@NonNull DeviceFilter filter, @NonNull IDeviceStateListener listener) {
        Log.d(TAG, "DeviceManager addDeviceStateListener");
        ServiceFilter serviceFilter = buildServiceFilter(filter);
        // The new wrapper is registered before the map update. If this binder already had a
        // wrapper, put returns it and it is unregistered afterwards, so adding the same client
        // again replaces its listener instead of doubling events.
        ServiceListener distFileServiceListener = new DistFileServiceListener(listener);
        mNetworkingManager.addServiceListener(serviceFilter, distFileServiceListener);
        ServiceListener previousListener = mServiceListenerMap.put(listener.asBinder(), distFileServiceListener);
        if (previousListener != null) {
            mNetworkingManager.removeServiceListener(previousListener);
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // Takes a snapshot of the wrappers and empties the map before unregistering them, so
        // removeDeviceStateListener calls arriving after the clear find no entry and do not
        // unregister a wrapper a second time.
        List<ServiceListener> serviceListeners = new ArrayList<>(mServiceListenerMap.values());
        mServiceListenerMap.clear();
        for (ServiceListener serviceListener : serviceListeners) {
            mNetworkingManager.removeServiceListener(serviceListener);
        }
    }

    /**
     * 移除设备状态监听器
     *
     * @param listener IDeviceStateListener
     */
    public void removeDeviceStateListener(@NonNull IDeviceStateListener listener) {
        Log.d(TAG, "DeviceManager removeDeviceStateListener");
        // The lookup is by the client's binder, so it finds that client's wrapper even when called
        // from inside the wrapper on DeadObjectException. An unknown or already removed listener
        // does nothing.
        ServiceListener distFileServiceListener = mServiceListenerMap.remove(listener.asBinder());
        if (distFileServiceListener != null) {
            mNetworkingManager.removeServiceListener(distFileServiceListener);
        }
    }
}
