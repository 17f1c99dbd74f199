/*
 * Discovers remote devices that offer the NotificationTrans service through NetworkingManager and
 * reports them to a LyraDeviceListener on the Handler given to init. startDiscovery first checks
 * the local device's own service data, then registers a NotifiServiceListener with a filter on
 * device type, service name and medium types, and updates the networking policy; stopDiscovery
 * removes that listener. Online, changed and service events all go through addOrUpdateDevice. It
 * accepts a device only when its service data bit, its cast service data and its region pass, then
 * posts onDeviceFound and keeps the device by id. Offline events post onDeviceLost. The last
 * non-empty service data seen for each device id is cached, so events that arrive without data can
 * reuse it.
 */
package com.xiaomi.dist.notification.discover;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lyra协议封装对象, 用于设备发现
 */
class LyraDiscover {

    private static final String TRANS_SERVICE_NAME = "NotificationTrans";
    private static final String CAST_SERVICE_NAME = "cast";
    private static final String MIRROR_PACKAGE_NAME = "com.xiaomi.mirror";
    private static final String TAG = "LyraDiscover";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LyraDiscover sInstance;
    /**
     * Accepted devices keyed by id: filled when a device is reported as found and emptied on
     * offline, so onDeviceLost can pass the same object.
     */
    private final Map<String/*deviceId*/, NotifiDevice> mNotifiDeivces;
    //如果attachData为空, 就从下面的数组中复用
    private final Map<String/*deviceId*/, byte[]> mDeviceDataList;
    protected volatile Handler mHandler;
    private LyraDeviceListener mLyraDeviceListener;
    private final NetworkingManager mNetworkingManager;
    private NotifiServiceListener mNotifiServiceListener;
    /**
     * Set only after the listener is registered, so a start that fails the local check can be
     * retried. It also keeps repeated start or stop calls from registering or removing twice.
     */
    private boolean mHasStarDiscovered;

    private LyraDiscover(@NonNull Context context) {
        mNetworkingManager = NetworkingManager.getInstance(context.getApplicationContext());
        mNotifiDeivces = new ConcurrentHashMap<>();
        mDeviceDataList = new ConcurrentHashMap<>();
    }

