/*
 * Builds the request parameters for four cloud endpoints (push register, push unregister,
 * notification notify and notification subscribe) and sends each through NetworkHelper.post. A
 * single process-wide instance holds one AccountManager, which it shares with its NetworkHelper
 * and also uses for the region sent at registration. Each method checks its arguments, fills a
 * RequestParams with a full URL and form values, then posts it. Exceptions thrown while posting
 * become onFailure calls, and network results arrive later through the same callback.
 */
package com.xiaomi.dist.notification.common.cloud;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.cloud.data.RegisterInfo;
import com.xiaomi.dist.notification.common.cloud.data.RequestParams;
import com.xiaomi.dist.notification.common.cloud.util.ClientUtil;
import com.xiaomi.dist.notification.common.cloud.util.NotificationRequestUrlConfig;

import java.util.List;
import java.util.Objects;

/**
 * Cloud client interface implement.
 */

public class NotificationToCloudClient implements INotificationToCloudClient {

    private static final String TAG = "HttpClient";

    /**
     * volatile so the double-checked getInstance never hands another thread a partly constructed
     * instance.
     */
    private static volatile NotificationToCloudClient sInstance;

    private final Context mContext;

    private final NetworkHelper networkHelper;

    private final AccountManager mAccountManager;

    private final Gson mGson;

    private NotificationToCloudClient(final Context context) {
        mContext = context.getApplicationContext();
        // The same AccountManager goes to NetworkHelper, so token lookups for requests and the
        // region read in register use one object.
        mAccountManager = new AccountManager(mContext);
        networkHelper = new NetworkHelper(mAccountManager);
        mGson = new Gson();
    }

