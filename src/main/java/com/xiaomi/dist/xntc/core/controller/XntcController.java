/*
 * Keeps cross-device notification subscriptions (service tag "ancs_notification") for paired
 * devices in step with caller requests, pairing and trust events, per-device switches, night mode
 * and the continuity setting. Two maps hold the state: per-device XntcDevice entries, which are
 * shared with NotificationHandler, and at most one pending caller request per device.
 * subscribeService and unsubscribeService record the pending request and update the device's app
 * list. Subscribing goes asynchronously through PairKitManager's sub manager, and the result comes
 * back in mSubscribeCallback, which marks the device and answers the stored caller callback once.
 * Night mode exit and restoreSubscribe reload stored devices from preferences, and stopSubscribe
 * drops and unsubscribes every device.
 */
package com.xiaomi.dist.xntc.core.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.utils.OneTrackHelper;
import com.xiaomi.dist.pairservice.common.IBondStateChangeListener;
import com.xiaomi.dist.pairservice.common.IDataReceiver;
import com.xiaomi.dist.pairservice.common.ISubscribeResult;
import com.xiaomi.dist.pairservice.common.ITrustStateChangeListener;
import com.xiaomi.dist.pairservice.kit.PairKitManager;
import com.xiaomi.dist.utils.SafeCallback;
import com.xiaomi.dist.xntc.common.XntcDeviceSubInfo;
import com.xiaomi.dist.xntc.common.XntcSubscriptionAppInfo;
import com.xiaomi.dist.xntc.core.device.XntcDevice;
import com.xiaomi.dist.xntc.core.handler.NotificationHandler;
import com.xiaomi.dist.xntc.core.handler.SubscriptionData;
import com.xiaomi.dist.xntc.core.utils.XntcPreferencesManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class XntcController {

    private static final String TAG = "XntcController";

    /**
     * 结果返回值 0：失败，1：成功
     */
    public static final int RESULT_SUB_FAILED = 0;
    public static final int RESULT_SUB_SUCCESS = 1;

    /**
     * 设备开关状态 0：关闭，1：开启
     */
    private static final int SWITCH_ON = 1;
    private static final int SWITCH_OFF = 0;
    // continuity setting
    private static final String KEY_CONNECTIVITY = "pref_key_connectivity_service_state";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance. The
     * instance keeps only the application context.
     */
    private static volatile @SuppressLint("StaticFieldLeak")
    XntcController sInstance;
    @NonNull
    private final Context mContext;
    /**
     * Device id to XntcDevice, holding the switch, the subscribed flag and the app list. The same
     * map object is handed to NotificationHandler, so its removals and additions are visible there
     * too. It is concurrent because binder callbacks and future completions update it alongside
     * public calls.
     */
    @NonNull
    private final Map<String, XntcDevice> mDeviceSubInfoList = new ConcurrentHashMap<>();
    /**
     * At most one pending request per device id. respondToCallback removes the entry, so each
     * stored caller callback is answered at most once.
     */
    @NonNull
    private final Map<String, SubscriptionData> mSubscriptionDataList = new ConcurrentHashMap<>();
    private final AutoStartController mAutoStartController;
    private final IDataReceiver mDataReceiver;
    private final NightModeMonitor mNightModeMonitor;
    private final PairKitManager mPairKitManager;
    private final XntcPreferencesManager mXntcPreferencesManager;
    /**
     * Set once restoreSubscribe has reloaded devices and cleared by stopSubscribe, so a reload
     * happens at most once between stops.
     */
    private boolean mIsRestoreSubscribe = false;
    /**
     * 订阅回调
     */
    private final ISubscribeResult.Stub mSubscribeCallback = new ISubscribeResult.Stub() {
        @Override
        public void onResult(String deviceId, int result, String reason) {
            Log.d(TAG, "onResult: " + result + "reason" + reason + "deviceId " + deviceId);
            // Any result other than RESULT_SUB_SUCCESS, not only RESULT_SUB_FAILED, takes the
            // failure path, and the reason is passed on to the caller.
            if (result == RESULT_SUB_SUCCESS) {
                handleSubscriptionSuccess(deviceId);
            } else {
                handleSubscriptionFail(deviceId, result, reason);
            }
        }
    };
    /**
     * 绑定状态变化通知
     */
    private final IBondStateChangeListener.Stub mBoundStateChange = new IBondStateChangeListener.Stub() {
        @Override
        public void onBondStateChanged(String deviceId, int oldState, int newState) {
            Log.d(TAG, "onBondStateChange: deviceId = " + deviceId +
                    ", oldState = " + oldState + ", newState = " + newState);
            // Only the transition to BOND_NONE is handled. The device is forgotten and its stored
            // app list deleted, and the service is unsubscribed only if the device was known in
            // memory.
            if (newState == BluetoothDevice.BOND_NONE) {
                // Removed before performUnSubscription runs, so its empty-map check already sees
                // the device gone.
                XntcDevice xntcDevice = mDeviceSubInfoList.remove(deviceId);
                mXntcPreferencesManager.deleteDeviceAppList(deviceId);
                if (xntcDevice != null) {
                    performUnSubscription(deviceId);
                }
            }
        }
    };
    /**
     * 信任状态变化通知
     */
    private final ITrustStateChangeListener.Stub mTrustStateChange = new ITrustStateChangeListener.Stub() {
        @Override
        public void onGartaVoChanged(String deviceId, boolean isTrusted) {

            Log.d(TAG, "onTrustStateChange: deviceId = " + deviceId + ", isTrusted = " + isTrusted);
            // Losing trust unsubscribes but keeps the device entry, so a later trusted event can
            // subscribe it again.
            if (isTrusted) {
                handleDeviceBinding(deviceId);
            } else {
                handleDeviceUnbinding(deviceId);
            }
        }
    };

    /**
     * Preference switch changes and night mode changes call back into this controller. The bond
     * and trust listeners are registered only when PairKitManager completes the manager futures,
     * possibly after this returns, and failures there are only logged.
     */
    private XntcController(@NonNull Context context) {
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);

        mPairKitManager = PairKitManager.getInstance(context);
        mAutoStartController = AutoStartController.getInstance();
        mXntcPreferencesManager = XntcPreferencesManager.getInstance(context);
        mXntcPreferencesManager.setStatusListener(this::onDeviceStatusChanged);
        mNightModeMonitor = NightModeMonitor.getInstance();
        mNightModeMonitor.setListener(this::onNightModeChanged);

        mPairKitManager.getPairManager()
                .thenAccept(pairManager -> SafeCallback.callback(() -> pairManager.addBondStateChangeListener(mBoundStateChange)))
                .exceptionally(throwable -> {
                    Log.e(TAG, "Failed to get pair manager", throwable);
                    return null;
                });

        mPairKitManager.getPairDeviceManager()
                .thenAccept(pairDeviceManager -> SafeCallback.callback(() -> pairDeviceManager.addTrustStateChangeListener(mTrustStateChange)))
                .exceptionally(throwable -> {
                    Log.e(TAG, "Failed to get pair manager", throwable);
                    return null;
                });
        mDataReceiver = new NotificationHandler(mContext, mPairKitManager, mDeviceSubInfoList);
        Log.init(mContext, true);
    }

    /**
     * Creates the entry with the given switch on first use. For a known device only the apps are
     * merged, and the passed switch is ignored.
     */
    private XntcDevice addSubAppList(@NonNull String deviceId, int deviceSwitch,
                                     @NonNull List<XntcSubscriptionAppInfo> subList) {
        XntcDevice xntcDevice = mDeviceSubInfoList.get(deviceId);
        if (xntcDevice == null) {
            xntcDevice = new XntcDevice(deviceId, deviceSwitch, subList);
            mDeviceSubInfoList.put(deviceId, xntcDevice);
        } else {
            xntcDevice.addSubscribedAppList(subList);
        }
        return xntcDevice;
    }

    /**
     * Only the context of the first call is used. Later calls return the same instance whatever
     * context they pass.
     */
    public static XntcController getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (XntcController.class) {
                if (sInstance == null) {
                    sInstance = new XntcController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 设备绑定时调用
     *
     * @param deviceId 设备id
     */
    private void handleDeviceBinding(@NonNull String deviceId) {
        Log.d(TAG, "handleDeviceBinding");
        XntcDevice xntcDevice = mDeviceSubInfoList.get(deviceId);
        if (xntcDevice == null) {
            Log.w(TAG, "handleDeviceBinding is fail, device is null");
            return;
        }
        // Subscribes only when not yet subscribed and the switch is exactly SWITCH_ON. For
        // example, switch 0, or a device already subscribed, does nothing.
        if (!xntcDevice.isSubscribed() && xntcDevice.getDeviceSwitch() == SWITCH_ON) {
            performSubscription(deviceId);
        }
    }

    /**
     * 设备解绑时调用
     *
     * @param deviceId 设备id
     */
    private void handleDeviceUnbinding(@NonNull String deviceId) {
        Log.d(TAG, "handleDeviceUnbinding");
        XntcDevice xntcDevice = mDeviceSubInfoList.get(deviceId);
        if (xntcDevice == null) {
            Log.w(TAG, "handleDeviceUnbinding is fail, device is null");
            return;
        }
        // The flag is cleared so that a later binding or switch-on passes the check in
        // handleDeviceBinding and subscribes again.
        xntcDevice.setSubscribed(false);
        performUnSubscription(deviceId);
    }

    /**
     * 订阅失败时调用
     *
     * @param deviceId 设备id
     */
    private void handleSubscriptionFail(@NonNull String deviceId, int result,
                                        @NonNull String reason) {
        XntcDevice xntcDevice = mDeviceSubInfoList.get(deviceId);
        if (xntcDevice == null) {
            Log.e(TAG, "handleSubscriptionFail: deviceId: " + deviceId + "device is null");
            return;
        }
        SubscriptionData subscriptionData = mSubscriptionDataList.get(deviceId);
        if (subscriptionData == null) {
            Log.w(TAG, "handleSubscriptionFail: deviceId:" + deviceId + "subscriptionData is null");
            return;
        }
        // Rolls back the apps that this pending request added, so the device keeps only the apps
        // it had before. Without a pending entry there is neither a rollback nor a reply.
        List<XntcSubscriptionAppInfo> realSubscriptionList = subscriptionData.appInfos();
        if (realSubscriptionList != null) {
            xntcDevice.removeAppList(realSubscriptionList);
        }
        respondToCallback(deviceId, result, reason);
    }

    /**
     * 订阅成功时调用
     *
     * @param deviceId 设备id
     */
    private void handleSubscriptionSuccess(@NonNull String deviceId) {
        XntcDevice device = mDeviceSubInfoList.get(deviceId);
        if (device == null) {
            Log.e(TAG, "handleSubscriptionSuccess: deviceId: " + deviceId + "device is null");
            return;
        }

        device.setSubscribed(true);
        // Night mode monitoring and auto start begin with the first successful subscription.
        // performUnSubscription stops them once no device is left.
        mNightModeMonitor.start(mContext);
        mAutoStartController.openAutoStart(mContext);
        // subscribe succeed, respond callback.
        respondToCallback(deviceId, RESULT_SUB_SUCCESS, "Subscription successful");
    }

    /**
     * 接续设置状态
     *
     * @param context 上下文
     * @return true 开启，false 关闭
     */
    private boolean isCrossDeviceNotifyAllowed(@NonNull Context context) {
        // A missing setting reads as 0, so cross-device notification counts as allowed only when
        // the value is exactly 1.
        int state = Settings.Secure.getInt(context.getContentResolver(), KEY_CONNECTIVITY, 0);
        Log.d(TAG, "continuity state is : " + state);
        return state == 1;
    }

    /**
     * 处理通知开关变化
     *
     * @param deviceId 设备id
     * @param status   通知开关 0：关闭，1：开启
     */
    private void onDeviceStatusChanged(@NonNull String deviceId, int status) {
        Log.d(TAG, "onDeviceStatusChanged: deviceId = " + deviceId + ", state = " + status);
        // The switch is stored before branching so handleDeviceBinding reads the new value. For
        // example, status 2 is stored and takes the binding path, but does not subscribe because
        // it is not SWITCH_ON.
        setDeviceSwitch(deviceId, status);
        if (status == SWITCH_OFF) {
            handleDeviceUnbinding(deviceId);
        } else {
            handleDeviceBinding(deviceId);
        }
    }

    private void onNightModeChanged(boolean isNightMode) {
        Log.d(TAG, "onNightModeChanged isNightMode = " + isNightMode);
        // Entering night mode drops all subscriptions. Leaving it reloads them and reports the
        // subscribed packages.
        if (isNightMode) {
            stopSubscribe();
        } else {
            restoreSubscribe();
            oneTrackReport();
        }
    }

    private void oneTrackReport() {
        // Gathers distinct package names over all stored devices. For example, device A with {p1,
        // p2} and device B with {p2} give [p1, p2].
        List<String> packageList = mXntcPreferencesManager.getDeviceAppList()
                .stream()
                .flatMap(deviceSubInfo -> deviceSubInfo.getSubscriptionAppInfoList().stream())
                .map(XntcSubscriptionAppInfo::getPackageName)
                .distinct()
                .collect(Collectors.toList());
        OneTrackHelper.getInstance(mContext).trackSubDailyEvent(packageList);
    }

    /**
     * 订阅方法
     *
     * @param deviceId 设备id
     */
    private void performSubscription(@NonNull String deviceId) {
        Log.d(TAG, "performSubscription");
        // Returns at once. The outcome arrives in mSubscribeCallback, and a failure to get the sub
        // manager is only logged.
        mPairKitManager.getSubManager()
                .thenAccept(subManager -> SafeCallback.callback(() -> subManager.subscribeService(deviceId,
                        TagDef.TAG_ANCS_NOTIFICATION, mSubscribeCallback, mDataReceiver)))
                .exceptionally(throwable -> {
                    Log.e(TAG, "Failed to get sub manager", throwable);
                    return null;
                });
    }

    /**
     * 取消订阅方法
     *
     * @param deviceId 设备id
     */
    private void performUnSubscription(@NonNull String deviceId) {
        Log.d(TAG, "performUnSubscription");
        mPairKitManager.getSubManager()
                .thenAccept(subManager -> SafeCallback.callback(() -> subManager
                        .unsubscribeService(deviceId, TagDef.TAG_ANCS_NOTIFICATION)))
                .exceptionally(throwable -> {
                    Log.e(TAG, "PairKitManager: SubManager unsubscribeService" + throwable.getMessage(), throwable);
                    return null;
                });

        // Monitoring and auto start are stopped only when no device remains and night mode is not
        // reported active. During night mode both are left running.
        if (mDeviceSubInfoList.isEmpty() && !mNightModeMonitor.isNightMode()) {
            mNightModeMonitor.stop(mContext);
            mAutoStartController.closeAutoStart(mContext);
        }
    }

    private void respondToCallback(@NonNull String deviceId, int result, @NonNull String reason) {
        // Removing the entry makes a second result for the same device, such as one from a
        // restore-triggered subscribe, find nothing and only log.
        SubscriptionData subscriptionData = mSubscriptionDataList.remove(deviceId);
        if (subscriptionData == null) {
            Log.w(TAG, "respondToCallback: deviceId:" + deviceId + "subscriptionData is null");
            return;
        }

        try {
            // A RemoteException from the caller's binder is logged and not rethrown.
            subscriptionData.subscribeCallback().onResult(result, reason);
        } catch (RemoteException e) {
            Log.e(TAG, "Error responding to subscribe callback", e);
        }
    }

    private void setDeviceSwitch(@NonNull String deviceId, int deviceSwitch) {
        XntcDevice xntcDevice = mDeviceSubInfoList.get(deviceId);
        // A switch change for a device not in memory is not recorded here.
        if (xntcDevice == null) {
            Log.w(TAG, "setDeviceSwitch, xntcDevice is null");
            return;
        }
        xntcDevice.setDeviceSwitch(deviceSwitch);
    }

    /**
     * 重新订阅
     */
    public void restoreSubscribe() {
        Log.d(TAG, "restoreSubscribe");
        // With continuity off, auto start is closed and mIsRestoreSubscribe is left unchanged, so
        // a later call can still restore.
        if (!isCrossDeviceNotifyAllowed(mContext)) {
            Log.w(TAG, "continuity state is off, cross device notify is not allowed");
            mAutoStartController.closeAutoStart(mContext);
            return;
        }
        // 判断是否为首次启动，如果是则不处理
        if (!mIsRestoreSubscribe && !mNightModeMonitor.isNightMode() && mAutoStartController.isExistAliveKey(mContext)) {
            mIsRestoreSubscribe = true;
            // computeIfAbsent keeps entries already in memory. Stored data fills in only devices
            // that are missing.
            mXntcPreferencesManager.getDeviceAppList()
                    .forEach(deviceSubInfo ->
                            mDeviceSubInfoList.computeIfAbsent(deviceSubInfo.getDeviceId(), v ->
                                    new XntcDevice(v,
                                            deviceSubInfo.getDeviceSwitch(),
                                            deviceSubInfo.getSubscriptionAppInfoList())));


            // Subscribes every device with switch SWITCH_ON and a non-empty app list, including
            // ones already in memory. No pending request exists, so their results only update the
            // device.
            mDeviceSubInfoList.entrySet().stream()
                    .filter(item -> item.getValue().getDeviceSwitch() == SWITCH_ON)
                    .filter(item -> item.getValue().hasAppList())
                    .forEach(entry -> performSubscription(entry.getKey()));
        } else {
            Log.w(TAG, "already restoreSubscribe or night mode or never been used");
        }
    }

    /**
     * 关闭订阅
     */
    public void stopSubscribe() {
        // Cleared first so the next restoreSubscribe reloads from preferences.
        mIsRestoreSubscribe = false;
        // Auto start is closed here when nothing is tracked or continuity is off. Otherwise the
        // loop's last performUnSubscription decides.
        if (mDeviceSubInfoList.isEmpty() || !isCrossDeviceNotifyAllowed(mContext)) {
            Log.d(TAG, "stopSubscribe: mDeviceSubInfoList is empty");
            mAutoStartController.closeAutoStart(mContext);
        }
        if (mDeviceSubInfoList.isEmpty()) {
            return;
        }
        // Each entry is removed before its unsubscribe, so the last performUnSubscription sees an
        // empty map. If night mode is then reported active, monitoring and auto start stay on.
        Iterator<Map.Entry<String, XntcDevice>> iterator = mDeviceSubInfoList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, XntcDevice> entry = iterator.next();
            iterator.remove();
            performUnSubscription(entry.getKey());
        }
    }

    /**
     * 订阅服务
     *
     * @param deviceId      设备id
     * @param deviceSubInfo 设备通知信息
     * @param subCallback   结果回调
     */
    public void subscribeService(@NonNull String deviceId,
                                 @NonNull XntcDeviceSubInfo deviceSubInfo
            , @NonNull com.xiaomi.dist.xntc.common.ISubscribeResult subCallback) {
        Log.d(TAG, "subscribeService" + mDeviceSubInfoList.get(deviceId));
        // The copied list serves both as the pending data used for rollback on failure and as the
        // apps merged into the device.
        List<XntcSubscriptionAppInfo> subscriptionAppInfos = new ArrayList<>(deviceSubInfo.getSubscriptionAppInfoList());
        mSubscriptionDataList.put(deviceId, new SubscriptionData(deviceSubInfo.getDeviceId(),
                subscriptionAppInfos, subCallback));
        XntcDevice device = addSubAppList(deviceId, deviceSubInfo.getDeviceSwitch(),
                subscriptionAppInfos);
        // An already subscribed device has the new apps merged and is answered with success at
        // once, with no new subscribe call.
        if (device.isSubscribed()) {
            respondToCallback(deviceId, RESULT_SUB_SUCCESS, "already subscribed");
            return;
        }

        performSubscription(deviceId);
    }

    /**
     * 取消订阅服务
     *
     * @param deviceId      设备id
     * @param deviceSubInfo 设备通知信息
     * @param subCallback   结果回调
     */
    public void unsubscribeService(@NonNull String deviceId,
                                   @NonNull XntcDeviceSubInfo deviceSubInfo,
                                   @NonNull com.xiaomi.dist.xntc.common.ISubscribeResult subCallback) {
        Log.d(TAG, "unsubscribeService" + mDeviceSubInfoList.get(deviceId));
        // The pending entry is stored first so respondToCallback below finds this caller's
        // callback.
        List<XntcSubscriptionAppInfo> needSubscribeAppInfos = new ArrayList<>(deviceSubInfo.getSubscriptionAppInfoList());
        mSubscriptionDataList.put(deviceId, new SubscriptionData(deviceId,
                needSubscribeAppInfos, subCallback));
        XntcDevice xntcDevice = mDeviceSubInfoList.get(deviceId);
        // An unknown device is answered with success, with nothing to remove.
        if (xntcDevice == null) {
            respondToCallback(deviceId, RESULT_SUB_SUCCESS, "already unsubscribed");
            return;
        }
        xntcDevice.removeAppList(needSubscribeAppInfos);

        // Only when the last app is removed is the device forgotten and unsubscribed. Otherwise
        // the subscription stays for the remaining apps, and in both cases success is answered
        // before the asynchronous unsubscribe completes.
        if (!xntcDevice.hasAppList()) {
            mDeviceSubInfoList.remove(deviceId);
            performUnSubscription(deviceId);
        }
        respondToCallback(deviceId, RESULT_SUB_SUCCESS, "already unsubscribed");
    }

    /**
     * Source-retained annotation whose constants are the service tags passed to the sub manager.
     * Only TAG_ANCS_NOTIFICATION is used in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
    public @interface TagDef {
        String TAG_ANCS_NOTIFICATION = "ancs_notification";
        String TAG_FIND_PHONE = "find_phone";
    }
}
