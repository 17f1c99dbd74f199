/*
 * Lazily created singleton over SubStorageHelper, with every operation scoped to one feature key.
 * getDeviceAppList turns each stored device record into an XntcDeviceSubInfo holding the device
 * ID, app package names and switch value. deleteDeviceAppList removes one device's record. A
 * storage observer created in the constructor forwards switch changes for the feature to the
 * single registered XntcDeviceStatusListener.
 */
package com.xiaomi.dist.xntc.core.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notificaiton.sub.kit.data.DeviceSubInfo;
import com.xiaomi.dist.notificaiton.sub.kit.sub.ISubStorageListener;
import com.xiaomi.dist.notificaiton.sub.kit.sub.SubStorageHelper;
import com.xiaomi.dist.notificaiton.sub.kit.sub.SubStorageObserver;
import com.xiaomi.dist.xntc.common.XntcDeviceSubInfo;
import com.xiaomi.dist.xntc.common.XntcSubscriptionAppInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Manager of ANCSService database(SPM)
 */
public final class XntcPreferencesManager {
    public static final int DEVICE_SWITCH_ON = 1;
    public static final int DEVICE_SWITCH_OFF = 0;
    private static final String TAG = "XntcPreferencesManager";
    /**
     * This feature key scopes every storage read, delete and change event handled here.
     */
    private static final String NOTIFICATION_XNTC_FEATURE = "notification_xntc_feature";
    /**
     * Volatile, so that a thread passing the unlocked check in getInstance sees a fully built
     * instance.
     */
    private static volatile XntcPreferencesManager sInstance;
    private final Context mContext;
    private final SubStorageHelper mSubStorageHelper;
    /**
     * Holds one listener; each call to setStatusListener replaces the previous one.
     */
    private XntcDeviceStatusListener mStatusListener;

    private XntcPreferencesManager(@NonNull Context context) {
        this.mContext = context.getApplicationContext();

        this.mSubStorageHelper = new SubStorageHelper(this.mContext);
        // Of the observer's three callbacks, only onSubInfoChanged acts, and only for this
        // feature; additions and deletions are just logged.
        new SubStorageObserver(context, new ISubStorageListener() {
            @Override
            public void onSubInfoAdded(@NonNull String feature, @NonNull DeviceSubInfo deviceInfo) {
                Log.d(TAG, "onSubInfoAdded: feature = " + feature + ", deviceInfo = " + deviceInfo);
            }

            @Override
            public void onSubInfoChanged(@NonNull String feature, @NonNull DeviceSubInfo deviceInfo) {
                Log.d(TAG, "onSubInfoChanged: feature = " + feature + ", deviceInfo = " + deviceInfo);
                if (NOTIFICATION_XNTC_FEATURE.equals(feature)) {
                    // The device's current switch value is passed on as its status.
                    forwardDeviceStatus(XntcPreferencesManager.this, deviceInfo.deviceId(), deviceInfo.deviceSwitch());
                }
            }

            @Override
            public void onSubInfoDeleted(@NonNull String feature, @NonNull String deviceId) {
                Log.d(TAG, "onSubInfoDeleted: feature = " + feature + ", deviceId = " + deviceId);
            }
        });
    }

    static void forwardDeviceStatus(XntcPreferencesManager manager, String deviceId, int deviceStatus) {
        manager.notifyDeviceStatusChanged(deviceId, deviceStatus);
    }

    @NonNull
    private XntcDeviceSubInfo createDeviceSubInfo(@NonNull DeviceSubInfo deviceSubInfo) {
        // Only the device ID and each app's package name are copied; the switch is set afterwards
        // because it is not a constructor argument.
        XntcDeviceSubInfo xntcDeviceSubInfo = new XntcDeviceSubInfo(deviceSubInfo.deviceId(),
            deviceSubInfo.subscriptionAppInfoList().stream()
                .map(subscriptionAppInfo -> new XntcSubscriptionAppInfo(subscriptionAppInfo.packageName()))
                .collect(Collectors.toList())
        );
        xntcDeviceSubInfo.setDeviceSwitch(deviceSubInfo.deviceSwitch());
        return xntcDeviceSubInfo;
    }

    public static XntcPreferencesManager getInstance(@NonNull Context context) {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // racing threads from both constructing it. Only the first caller's context is used.
        if (sInstance == null) {
            synchronized (XntcPreferencesManager.class) {
                if (sInstance == null) {
                    sInstance = new XntcPreferencesManager(context);
                }
            }
        }
        return sInstance;
    }

    private void notifyDeviceStatusChanged(@NonNull String deviceId, int deviceStatus) {
        // Reading the field once means a concurrent setStatusListener cannot change the listener
        // between the null check and the call; with no listener set, the event is dropped.
        XntcDeviceStatusListener listener = mStatusListener;
        if (listener != null) {
            listener.onDeviceStatusChanged(deviceId, deviceStatus);
        }
    }

    public void deleteDeviceAppList(@NonNull String deviceId) {
        Log.d(TAG, "deleteDeviceAppList ");
        // Only this feature's entry for the device is removed.
        mSubStorageHelper.deleteDeviceAppList(NOTIFICATION_XNTC_FEATURE, deviceId);
    }

    @NonNull
    public List<XntcDeviceSubInfo> getDeviceAppList() {
        Log.d(TAG, "getDeviceAppList ");
        // Each stored record is converted; if nothing is stored, the result is an empty list.
        List<XntcDeviceSubInfo> allDeviceSubInfo =
            mSubStorageHelper.getDeviceSubInfoList(NOTIFICATION_XNTC_FEATURE).stream()
                .map(this::createDeviceSubInfo)
                .collect(Collectors.toList());
        Log.d(TAG, "All device app list: " + allDeviceSubInfo);
        return allDeviceSubInfo;
    }

    public void setStatusListener(@NonNull XntcDeviceStatusListener listener) {
        this.mStatusListener = listener;
    }

    public interface XntcDeviceStatusListener {
        void onDeviceStatusChanged(@NonNull String deviceId, int deviceStatus);
    }
}
