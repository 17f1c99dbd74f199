/*
 * Serves the same notification transfer interface as NotificationTransServiceImpl, but subscribe
 * and unsubscribe go through the XntcManager service. The local SubscriptionManager (key
 * "notification_xntc_feature") is updated only after that service answers with code 1. The switch
 * check depends on the device type: tablets read one local setting, and other devices read the
 * per-device switch. The caller's subscribe and unsubscribe callbacks run from inside the
 * ISubscribeResult stub, so they fire only when XntcManager delivers a result, not when the method
 * returns.
 */
package com.xiaomi.dist.notification.trans.server;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.ISubscriptionManager;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.common.setting.NotificationTransSetting;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;
import com.xiaomi.dist.notification.trans.IEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.dist.notification.trans.IQuerySubscriptionCallback;
import com.xiaomi.dist.notification.trans.ISubscribeCallback;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.dist.xntc.common.ISubscribeResult;
import com.xiaomi.dist.xntc.common.XntcDeviceSubInfo;
import com.xiaomi.dist.xntc.common.XntcSubscriptionAppInfo;
import com.xiaomi.dist.xntc.kit.XntcManager;

import miui.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class NotificationTransServiceXntcImpl implements INotificationTransService {
    private static final String TAG = "NotificationTransServiceXntcImpl";

    /**
     * The same source-only marker as in the other implementation, without an encryption-key code.
     */
    @IntDef(value = {
            SUCCESS,
            FAIL,
            SWITCH_OFF,
            NO_PERMISSION,
    })
    @Retention(RetentionPolicy.SOURCE)
    private @interface ResultCode {
    }

    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    private static final int SWITCH_OFF = -1;
    private static final int NO_PERMISSION = -2;
    /**
     * Shared instance obtained from XntcManager.getInstance in the constructor.
     */
    private final XntcManager mXntcManager;
    private final ISubscriptionManager mSubscriptionManager;
    @NonNull
    private final Context mContext;


    public NotificationTransServiceXntcImpl(@NonNull Context context) {
        this.mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        this.mSubscriptionManager = new SubscriptionManager(context,
                "notification_xntc_feature");
        this.mXntcManager = XntcManager.getInstance(context);
    }

    @ResultCode
    private int checkSwitch(@NonNull String deviceId) {
        // On a tablet the device id is ignored and one local sharing setting decides. Example: a
        // tablet with that setting false gets SWITCH_OFF even if the device record has switch 1.
        if (Build.IS_TABLET) {
            boolean xntcSwitch = NotificationTransSetting.getShareNotifiSwitchState(
                    "pref_key_connectivity_share_notification_local_state", mContext);
            Log.e(TAG, "check xntcSwitch result : " + xntcSwitch);
            return xntcSwitch ? SUCCESS : SWITCH_OFF;
        } else {
            // Non-tablet rule: only an explicit switch value of 0 is off, and a missing record
            // passes.
            DeviceSubInfo deviceSubInfo = mSubscriptionManager.getSubDeviceApp(deviceId);
            if (deviceSubInfo != null && deviceSubInfo.getDeviceSwitch() == 0) {
                Log.e(TAG, "device switch is off");
                return SWITCH_OFF;
            }
            return SUCCESS;
        }
    }


    /**
     * Only the package name of each entry is carried over, in the original order; any other fields
     * of SubscriptionAppInfo are dropped.
     */
    private XntcDeviceSubInfo convertDeviceSubInfo(@NonNull String deviceId,
                                                   @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList) {
        Objects.requireNonNull(appList, "appList is null");
        List<XntcSubscriptionAppInfo> xntcSubApps = new ArrayList<>();
        for (DeviceSubInfo.SubscriptionAppInfo subscriptionAppInfo : appList) {
            xntcSubApps.add(new XntcSubscriptionAppInfo(subscriptionAppInfo.getPackageName()));
        }
        return new XntcDeviceSubInfo(deviceId, xntcSubApps);
    }

    @Override
    public void exchangeEncryptionKey(@NonNull String deviceId,
                                      @NonNull IEncryptionKeyCallback callback) {

    }

    @Override
    public void ackEncryptionKey(@NonNull String deviceId,
                                 int encryptionNumber) {

    }

    @Override
    public void querySubscription(@NonNull String deviceId,
                                  @NonNull IQuerySubscriptionCallback callback,
                                  @NonNull String extra) {
        Log.d(TAG, "querySubscription(), deviceId:" + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(callback, "callback is null");
        // Only the switch is checked here, with no permission or key check, and the stored list is
        // returned whatever the code.
        int querySubscription = checkSwitch(deviceId);
        DeviceSubInfo xntcDeviceSubInfo = mSubscriptionManager.getSubDeviceApp(deviceId);
        if (xntcDeviceSubInfo == null) {
            callback.onResult(querySubscription, Collections.emptyList());
            return;
        }
        callback.onResult(querySubscription, xntcDeviceSubInfo.getSubscriptionAppInfoList());
    }


    @Override
    public void subscribe(@NonNull String deviceId,
                          @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList,
                          @NonNull ISubscribeCallback subscribeCallback,
                          @NonNull String extra) {

        Log.d(TAG, "subscribe(), deviceId:" + deviceId + " appList:" + appList);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(appList, "appList is null");
        Objects.requireNonNull(subscribeCallback, "callback is null");
        int subscribe = checkSwitch(deviceId);
        // On a switch failure XntcManager is never contacted, and the caller gets the code with an
        // empty list.
        if (subscribe != SUCCESS) {
            subscribeCallback.onResult(subscribe, Collections.emptyList());
            return;
        }
        Log.d(TAG, "checkSwitch code" + subscribe);
        // The stub keeps the original appList, so the local subscribe below stores the full
        // entries rather than the package-only converted copy.
        mXntcManager.subscribeService(deviceId, convertDeviceSubInfo(deviceId, appList),
                new ISubscribeResult.Stub() {
                    @Override
                    public void onResult(int code, String reason) throws RemoteException {
                        Log.d(TAG, "subscribeService code" + code + ", reason:" + reason);
                        List<SubscriptionResult> subscriptionResultList = Collections.emptyList();
                        // The remote code is compared with this class's SUCCESS value of 1. For
                        // any other code the local records stay unchanged and the caller gets an
                        // empty list.
                        if (code == SUCCESS) {
                            subscriptionResultList = mSubscriptionManager.subscribe(
                                    deviceId, appList);
                        }
                        // The remote code is forwarded unchanged, so callers may receive values
                        // outside ResultCode.
                        subscribeCallback.onResult(code, subscriptionResultList);
                    }
                });
    }

    @Override
    public void unSubscribe(@NonNull String deviceId,
                            @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList,
                            @NonNull ISubscribeCallback subscribeCallback,
                            @NonNull String extra) {
        Log.d(TAG, "unSubscribe(), deviceId:" + deviceId + " appList:" + appList);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(appList, "appList is null");
        Objects.requireNonNull(subscribeCallback, "callback is null");
        int unSubscribe = checkSwitch(deviceId);
        // Same early exit as subscribe: XntcManager is not called when the switch is off.
        if (unSubscribe != SUCCESS) {
            subscribeCallback.onResult(unSubscribe, Collections.emptyList());
            return;
        }
        mXntcManager.unsubscribeService(deviceId, convertDeviceSubInfo(deviceId, appList),
                new ISubscribeResult.Stub() {
                    @Override
                    public void onResult(int code, String reason) throws RemoteException {
                        List<SubscriptionResult> subscriptionResultList = Collections.emptyList();
                        // Local records are removed only when the remote service answers 1;
                        // otherwise they are kept and the caller gets an empty list with the
                        // remote code.
                        if (code == SUCCESS) {
                            subscriptionResultList = mSubscriptionManager.unSubscribe(
                                    deviceId, appList);
                        }
                        subscribeCallback.onResult(code, subscriptionResultList);
                    }
                });
    }

    @Override
    public void handleNotification(@NonNull String deviceId,
                                   @NonNull NotificationMessage notificationMessage) {
    }

    @Override
    public void transNotification(@NonNull String deviceId,
                                  @NonNull NotificationMessage notificationMessage) {
    }
}