    /**
     * Get singleton instance.
     *
     * @param context system context.
     * @return NotificationToCloudClient singleton instance.
     */
    public static NotificationToCloudClient getInstance(@NonNull Context context) {
        // Only the first call builds the instance; the context passed in later calls is ignored.
        if (sInstance == null) {
            synchronized (NotificationToCloudClient.class) {
                if (sInstance == null) {
                    sInstance = new NotificationToCloudClient(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void register(@NonNull String pushId, @NonNull String hcDidStr, @NonNull String accountDid,
            @NonNull NetworkHelper.ResponseCallback callback) {
        // These checks run before the try below, so a null argument throws NullPointerException to
        // the caller instead of reaching the callback.
        Objects.requireNonNull(pushId, "register pushId can not be null");
        Objects.requireNonNull(hcDidStr, "register lyraDeviceId can not be null");
        Objects.requireNonNull(accountDid, "register accountDid can not be null");
        Objects.requireNonNull(callback, "register callback can not be null");
        Log.i(TAG, "call register");
        RequestParams registerParams = new RequestParams(
                NotificationRequestUrlConfig.getFullUrl("mic/interconnect/v1/push/register"), 0);
        registerParams.putRequestParams(RequestParamConstants.PUSH_ID, pushId);
        registerParams.putRequestParams(RequestParamConstants.DEVICE_ID, accountDid);
        registerParams.putRequestParams(RequestParamConstants.HC_DID, hcDidStr);
        registerParams.putRequestParams(RequestParamConstants.REGISTER_DEVICE_TYPE, "1");

        // Client details are serialized to JSON with Gson and sent as the single clientInfoStr
        // value, which post then encrypts like any other parameter.
        RegisterInfo registerInfo = new RegisterInfo(
                RegisterInfo.SpType.MI_PUSH.getValue(),
                RegisterInfo.DeviceType.ANDROID.getValue(),
                ClientUtil.getOsVersion(),
                ClientUtil.getVersionName(mContext),
                RegisterInfo.OsType.XIAOMI.getValue(),
                ClientUtil.matchRegionName(mAccountManager.getRegion()));
        registerParams.putRequestParams(RequestParamConstants.CLIENT_INFO_STR, mGson.toJson(registerInfo));

        // Any exception thrown while post builds or enqueues the request, such as a missing token
        // or an encryption error, becomes onFailure with RESPONSE_EXCEPTION_CODE; the message
        // gives only the operation name, and the detail goes to the log.
        try {
            networkHelper.post(registerParams, callback);
        } catch (Exception exception) {
            callback.onFailure(NetworkHelper.RESPONSE_EXCEPTION_CODE, "register exception");
            Log.e(TAG, "register: " + exception.getMessage());
        }
    }

    @Override
    public void sendMessageToCloud(@NonNull String hcDidStr, @NonNull String targetHcDid,
            @NonNull String data, @NonNull String appId, @NonNull NetworkHelper.ResponseCallback callback) {
        Objects.requireNonNull(hcDidStr, "notify lyraDeviceId can not be null");
        Objects.requireNonNull(targetHcDid, "notify targetLyraDeviceId can not be null");
        Objects.requireNonNull(data, "notify transNotificationData can not be null");
        Objects.requireNonNull(appId, "notify appPackageName can not be null");
        Objects.requireNonNull(callback, "notify callback can not be null");
        Log.i(TAG, "call notify");

        RequestParams notifyParams = new RequestParams(
                NotificationRequestUrlConfig.getFullUrl("mic/interconnect/v1/notification/trans/notify"), 0);
        notifyParams.putRequestParams(RequestParamConstants.HC_DID, hcDidStr);
        notifyParams.putRequestParams(RequestParamConstants.TARGET_HC_DID, targetHcDid);
        notifyParams.putRequestParams(RequestParamConstants.TRANS_NOTIFICATION_DATA, data);

        // The package name goes into the other params, so it stays out of the encrypted form body,
        // which NetworkHelper builds only from getRequestParams; the same RequestParams object is
        // handed back to onSuccess.
        notifyParams.putOtherParams(RequestParamConstants.PACKAGE_NAME, appId);

        try {
            networkHelper.post(notifyParams, callback);
        } catch (Exception exception) {
            callback.onFailure(NetworkHelper.RESPONSE_EXCEPTION_CODE, "notify exception");
            Log.e(TAG, "notify: " + exception.getMessage());
        }
    }

    @Override
    public void subscribe(@NonNull String hcDidStr, @NonNull String targetHcDid, @NonNull List<String> appIdList,
            @NonNull NetworkHelper.ResponseCallback callback) {
        Objects.requireNonNull(hcDidStr, "subscribe lyraDeviceId can not be null");
        Objects.requireNonNull(targetHcDid, "subscribe targetLyraDeviceId can not be null");
        Objects.requireNonNull(appIdList, "subscribe packageList can not be null");
        Objects.requireNonNull(callback, "subscribe callback can not be null");
        Log.i(TAG, "subscribe: " + ",packageList:" + appIdList);

        // The app ids travel as one comma-joined value, e.g. ["a.b", "c.d"] becomes "a.b,c.d".
        String appIdStr = String.join(",", appIdList);

        RequestParams subscribeParams = new RequestParams(
                NotificationRequestUrlConfig.getFullUrl("mic/interconnect/v1/notification/trans/subscribe"), 0);
        subscribeParams.putRequestParams(RequestParamConstants.HC_DID, hcDidStr);
        subscribeParams.putRequestParams(RequestParamConstants.TARGET_HC_DID, targetHcDid);
        subscribeParams.putRequestParams(RequestParamConstants.APP_ID_LIST, appIdStr);

        try {
            networkHelper.post(subscribeParams, callback);
        } catch (Exception exception) {
            callback.onFailure(NetworkHelper.RESPONSE_EXCEPTION_CODE, "subscribe exception");
            Log.e(TAG, "subscribe: " + exception.getMessage());
        }
    }

    @Override
    public void unRegister(@NonNull String pushId, @NonNull String hcDidStr, @NonNull String accountDid,
            @NonNull NetworkHelper.ResponseCallback callback) {
        Objects.requireNonNull(pushId, "unRegister pushId can not be null");
        Objects.requireNonNull(hcDidStr, "unRegister lyraDeviceId can not be null");
        Objects.requireNonNull(accountDid, "unRegister accountDid can not be null");
        Objects.requireNonNull(callback, "unRegister callback can not be null");
        Log.i(TAG, "call unRegister");
        RequestParams unRegisterParams = new RequestParams(
                NotificationRequestUrlConfig.getFullUrl("mic/interconnect/v1/push/unregister"), 0);
        unRegisterParams.putRequestParams(RequestParamConstants.PUSH_ID, pushId);
        unRegisterParams.putRequestParams(RequestParamConstants.HC_DID, hcDidStr);
        unRegisterParams.putRequestParams(RequestParamConstants.DEVICE_ID, accountDid);
        // Unlike register, which sends registerDeviceType and clientInfoStr, unregister sends
        // fixed type and spType values.
        unRegisterParams.putRequestParams(RequestParamConstants.TYPE, "0");
        unRegisterParams.putRequestParams(RequestParamConstants.SP_TYPE, "0");

        try {
            networkHelper.post(unRegisterParams, callback);
        } catch (Exception exception) {
            callback.onFailure(NetworkHelper.RESPONSE_EXCEPTION_CODE, "unRegister exception");
            Log.e(TAG, "unRegister: " + exception.getMessage());
        }
    }
}
