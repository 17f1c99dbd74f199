/*
 * Reads the device subscription lists cached under three feature keys in SubStorageHelper and
 * turns each entry into a NotifiDevice. Entries from the trans feature are marked as server
 * devices, and all others as clients. init must run first to supply the listener and Handler that
 * SubStorageListener posts to. startDiscover then creates a SubStorageObserver, whose add, change
 * and delete callbacks become found or lost events, and stopDiscover releases it. Switch changes
 * are written back under the feature key that determineTargetFeature picks from the device's
 * server flag and type.
 */
package com.xiaomi.dist.notification.discover;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notificaiton.sub.kit.data.DeviceSubInfo;
import com.xiaomi.dist.notificaiton.sub.kit.sub.ISubStorageListener;
import com.xiaomi.dist.notificaiton.sub.kit.sub.SubStorageHelper;
import com.xiaomi.dist.notificaiton.sub.kit.sub.SubStorageObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//小米协议封装对象，用于缓存数据的发现与通知
class CacheDiscover {

    private static final String TAG = "CacheDisCover";
    /**
     * Storage keys for separate device lists: the trans key holds server-side devices, and the
     * other two hold client-side ones.
     */
    private static final String FEATURE_XIAOMI = "notification_receive_feature";
    private static final String FEATURE_TRANS = "notification_trans_feature";
    private static final String FEATURE_XNTC = "notification_xntc_feature";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile CacheDiscover sInstance;

    private final Context mContext;
    private final SubStorageHelper mSubStorageHelper;
    private SubStorageObserver mSubStorageObserver;
    /**
     * Written by init and read inside the storage callbacks, which post every event to this
     * Handler.
     */
    private volatile Handler mHandler;
    /**
     * Set by init; the callbacks below return early while it is null, so storage events before
     * init are dropped.
     */
    private CacheDeviceListener mCacheDeviceListener;