    public static LyraDiscover getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (LyraDiscover.class) {
                if (sInstance == null) {
                    sInstance = new LyraDiscover(context);
                }
            }
        }
        return sInstance;
    }

    private void addOrUpdateDevice(TrustedDeviceInfo deviceInfo, BusinessServiceInfo serviceInfo) {
        Log.i(TAG, "addOrUpdateDevice() deviceInfo:" + deviceInfo + ", serviceInfo:" + serviceInfo);
        if (deviceInfo == null) {
            Log.i(TAG, "addOrUpdateDevice() deviceInfo is null");
            return;
        }

        //如果attachData为空,就取保存的attachData
        byte[] attachData = null;
        // onDeviceChanged passes null service info, so in that case the data can only come from
        // the cache.
        if (serviceInfo != null) {
            attachData = serviceInfo.getServiceData();
        }
        // Non-empty data replaces the cached bytes for this id; otherwise the cached bytes are
        // used, and if there are none the device is skipped.
        if (isNotEmpty(attachData)) {
            mDeviceDataList.put(deviceInfo.getDeviceId(), attachData);
        } else {
            attachData = mDeviceDataList.get(deviceInfo.getDeviceId());
        }

        if (attachData == null || attachData.length == 0) {
            return;
        }

        //first byte
        BitSet bitSet = BitSet.valueOf(new byte[]{attachData[0]});
        if (!bitSet.get(4)) {
            Log.i(TAG, "addOrUpdateDevice() device drariro is not support,return");
            return;
        }
        String deviceId = deviceInfo.getDeviceId();
        // The remote device must also pass the cast service check, which reads a different service
        // entry for the same id.
        if (!isCastServiceSupport(deviceId)) {
            Log.i(TAG, "addOrUpdateDevice()  device mirror is not support,return");
            return;
        }

        // The region is compared to "cn" without regard to case, so a null or missing region
        // rejects the device.
        String region = mNetworkingManager.getStringProperty(deviceId, PropertyType.PropBuildRegion.toInteger());
        if (!"cn".equalsIgnoreCase(region)) {
            Log.i(TAG, "addOrUpdateDevice() device region is not cn, return");
            return;
        }

        NotifiDevice notifiDevice = new NotifiDevice(deviceId, /* isLyra */true);
        notifiDevice.setMarketName(mNetworkingManager.getStringProperty(deviceInfo.getDeviceId(),
                PropertyType.PropMarketName.toInteger()));
        notifiDevice.setDeviceType(deviceInfo.getDeviceType());

        // Returning here also skips the map update below, so devices seen while no listener is set
        // are not remembered.
        LyraDeviceListener listener = mLyraDeviceListener;
        if (listener == null) {
            return;
        }

        Log.i(TAG, "onDeviceFoundOrUpdate:" + notifiDevice);
        //回调服务提供发现的远程设备
        mHandler.post(() -> listener.onDeviceFound(notifiDevice));
        mNotifiDeivces.put(deviceId, notifiDevice);
    }

    /**
     * Static access to the private add/update path for code outside this instance.
     */
    static void dispatchAddOrUpdateDevice(LyraDiscover discover, TrustedDeviceInfo deviceInfo,
            BusinessServiceInfo serviceInfo) {
        discover.addOrUpdateDevice(deviceInfo, serviceInfo);
    }

    private List<Integer> getDeviceTypeFilter() {
        // The filter accepts the single device type value 1.
        List<Integer> deviceTypeList = new ArrayList<>();
        deviceTypeList.add(Integer.valueOf(1));
        return deviceTypeList;
    }

    @NonNull
    private ServiceFilter getServiceFilter(@NonNull ServiceName serviceName) {
        ServiceFilter filter = new ServiceFilter();
        filter.setDeviceTypeFilter(getDeviceTypeFilter());
        filter.setServiceFilter(serviceName);
        List<Integer> transTypeList = new ArrayList<>();
        transTypeList.add(Integer.valueOf(32));
        transTypeList.add(Integer.valueOf(128));
        transTypeList.add(Integer.valueOf(65536));
        transTypeList.add(Integer.valueOf(262144));
        filter.setMediumTypeFilter(transTypeList);
        return filter;
    }

    private boolean isCastServiceSupport(@NonNull String deviceId) {
        // Looks up a cast service entry under a fixed package name for the given device, whether
        // remote or local.
        ServiceName serviceName = new ServiceName.Builder().setName(CAST_SERVICE_NAME)
                .setPackageName(MIRROR_PACKAGE_NAME)
                .build();
        BusinessServiceInfo serviceInfo = mNetworkingManager.getServiceInfo(deviceId, serviceName);
        if (serviceInfo == null) {
            return false;
        }
        byte[] dataArray = serviceInfo.getServiceData();
        // Fewer than four bytes means the fourth byte cannot be read, so the device is treated as
        // unsupported.
        if (dataArray == null || dataArray.length < 4) {
            return false;
        }
        // Tests bit 5 of the fourth byte; for example, 0x20 gives true and 0x1F gives false.
        BitSet castBitSet = BitSet.valueOf(new byte[]{dataArray[3]});
        Log.i(TAG, "castBitSet:" + castBitSet.get(5));
        return castBitSet.get(5);
    }

    /**
     * Checks the local device instead of a remote one: any missing device info, id, service entry
     * or data returns false. Otherwise bit 5 of the first data byte must be set and the local cast
     * check must pass.
     */
    private boolean isLocalServiceDataSupport(@NonNull ServiceName service) {
        TrustedDeviceInfo localDeviceInfo = mNetworkingManager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.i(TAG, "isLocalServiceDataSupport localDeviceInfo is null");
            return false;
        }
        String deviceId = localDeviceInfo.getDeviceId();
        if (deviceId == null) {
            Log.i(TAG, "isLocalServiceDataSupport localDeviceId is null");
            return false;
        }
        BusinessServiceInfo serviceInfo = mNetworkingManager.getServiceInfo(deviceId, service);
        if (serviceInfo == null) {
            return false;
        }
        byte[] attachData = serviceInfo.getServiceData();
        if (attachData == null || attachData.length == 0) {
            return false;
        }
        BitSet tansBitSet = BitSet.valueOf(new byte[]{attachData[0]});
        Log.i(TAG, "startDiscovery tansBitSet:" + tansBitSet.get(5));
        if (!tansBitSet.get(5)) {
            return false;
        }
        return isCastServiceSupport(deviceId);
    }

    private boolean isNotEmpty(byte[] data) {
        return data != null && data.length > 0;
    }

    //初始化发现回调
    public void init(@NonNull LyraDeviceListener listener, @NonNull Handler handler) {
        mLyraDeviceListener = listener;
        mHandler = handler;
    }

    //开始发现
    public void startDiscovery() {
        Log.i(TAG, "startDiscover() called HasStarDiscovered:" + mHasStarDiscovered);
        if (mHasStarDiscovered) {
            return;
        }
        // The trans service name has no package set, unlike the cast service name.
        ServiceName transServiceName = new ServiceName.Builder().setName(TRANS_SERVICE_NAME).build();
        //本机服务数据位校验
        if (!isLocalServiceDataSupport(transServiceName)) {
            Log.i(TAG, "startDiscover() Local serviceData not support, return");
            return;
        }

        ServiceFilter serviceFilter = getServiceFilter(transServiceName);

        mNotifiServiceListener = new NotifiServiceListener();
        // 监听 startDiscovery 指定的服务，并上报对应的设备
        mNetworkingManager.addServiceListener(serviceFilter, mNotifiServiceListener);

        // 更新组网策略
        mNetworkingManager.updateNetworkingPolicy(4, "com.drariro.service:" + TRANS_SERVICE_NAME);

        mHasStarDiscovered = true;
    }

    //结束发现
    public void stopDiscovery() {
        // Only the listener is removed; the stored devices and cached service data stay, so a
        // later start still has them.
        Log.i(TAG, "stopDiscover() called HasStarDiscovered:" + mHasStarDiscovered);
        if (!mHasStarDiscovered) {
            return;
        }
        mNetworkingManager.removeServiceListener(mNotifiServiceListener);
        mHasStarDiscovered = false;
    }

    /**
     * Both callbacks are posted to the Handler given to init.
     */
    public interface LyraDeviceListener {
        //设备被发现
        void onDeviceFound(@NonNull NotifiDevice device);

        // 设备消失
        void onDeviceLost(@NonNull NotifiDevice device);
    }

    /**
     * Sends changed, service-changed and online events to addOrUpdateDevice; offline events are
     * handled here directly.
     */
    private class NotifiServiceListener implements ServiceListener {

        @Override
        public void onDeviceChanged(TrustedDeviceInfo deviceItem) {
            // Passing null service info makes addOrUpdateDevice fall back to the data cached for
            // this device.
            addOrUpdateDevice(deviceItem, null);
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo serviceItem, TrustedDeviceInfo deviceItem) {
            addOrUpdateDevice(deviceItem, serviceItem);
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo serviceItem, TrustedDeviceInfo deviceItem, int discoveredType) {
            if (deviceItem == null) {
                Log.i(TAG, "onServiceOffline() deviceInfo is null");
                return;
            }
            String deviceId = deviceItem.getDeviceId();
            NotifiDevice notifiDevice = mNotifiDeivces.get(deviceId);
            // If no listener is set, the method returns before the removal below, so a stored
            // device stays in the map.
            LyraDeviceListener listener = mLyraDeviceListener;
            if (listener == null) {
                return;
            }
            Log.i(TAG, "onServiceOffline deviceId is " + deviceId);
            //回调设备丢失
            if (notifiDevice != null) {
                mHandler.post(() -> listener.onDeviceLost(notifiDevice));
                mNotifiDeivces.remove(deviceId);
            } else {
                mHandler.post(() -> listener.onDeviceLost(new NotifiDevice(deviceId, /* isLyra */true)));
            }
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            addOrUpdateDevice(deviceInfo, serviceInfo);
        }
    }
}
