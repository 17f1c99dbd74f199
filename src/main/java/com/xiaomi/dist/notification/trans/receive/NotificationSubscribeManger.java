/*
 * Keeps a local cache of the app package names each remote device is subscribed for, and keeps it
 * in step with the transfer channel (mTransManager, called Lyra in the comments) and the cloud
 * client. subscribe first asks the channel, merges the apps it accepted with the cached list and
 * sends the merged list to the cloud; the cache is written only after the cloud succeeds.
 * unsubscribe works in the other order: it sends the reduced list to the cloud first and then
 * unsubscribes on the channel. querySubscription first unsubscribes packages that are not cached,
 * then queries the channel and overwrites the cache on success. Every result reaches the caller
 * through an ISubscribeResult callback, so the order of steps is set by the nesting of those
 * callbacks.
 */
package com.xiaomi.dist.notification.trans.receive;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.cloud.INotificationToCloudClient;
import com.xiaomi.dist.notification.common.cloud.NetworkHelper;
import com.xiaomi.dist.notification.common.cloud.NotificationToCloudClient;
import com.xiaomi.dist.notification.common.cloud.data.RequestParams;
import com.xiaomi.dist.notification.common.cloud.data.ResponseBody;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;
import com.xiaomi.dist.notification.handler.utils.AppPkgId;
import com.xiaomi.dist.notification.trans.client.INotificationTransManager;
import com.xiaomi.dist.notification.trans.client.NotifTransClient;
import com.xiaomi.dist.notification.trans.client.callback.INotificationTransCallback;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Notification subscription management class.
 */
public class NotificationSubscribeManger {
    private static final String TAG = "NotificationSubscribeManger";

    /**
     * Double-checked locking singleton; volatile makes other threads see a fully built instance
     * once the field is non-null.
     */
    private static volatile NotificationSubscribeManger sInstance;

    private final Context mContext;

    private final INotificationTransManager mTransManager;

    private final INotificationToCloudClient mCloudClient;

    private final SubscriptionManager mSubscriptionManager;

    private final ReceiverKeyStoreManager mReceiverKeyStoreManager;

    private NotificationSubscribeManger(@NonNull Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity or
        // Service alive; the collaborators below receive the context as passed.
        mContext = context.getApplicationContext();
        mTransManager = NotifTransClient.getInstance(context);
        mCloudClient = NotificationToCloudClient.getInstance(context);
        mReceiverKeyStoreManager = ReceiverKeyStoreManager.getInstance(context);
        // This SubscriptionManager is the single cache here: getStoredSubInfo reads it,
        // storeSubInfo replaces a device's list and subscribeToCloud writes through its subscribe
        // method.
        mSubscriptionManager = new SubscriptionManager(context, "notification_receive_feature");
    }

    @NonNull
    private static String getFeatureKey() {
        return "receive_app_list_prefs";
    }