    private CacheDiscover(@NonNull Context context) {
        // Only the application context is kept, since this singleton outlives any single
        // component.
        mContext = context.getApplicationContext();
        mSubStorageHelper = new SubStorageHelper(context);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static CacheDiscover getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (CacheDiscover.class) {
                if (sInstance == null) {
                    sInstance = new CacheDiscover(context);
                }
            }
        }
        return sInstance;
    }

    @NonNull
    private static NotifiDevice parseNotifiDevice(DeviceSubInfo info, boolean isServer) {
        // Package names are collected in the order of the subscription list, and duplicates are
        // kept as they are.
        List<String> packageNameList = new ArrayList<>();
        info.subscriptionAppInfoList().forEach((subscriptionAppInfo -> {
            String packageName = subscriptionAppInfo.packageName();
            packageNameList.add(packageName);
        }));
        NotifiDevice notifiDevice = new NotifiDevice(info.deviceId(), false);
        //此处假设缓存数据中的所有设备类型与发现的设备类型一致
        notifiDevice.setDeviceType(info.deviceType());
        notifiDevice.setMarketName(info.deviceName());
        notifiDevice.setPackageNames(packageNameList);
        notifiDevice.setIsServer(isServer);
        // The cached switch value becomes the device's subscribe status, so callers see the stored
        // on/off state directly.
        notifiDevice.setSubscribeStatus(info.deviceSwitch());
        return notifiDevice;
    }

    /**
     * Non-private entry point to the same conversion, used by the storage callbacks below.
     */
    static NotifiDevice toNotifiDevice(DeviceSubInfo info, boolean isServer) {
        return parseNotifiDevice(info, isServer);
    }

    private String determineTargetFeature(NotifiDevice device) {
        // The server flag is checked before the type, so a server device of type 11 still maps to
        // the trans key. A null flag counts as not a server because Boolean.TRUE.equals(null) is
        // false.
        if (Boolean.TRUE.equals(device.isServer())) {
            return FEATURE_TRANS;
        }
        // 判断是否为司空新特性设备
        if (device.getDeviceType() == 11) {
            return FEATURE_XNTC;
        }
        // 默认返回小米旧协议特性
        return FEATURE_XIAOMI;
    }

    /**
     * Builds the client list from two keys: XNTC entries come first, then the default receive
     * entries. A device id stored under both keys yields two NotifiDevice objects.
     */
    public List<NotifiDevice> getClientNotifiDevicesFromCache() {
        List<NotifiDevice> notifiDeviceList = new ArrayList<>();
        //发送端的缓存数据为小米旧协议特性下的设备列表和司空特性下的设备列表
        List<DeviceSubInfo> xntcDeviceSubInfolist = mSubStorageHelper.getDeviceSubInfoList(FEATURE_XNTC);
        List<DeviceSubInfo> xiaomiProtocoldeviceSubInfoList = mSubStorageHelper.getDeviceSubInfoList(FEATURE_XIAOMI);
        List<DeviceSubInfo> DeviceSubInfolist = new ArrayList<>();
        DeviceSubInfolist.addAll(xntcDeviceSubInfolist);
        DeviceSubInfolist.addAll(xiaomiProtocoldeviceSubInfoList);
        // The caller gets a fresh list in every case, empty when neither key has entries.
        if (DeviceSubInfolist.isEmpty()) {
            return notifiDeviceList;
        }
        for (DeviceSubInfo info : DeviceSubInfolist) {
            notifiDeviceList.add(parseNotifiDevice(info, false));  //客户端
        }
        return notifiDeviceList;
    }
    /**
     * Server devices come only from the trans key, and each is built with isServer set to true.
     */
    public List<NotifiDevice> getServerNotifiDevicesFromCache() {
        List<NotifiDevice> notifiDeviceList = new ArrayList<>();
        List<DeviceSubInfo> deviceSubInfolist = mSubStorageHelper.getDeviceSubInfoList(FEATURE_TRANS);
        if (deviceSubInfolist.isEmpty()) {
            return notifiDeviceList;
        }
        for (DeviceSubInfo info : deviceSubInfolist) {
            notifiDeviceList.add(parseNotifiDevice(info, true)); //服务端
        }
        return notifiDeviceList;
    }

    //初始化发现回调
    public void init(@NonNull CacheDeviceListener listener, @NonNull Handler handler) {
        // Both values are replaced on each call; events already posted keep the listener they
        // captured.
        mCacheDeviceListener = listener;
        mHandler = handler;
    }

    /**
     * 根据设备类型设置缓存设备的开关状态
     */
    public void setSubscribeStatus(@NonNull NotifiDevice device, int switchState) {
        // For example, a client device of type 11 has its switch written under the XNTC key, while
        // a client of any other type uses the default receive key.
        String device_ID = device.getDeviceId();
        String targetFeature = determineTargetFeature(device);
        mSubStorageHelper.setDeviceSwitch(targetFeature, device_ID, switchState);
    }

    //开始发现
    public void startDiscover() {
        Log.i(TAG, "init called");
        // Each call builds a new observer bound to a fresh SubStorageListener; the log text says
        // init even though the method is named startDiscover.
        mSubStorageObserver = new SubStorageObserver(mContext, new SubStorageListener());
    }

    //结束发现
    public void stopDiscover() {
        Log.i(TAG, "unInit called");
        // The null check lets stopDiscover run before startDiscover or twice in a row, and
        // clearing the field stops a second call from calling unInit again.
        if (mSubStorageObserver != null) {
            mSubStorageObserver.unInit();
            mSubStorageObserver = null;
        }
    }

    /**
     * Both callbacks are delivered on the Handler passed to init, not on the thread that reported
     * the storage change.
     */
    public interface CacheDeviceListener {

        /**
         * 缓存发现回调
         */
        void onCacheDeviceFound(@NonNull NotifiDevice device);

        /**
         * 缓存丢失回调
         */
        void onCacheDeviceLost(@NonNull String deviceId, boolean isServer);
    }

    /**
     * Turns storage events into CacheDeviceListener calls; the server flag of each event is true
     * only when its feature name equals the trans key.
     */
    private class SubStorageListener implements ISubStorageListener {

        @Override
        public void onSubInfoAdded(@NonNull String featureName, @NonNull DeviceSubInfo deviceInfo) {
            Objects.requireNonNull(featureName, "feature is null");
            Objects.requireNonNull(deviceInfo, "deviceInfo is null");
            // The listener is copied to a local so that the null check and the posted lambda use
            // the same reference.
            CacheDeviceListener listener = mCacheDeviceListener;
            if (listener == null) {
                return;
            }
            mHandler.post(() -> {
                // The conversion to NotifiDevice runs inside the posted runnable, on the Handler's
                // thread.
                listener.onCacheDeviceFound(toNotifiDevice(deviceInfo, featureName.equals(FEATURE_TRANS)));
            });
        }

        @Override
        public void onSubInfoChanged(@NonNull String featureName, @NonNull DeviceSubInfo deviceInfo) {
            Objects.requireNonNull(featureName, "feature is null");
            Objects.requireNonNull(deviceInfo, "deviceInfo is null");
            CacheDeviceListener listener = mCacheDeviceListener;
            if (listener == null) {
                return;
            }
            mHandler.post(() -> {
                // A changed entry is reported through onCacheDeviceFound, so the listener receives
                // updates the same way as new devices.
                listener.onCacheDeviceFound(toNotifiDevice(deviceInfo, featureName.equals(FEATURE_TRANS)));
            });
        }

        @Override
        public void onSubInfoDeleted(@NonNull String featureName, @NonNull String deviceid) {
            Objects.requireNonNull(featureName, "feature is null");
            Objects.requireNonNull(deviceid, "deviceId is null");
            CacheDeviceListener listener = mCacheDeviceListener;
            if (listener == null) {
                return;
            }
            mHandler.post(() -> {
                // A deletion carries only the id, so the listener gets the id and a server flag
                // taken from the feature name instead of a NotifiDevice.
                listener.onCacheDeviceLost(deviceid, featureName.equals(FEATURE_TRANS));
            });
        }
    }
}
