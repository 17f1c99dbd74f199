/*
 * Exposes notification subscription data to other processes through ContentProvider.call(), where
 * the method name picks one of four handlers and the arg string names the feature. Each handler
 * builds a fresh SubscriptionManager for that feature, which keeps its state in
 * PreferencesManager, so nothing survives between calls except the Gson instance made in onCreate.
 * Device add, delete and update events are passed on as ContentResolver change notifications under
 * AUTHORITY_URI rather than stored. The insert, query, update and delete paths all throw.
 */
package com.xiaomi.dist.notification.common.sub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;

import java.util.List;
import java.util.Objects;

/**
 * Provider that exposes subscription data through call() and notifies observers of device changes.
 */
public class SubResultsProvider extends ContentProvider {
    /**
     * SubscriptionManager.setDeviceSwitch compares the storage result with RESULT_CODE_SUCCESS to
     * decide whether the share-notification switch settings change.
     */
    public static int RESULT_CODE_SUCCESS = 0;
    public static int RESULT_CODE_FAILED = -1;
    public static int RESULT_CODE_NO_SUBSCRIBE = -2;

    public static final String AUTHORITY = "com.xiaomi.dist.notification.SubResultsProvider";
    public static final String COLUMN_DEVICE_INFO_CHANGE = "deviceInfoChange";
    public static final String EVENT_ADD_DEVICE = "event_add_device";
    public static final String EVENT_DELETE_DEVICE = "event_delete_device";
    public static final String EVENT_UPDATE_DEVICE = "event_update_device";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY + "/" + COLUMN_DEVICE_INFO_CHANGE);
    private static final String TAG = "SubResultsProvider";
    private static final String KEY_DEVICE_INFO = "deviceInfo";
    private static final String NOTIFY_DEVICE_CHANGE = "notify_device_change";
    private static final String QUERY_DEVICE_APP_LIST = "query_device_app_list";
    private static final String DELETE_DEVICE_APP_LIST = "delete_device_app_list";
    private static final String SET_DEVICE_SWITCH = "set_device_switch";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_SWITCH_STATUS = "switch_status";
    private static final String KEY_RESULT_CODE = "result_code";
    /**
     * Sentinel returned by getInt when switch_status is absent, so a request that carries -1 as
     * its status is treated as missing and rejected.
     */
    private static final int SWITCH_DEFAULT_VALUE = -1;
    private static final String KEY_METHOD = "method";

    private Gson mGson;

    private Bundle handleDeleteDeviceAppList(@NonNull Context context, @NonNull String feature,
        @Nullable Bundle bundle) {
        Log.d(TAG, "handleDeleteDeviceAppList(), feature:" + feature);
        // Missing extras throw NullPointerException to the caller, whereas handleSetDeviceSwitch
        // reports a failed result code instead.
        Objects.requireNonNull(bundle, "extras is null");
        String deviceId = bundle.getString(KEY_DEVICE_ID);
        if (deviceId == null) {
            Log.e(TAG, "deviceId is null");
            return null;
        }
        // removeSubDeviceApp also hides the feature's share switch, and for the trans feature
        // disables the listener service, once no device remains stored.
        SubscriptionManager subscriptionManager = new SubscriptionManager(context, feature);
        subscriptionManager.removeSubDeviceApp(deviceId);
        // Both the missing-id path and the success path return null, so the caller gets no
        // confirmation either way.
        return null;
    }

    private Bundle handleNotifyDeviceChange(@NonNull Context context, @NonNull String feature,
        @Nullable Bundle bundle) {
        Log.d(TAG, "handleNotifyDeviceChange(), feature:" + feature);
        Objects.requireNonNull(bundle, "extras is null");
        String deviceInfoJson = bundle.getString(KEY_DEVICE_INFO);
        String method = bundle.getString(KEY_METHOD);
        // If either key is absent, the call does nothing and still returns null.
        if (deviceInfoJson != null && method != null) {
            // Example: feature notification_trans_feature and method event_add_device give
            // .../deviceInfoChange/notification_trans_feature/event_add_device?deviceInfo=<json>.
            // The path segments are inserted unencoded and the JSON is query-encoded.
            Uri uri = AUTHORITY_URI.buildUpon()
                .appendEncodedPath(feature)
                .appendEncodedPath(method)
                .appendQueryParameter("deviceInfo", deviceInfoJson)
                .build();
            context.getContentResolver().notifyChange(uri, null);
        }
        return null;
    }

    private Bundle handleQueryDeviceAppList(@NonNull Context context, @NonNull String feature) {
        Log.d(TAG, "handleQueryDeviceAppList(), feature:" + feature);
        SubscriptionManager subscriptionManager = new SubscriptionManager(context, feature);
        List<DeviceSubInfo> deviceSubInfoList = subscriptionManager.getSubDeviceAppList();
        // For the trans feature the list has already been pruned of uninstalled or reinstalled
        // apps, and that pruning rewrites stored preferences as a side effect.
        String deviceSubInfoJson = mGson.toJson(deviceSubInfoList);
        Bundle bundle = new Bundle();
        bundle.putString("result", deviceSubInfoJson);
        return bundle;
    }

    private Bundle handleSetDeviceSwitch(@NonNull Context context, @NonNull String feature,
        @Nullable Bundle bundle) {
        Log.d(TAG, "handleSetDeviceSwitch(), feature:" + feature);
        Bundle result = new Bundle();
        if (bundle == null) {
            result.putInt(KEY_RESULT_CODE, RESULT_CODE_FAILED);
            return result;
        }

        String deviceId = bundle.getString(KEY_DEVICE_ID);
        int switchStatus = bundle.getInt(KEY_SWITCH_STATUS, SWITCH_DEFAULT_VALUE);
        if (deviceId == null || switchStatus == SWITCH_DEFAULT_VALUE) {
            Log.e(TAG, "deviceId or switchStatus is null");
            result.putInt(KEY_RESULT_CODE, RESULT_CODE_FAILED);
            return result;
        }

        SubscriptionManager subscriptionManager = new SubscriptionManager(context, feature);
        // Any code other than RESULT_CODE_SUCCESS is passed back unchanged, and the switch
        // settings are left as they were.
        int stateCode = subscriptionManager.setDeviceSwitch(deviceId, switchStatus);
        result.putInt(KEY_RESULT_CODE, stateCode);
        return result;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String feature, @Nullable Bundle extras) {
        // The feature arrives in the arg parameter. An unrecognised feature makes
        // SubscriptionManager throw IllegalArgumentException on the query, delete and switch
        // paths, but the notify path uses it only as a URI segment.
        Objects.requireNonNull(feature, "arg is null");
        Context context = getContext();
        Objects.requireNonNull(context, "context is null");
        switch (method) {
            case NOTIFY_DEVICE_CHANGE:
                return handleNotifyDeviceChange(context, feature, extras);
            case QUERY_DEVICE_APP_LIST:
                return handleQueryDeviceAppList(context, feature);
            case DELETE_DEVICE_APP_LIST:
                return handleDeleteDeviceAppList(context, feature, extras);
            case SET_DEVICE_SWITCH:
                return handleSetDeviceSwitch(context, feature, extras);
            default:
                // Unknown method names propagate as an exception to the calling process rather
                // than returning a null bundle.
                throw new RuntimeException("Not supported");
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new RuntimeException("Not supported");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        throw new RuntimeException("Not supported");
    }

    @Override
    public boolean onCreate() {
        // Must run before call(), because handleQueryDeviceAppList serialises through mGson.
        mGson = new Gson();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s,
        @Nullable String[] strings1, @Nullable String s1) {
        throw new RuntimeException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s,
        @Nullable String[] strings) {
        throw new RuntimeException("Not supported");
    }
}