    /**
     * The first caller's context builds the instance; context arguments on later calls are
     * ignored.
     */
    public static NotificationSubscribeManger getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (NotificationSubscribeManger.class) {
                if (sInstance == null) {
                    sInstance = new NotificationSubscribeManger(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Check whether the cached application list contains the specified application.
     *
     * @param deviceId    target device id.
     * @param packageName app package name.
     * @return true  means the application list contains the specified application, otherwise false.
     */
    public boolean isSubscribedApp(@NonNull String deviceId, @NonNull String packageName) {
        // Reads only the local cache and makes no remote call; a device with no cached entry gives
        // false.
        return getStoredSubInfo(deviceId).contains(packageName);
    }

    /**
     * Obtain the cached device information.
     *
     * @param deviceId target device id.
     */
    @NonNull
    private ArrayList<String> getStoredSubInfo(@NonNull String deviceId) {
        // Each call builds a new mutable ArrayList, so callers such as unsubscribe can remove
        // entries without changing the cache; a device with no entry gives an empty list.
        DeviceSubInfo subDeviceApp = mSubscriptionManager.getSubDeviceApp(deviceId);
        if (subDeviceApp == null) {
            return new ArrayList<>();
        }
        // Only package names are kept; the other fields of each SubscriptionAppInfo are dropped.
        return subDeviceApp.getSubscriptionAppInfoList().stream()
                .map(DeviceSubInfo.SubscriptionAppInfo::getPackageName)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Destroy subscription info.
     */
    public void onDestroy() {
        // Only logs; no state is released and the singleton instance stays in place.
        Log.i(TAG, "NotificationProcessor destroy");
    }

    /**
     * Query the subscription status of the target device.
     *
     * @param deviceId target device id.
     * @param result   result callback.
     */
    public void querySubscription(@NonNull String deviceId, @NonNull ISubscribeResult<List<String>> result) {
        ArrayList<String> localSubscribeList = getStoredSubInfo(deviceId);
        Log.i(TAG, "querySubscription localSubscribeList: " + localSubscribeList);
        // Starts from the package list from AppPkgId.getMiPackageList and removes every cached
        // package. For example, candidates [a, b, c] with cache [b] leave [a, c], and those are
        // unsubscribed on the channel before the query.
        List<String> miUnRegisteredAppList = AppPkgId.getMiPackageList(mContext);
        miUnRegisteredAppList.removeAll(localSubscribeList);
        List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfoList = miUnRegisteredAppList.stream()
                .map(DeviceSubInfo.SubscriptionAppInfo::new)
                .collect(Collectors.toCollection(ArrayList::new));
        // The query runs only inside this callback, after the channel unsubscribe has answered. A
        // local error code stops the flow with a null list; any other code, including a remote
        // failure, still goes on to the query.
        mTransManager.unSubscribe(deviceId, subscriptionAppInfoList,
                (resultCode, subscriptionResults) -> {
                    Log.i(TAG, "unsubscribe by lyra result: " + resultCode + ", subscriptionResults:" + subscriptionResults);
                    if (INotificationTransCallback.isLocalErrorCode(resultCode)) {
                        result.subscribeResult(resultCode, null);
                        return;
                    }
                    queryForLyra(deviceId, result);
                });
    }

    /**
     * Query subscription information through the lyra.
     *
     * @param deviceId target device id.
     * @param result   query result callback.
     */
    private void queryForLyra(@NonNull String deviceId, @NonNull ISubscribeResult<List<String>> result) {
        // The cache is overwritten only when the result code is success. A null list is then
        // stored as an empty list, which clears that device's cached apps.
        mTransManager.querySubscription(deviceId, (resultCode, subscriptionAppInfos) -> {
            Log.i(TAG, "querySubscription result: " + resultCode
                    + ", subscriptionAppInfos:" + subscriptionAppInfos);
            // The caller always gets a non-null list, which is empty when the channel returned no
            // app infos.
            List<String> appPackageNames = new ArrayList<>();
            if (subscriptionAppInfos != null) {
                for (DeviceSubInfo.SubscriptionAppInfo info : subscriptionAppInfos) {
                    appPackageNames.add(info.getPackageName());
                }
            }
            if (resultCode == 1) {
                storeSubInfo(deviceId, appPackageNames);
            }
            // The caller is answered before the key update starts, so a -3 result reaches it at
            // once while the key exchange runs asynchronously.
            result.subscribeResult(resultCode, appPackageNames);
            // -3: the encryption key has to be exchanged again
            if (resultCode == -3) {
                Log.i(TAG, "querySubscription need update encryption key");
                mReceiverKeyStoreManager.upDateEncryptionKey(deviceId);
            }
        });
    }

    /**
     * Store the subscribed application list of the device locally.
     *
     * @param deviceId           the device id
     * @param appPackageNameList the subscribed app list
     */
    private void storeSubInfo(@NonNull String deviceId,
            @NonNull List<String> appPackageNameList) {
        // updateSubAppList replaces the device's whole cached list with these names. An empty list
        // leaves the device with no cached apps.
        List<DeviceSubInfo.SubscriptionAppInfo> cacheSubInfo = appPackageNameList.stream()
                .map(DeviceSubInfo.SubscriptionAppInfo::new)
                .collect(Collectors.toCollection(ArrayList::new));
        mSubscriptionManager.updateSubAppList(deviceId, cacheSubInfo);
    }

    /**
     * Update the subscription information to the cloud through cloud service interface.
     *
     * @param localDeviceId   local device id.
     * @param deviceId        target device id.
     * @param appList         subscribed application list.
     * @param subscribeResult subscription results from Lyra.
     * @param result          result callback.
     */
    private void subscribeToCloud(@NonNull String localDeviceId, @NonNull String deviceId,
            @NonNull List<String> appList, @NonNull List<SubscriptionResult> subscribeResult,
            @NonNull ISubscribeResult<List<SubscriptionResult>> result) {
        // The cloud receives the full merged list, not only the apps added by this call.
        mCloudClient.subscribe(localDeviceId, deviceId, appList, new NetworkHelper.ResponseCallback() {
            @Override
            public void onSuccess(int mCode, @NonNull ResponseBody body, @NonNull RequestParams requestParams) {
                Log.i(TAG, "subscribe to cloud success");
                List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfoList = appList.stream()
                        .map(DeviceSubInfo.SubscriptionAppInfo::new)
                        .collect(Collectors.toCollection(ArrayList::new));
                // The cache is written only after the cloud succeeds. Until then, apps the channel
                // already accepted are missing from the local list.
                mSubscriptionManager.subscribe(deviceId, subscriptionAppInfoList);
                // The caller gets code 1 with the channel's per-app results, not the merged list
                // sent to the cloud.
                result.subscribeResult(1, subscribeResult);
                // A key exchange starts only when no key is stored for the device, so later
                // subscribes reuse the stored key.
                if (mReceiverKeyStoreManager.getKey(deviceId) == null) {
                    Log.i(TAG, "get key is null, update encryption key");
                    mReceiverKeyStoreManager.upDateEncryptionKey(deviceId);
                }
            }

            @Override
            public void onFailure(int mCode, @NonNull String errorMsg) {
                Log.i(TAG, "subscribe to cloud failure");
                // On cloud failure the caller still gets the channel's per-app results, but with
                // code -100, and the cache is left unchanged.
                result.subscribeResult(-100, subscribeResult);
            }
        });
    }

    /**
     * Unsubscribing from Lyra.
     *
     * @param deviceId    the device id
     * @param appInfoList the app list need unsubscribe
     */
    private void unSubscribeByLyre(@NonNull String deviceId,
            @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appInfoList) {
        // The result is only logged; no caller is told whether this unsubscribe worked.
        mTransManager.unSubscribe(deviceId, appInfoList, (resultCode, subscriptionResults) ->
                Log.i(TAG, "unsubscribe by lyra result: " + resultCode + ", subscriptionResults:" + subscriptionResults));
    }

    /**
     * application subscription function, subscription to Lyra.
     *
     * @param deviceId  target device id.
     * @param appList   subscribed application list.
     * @param result    subscript result callback.
     */
    public void subscribe(@NonNull String deviceId, @NonNull List<String> appList,
            @NonNull ISubscribeResult<List<SubscriptionResult>> result) {
        // The local device id is needed for the cloud request. A missing device info, an empty id
        // or an empty app list each return -1000 with null data before any remote call is made.
        TrustedDeviceInfo localDeviceInfo = NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.e(TAG, "Failed to subscribe for device: "
                    + deviceId + ", localDeviceInfo is null");
            result.subscribeResult(-1000, null);
            return;
        }
        String localDeviceId = localDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(localDeviceId)) {
            Log.e(TAG, "Failed to subscribe for device: "
                    + deviceId + ", localDeviceId is empty");
            result.subscribeResult(-1000, null);
            return;
        }
        if (appList.isEmpty()) {
            Log.i(TAG, "Failed to subscribe for device: "
                    + deviceId + ", appList is empty");
            result.subscribeResult(-1000, null);
            return;
        }
        List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfoList = appList.stream()
                .map(DeviceSubInfo.SubscriptionAppInfo::new)
                .collect(Collectors.toCollection(ArrayList::new));
        mTransManager.subscribe(deviceId, subscriptionAppInfoList, (resultCode, subscriptionResults) -> {
            Log.i(TAG, "subscribe result: " + resultCode + ", subscriptionResults:" + subscriptionResults);
            // Merge the apps Lyra subscribed successfully with the local list and sync them to the cloud
            if (subscriptionResults != null && resultCode == 1) {
                List<String> subscribedPackageNames = subscriptionResults.stream()
                        .filter(result2 -> result2.getResultCode() == 1)
                        .map(result2 -> result2.getAppInfo().getPackageName())
                        .collect(Collectors.toCollection(ArrayList::new));
                List<String> localSubscribeList = getStoredSubInfo(deviceId);
                List<String> finalMergedList = Stream.concat(subscribedPackageNames.stream(), localSubscribeList.stream())
                        .distinct()
                        .collect(Collectors.toCollection(ArrayList::new));
                Log.i(TAG, "subscribeToCloud finalMergedList:" + finalMergedList);
                subscribeToCloud(localDeviceId, deviceId, finalMergedList, subscriptionResults, result);
            } else {
                // For any other outcome, the channel's code and results go straight to the caller,
                // and neither the cloud nor the cache is touched.
                result.subscribeResult(resultCode, subscriptionResults);
            }
        });
    }

    /**
     * application sets whether to subscribe, unsubscribe the interface from the Lyra.
     *
     * @param deviceId          target device id.
     * @param unsubscribeList   unsubscribed application list.
     * @param resultCallback    unsubscribe result callback.
     */
    public void unsubscribe(@NonNull String deviceId,
            @NonNull List<String> unsubscribeList, @NonNull ISubscribeResult<String> resultCallback) {
        TrustedDeviceInfo localDeviceInfo = NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.e(TAG, "Failed to unsubscribe for device: "
                    + deviceId + ", localDeviceInfo is null");
            resultCallback.subscribeResult(-1000, null);
            return;
        }
        String localDeviceId = localDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(localDeviceId)) {
            Log.e(TAG, "Failed to unsubscribe for device: "
                    + deviceId + ", localDeviceId is empty");
            resultCallback.subscribeResult(-1000, null);
            return;
        }
        List<String> storedSubInfo = getStoredSubInfo(deviceId);
        Log.i(TAG, "querySubscription: " + storedSubInfo + ", unsubscribe list:" + unsubscribeList);
        // Drops every cached package named in unsubscribeList. For example, cache [a, b, c] and
        // unsubscribe [b, d] send [a, c] to the cloud; d is not cached, but it is still
        // unsubscribed on the channel afterwards.
        storedSubInfo.removeIf(unsubscribeList::contains);
        // The cloud is updated by sending the remaining full list through subscribe; there is no
        // separate cloud unsubscribe call.
        mCloudClient.subscribe(localDeviceId, deviceId, storedSubInfo, new NetworkHelper.ResponseCallback() {
            @Override
            public void onSuccess(int mCode, @NonNull ResponseBody body, @NonNull RequestParams requestParams) {
                // The cache is overwritten and the caller is told of success before the channel
                // unsubscribe starts; that call's outcome is only logged.
                storeSubInfo(deviceId, storedSubInfo);
                resultCallback.subscribeResult(1, "unsubscribe success");
                List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfoList = unsubscribeList.stream()
                        .map(DeviceSubInfo.SubscriptionAppInfo::new)
                        .collect(Collectors.toCollection(ArrayList::new));
                unSubscribeByLyre(deviceId, subscriptionAppInfoList);
            }

            @Override
            public void onFailure(int mCode, @NonNull String errorMsg) {
                Log.i(TAG, "Failed to unsubscribe for device: "
                        + deviceId + ", error code: " + mCode + ", errorMsg:" + errorMsg);
                // On cloud failure nothing changes: the cache keeps the old list and no channel
                // unsubscribe is sent.
                resultCallback.subscribeResult(-100, null);
            }
        });
    }
}
