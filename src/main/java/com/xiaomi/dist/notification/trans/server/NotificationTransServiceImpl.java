/*
 * Serves notification transfer requests for a remote device identified by a device id. Each public
 * call checks its arguments for null, runs some of three local checks (encryption key, per-device
 * switch, notification access), and reports an int result code plus an app list to the caller's
 * callback. Subscription records are kept by a SubscriptionManager opened with the
 * "notification_trans_feature" key. Encryption keys go through a new EncryptionKeyManager built
 * for the device on each call, so this class holds no key state. Received notifications are passed
 * straight to the NotificationTransHandler.
 */
package com.xiaomi.dist.notification.trans.server;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.ISubscriptionManager;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.common.setting.NotificationTransSetting;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;
import com.xiaomi.dist.notification.trans.IEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.INotificationTransHandler;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.dist.notification.trans.IQuerySubscriptionCallback;
import com.xiaomi.dist.notification.trans.ISubscribeCallback;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.dist.notification.trans.encryption.EncryptionKeyManager;
import com.xiaomi.dist.notification.trans.handle.NotificationTransHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class NotificationTransServiceImpl implements INotificationTransService {
    private static final String TAG = "NotificationTransServiceImpl";

    /**
     * Source-only marker that limits annotated int returns to the five codes below; it has no
     * effect at run time.
     */
    @IntDef(value = {
            SUCCESS,
            FAIL,
            SWITCH_OFF,
            NO_PERMISSION,
            NO_ENCRYPTION_KEY,
    })
    @Retention(RetentionPolicy.SOURCE)
    private @interface ResultCode {
    }

    /**
     * Codes sent to callbacks: SUCCESS is the only positive value, and each negative value names
     * the check that failed.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    private static final int SWITCH_OFF = -1;
    private static final int NO_PERMISSION = -2;
    private static final int NO_ENCRYPTION_KEY = -3;
    @NonNull
    private final Context mContext;
    private final ISubscriptionManager mSubscriptionManager;
    private final INotificationTransHandler mNotificationTransHandler;

    public NotificationTransServiceImpl(@NonNull Context context) {
        // Stores the application context, and requireNonNull fails fast if the given context
        // returns none.
        this.mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        // Subscription records are read and written under this feature key; the Xntc
        // implementation passes a different key string.
        this.mSubscriptionManager = new SubscriptionManager(context,
                "notification_trans_feature");
        this.mNotificationTransHandler = new NotificationTransHandler(context);
    }

    @ResultCode
    private int checkDeviceSwitch(@NonNull String deviceId) {
        // Only an explicit switch value of 0 counts as off; a device with no subscription record
        // (null) passes as SUCCESS.
        DeviceSubInfo deviceSubInfo = mSubscriptionManager.getSubDeviceApp(deviceId);
        if (deviceSubInfo != null && deviceSubInfo.getDeviceSwitch() == 0) {
            Log.e(TAG, "device switch is off");
            return SWITCH_OFF;
        }
        return SUCCESS;
    }

    @ResultCode
    private int checkPermission() {
        // Both settings must be on; if either is off the result is NO_PERMISSION.
        boolean notifiListenerPermission = NotificationTransSetting.isNotifiListenerServiceEnabled(
                mContext);
        boolean notificationTransService = NotificationTransSetting.isNotificationServiceEnabled(
                mContext);
        if (!notifiListenerPermission || !notificationTransService) {
            Log.e(TAG, "notification service is not enabled");
            return NO_PERMISSION;
        }
        return SUCCESS;
    }

    @ResultCode
    private int checkEncryptionKey(@NonNull String deviceId) {
        // The manager is built from the device id on every call, so the answer reflects the key
        // state held for that device at that moment.
        EncryptionKeyManager encryptionKeyManager = new EncryptionKeyManager(mContext,
                deviceId);
        if (!encryptionKeyManager.hasEnabledEncryptionKey()) {
            Log.e(TAG, "encryption key is not enabled");
            return NO_ENCRYPTION_KEY;
        }
        return SUCCESS;
    }

    /**
     * Unlike checkPermission, this tries to repair a failure: it enables the listener service,
     * checks again, and only if access is still missing asks for the dialog. Example: listener
     * off, service on, enabling succeeds, so the re-check gives SUCCESS and no dialog is
     * requested.
     */
    @ResultCode
    private int handleNotificationPermission() {
        int permissionStatus = checkPermission();
        if (permissionStatus == SUCCESS) {
            return permissionStatus;
        }
        // Must run before the second checkPermission, which sees whatever state this call
        // produced.
        NotificationTransSetting.enableNotifListenerService(mContext);
        if (checkPermission() != SUCCESS) {
            // The dialog is only requested here and its outcome is not awaited, so the caller gets
            // NO_PERMISSION straight away.
            NotificationTransSetting.requestNotifListenerDialog(mContext, false);
            permissionStatus = NO_PERMISSION;
        } else {
            permissionStatus = SUCCESS;
        }
        return permissionStatus;
    }

    @Override
    public void exchangeEncryptionKey(@NonNull String deviceId,
                                      @NonNull IEncryptionKeyCallback callback) {
        Log.d(TAG, "exchangeEncryptionKey(), deviceId:" + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(callback, "callback is null");
        EncryptionKeyManager encryptionKeyManager = new EncryptionKeyManager(mContext,
                deviceId);
        // A null result is reported through onError with NO_ENCRYPTION_KEY and an empty message,
        // and onSuccess is not called.
        EncryptionInfo encryptionInfo = encryptionKeyManager.exchangeEncryptionKey();
        if (encryptionInfo != null) {
            callback.onSuccess(encryptionInfo);
        } else {
            callback.onError(NO_ENCRYPTION_KEY, "");
        }
    }

    @Override
    public void ackEncryptionKey(@NonNull String deviceId,
                                 int encryptionNumber) {
        Log.d(TAG, "ackEncryptionKey()," + deviceId + " encryptionNumber:" + encryptionNumber);
        Objects.requireNonNull(deviceId, "deviceId is null");
        EncryptionKeyManager encryptionKeyManager = new EncryptionKeyManager(mContext,
                deviceId);
        // Passes the acknowledged number to the device's key manager; the caller gets no result
        // back.
        encryptionKeyManager.ackEncryptionKey(encryptionNumber);
    }

    @Override
    public void querySubscription(@NonNull String deviceId,
                                  @NonNull IQuerySubscriptionCallback callback,
                                  @NonNull String extra) {
        Log.d(TAG, "querySubscription(), deviceId:" + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(callback, "callback is null");
        // Each check runs only if the previous one succeeded, so the code reports the first
        // failure in the order key, switch, permission. Example: key present, switch 0 gives
        // SWITCH_OFF, and permission is not checked.
        int querySubscription = checkEncryptionKey(deviceId);
        if (querySubscription == SUCCESS) {
            querySubscription = checkDeviceSwitch(deviceId);
        }
        if (querySubscription == SUCCESS) {
            querySubscription = checkPermission();
        }
        // The stored app list is returned whatever the code, so a failure code still comes with
        // the subscribed apps; a device with no record gets an empty list.
        DeviceSubInfo deviceSubInfo = mSubscriptionManager.getSubDeviceApp(deviceId);
        if (deviceSubInfo == null) {
            callback.onResult(querySubscription, Collections.emptyList());
            return;
        }
        callback.onResult(querySubscription, deviceSubInfo.getSubscriptionAppInfoList());
    }

    @Override
    public void subscribe(@NonNull String deviceId,
                          @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList,
                          @NonNull ISubscribeCallback callback,
                          @NonNull String extra) {
        Log.d(TAG, "subscribe(), deviceId:" + deviceId + " appList:" + appList);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(appList, "appList is null");
        Objects.requireNonNull(callback, "callback is null");
        // Depends on mSubscriptionManager being the concrete SubscriptionManager that the
        // constructor creates; any other implementation would throw ClassCastException here.
        List<SubscriptionResult> unInstalledAppList =
                ((SubscriptionManager) mSubscriptionManager).getUnInstalledAppList(appList);
        // Equal sizes mean every requested app is reported as uninstalled. In that case no check
        // runs and SUCCESS comes back with that list. Example: three apps with one uninstalled
        // gives 3 != 1, so the switch and permission checks run.
        if (appList.size() != unInstalledAppList.size()) {
            int subscribeCode = checkDeviceSwitch(deviceId);
            if (subscribeCode != SUCCESS) {
                // A failed check reports a null list, whereas querySubscription reports an empty
                // one.
                callback.onResult(subscribeCode, null);
                return;
            }
            // This may enable the listener service or request its dialog, so subscribing can
            // change system settings, which the other calls do not.
            subscribeCode = handleNotificationPermission();
            if (subscribeCode != SUCCESS) {
                callback.onResult(subscribeCode, null);
                return;
            }
            // Only the manager's subscribe result is passed on; the uninstalled list computed
            // above is not added to it.
            callback.onResult(subscribeCode, mSubscriptionManager.subscribe(deviceId, appList));
        } else {
            // all appList not installed
            callback.onResult(SUCCESS, unInstalledAppList);
        }

    }


    @Override
    public void unSubscribe(@NonNull String deviceId,
                            @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList,
                            @NonNull ISubscribeCallback callback,
                            @NonNull String extra) {
        Log.d(TAG, "unSubscribe(), deviceId:" + deviceId + " appList:" + appList);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(appList, "appList is null");
        Objects.requireNonNull(callback, "callback is null");
        // mSubscriptionManager.unSubscribe below runs whatever this code is, so the callback gets
        // the check's failure code together with the removal result.
        int unSubscribe = checkDeviceSwitch(deviceId);
        if (unSubscribe == SUCCESS) {
            unSubscribe = checkPermission();
        }
        callback.onResult(unSubscribe, mSubscriptionManager.unSubscribe(deviceId, appList));
    }

    @Override
    public void transNotification(@NonNull String deviceId,
                                  @NonNull NotificationMessage notificationMessage) {
    }

    @Override
    public void handleNotification(@NonNull String deviceId,
                                   @NonNull NotificationMessage notificationMessage) {
        Log.d(TAG, "handleNotification(), deviceId:" + deviceId + " message:"
                + notificationMessage);
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(notificationMessage, "message is null");
        // No switch, key or permission check happens before the message is handed to the handler.
        mNotificationTransHandler.handleNotification(deviceId, notificationMessage);
    }
}
