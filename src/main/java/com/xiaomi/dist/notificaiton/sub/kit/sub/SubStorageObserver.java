/*
 * Watches change notifications under the provider's deviceInfoChange URI and turns each into an
 * ISubStorageListener callback. The constructor builds a ContentObserver tied to the main looper
 * and registers it as its last step, so callbacks run on the main thread until unInit unregisters
 * it. Each notified URI is split by path: the third segment names the feature and the fourth the
 * event, while a deviceInfo query parameter carries the device as JSON. Add, update and delete
 * events each decode that JSON and forward the result, and missing or malformed data is logged and
 * dropped.
 */
package com.xiaomi.dist.notificaiton.sub.kit.sub;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notificaiton.sub.kit.data.DeviceSubInfo;

import java.util.Objects;

public final class SubStorageObserver {

    private static final String TAG = "SubStorageObserver";
    private static final String COLUMN_DEVICE_INFO_CHANGE = "deviceInfoChange";

    private static final String EVENT_DELETE_DEVICE = "event_delete_device";

    private static final String EVENT_ADD_DEVICE = "event_add_device";

    private static final String EVENT_UPDATE_DEVICE = "event_update_device";

    private static final String KEY_DEVICE_INFO = "deviceInfo";

    @NonNull
    private final Context mContext;

    private final ContentObserver mObserver;

    private static final String AUTHORITIES = "content://com.xiaomi.dist.notification.SubResultsProvider";

    /**
     * Registered with notifyForDescendants set to true, so notifications on deeper paths such as
     * /deviceInfoChange/<feature>/<event> also arrive here.
     */
    private static final Uri AUTHORITY_URI = Uri.parse(AUTHORITIES + "/" + COLUMN_DEVICE_INFO_CHANGE);

    private final @NonNull ISubStorageListener mSubStorageListener;

    @NonNull
    private final Gson mGson;

    /**
     * get上下文实例，并且注册数据变更监听
     *
     * @param context             getApplicationContext上下文
     * @param subStorageListener 设备订阅信息存储变化回调
     */
    public SubStorageObserver(@NonNull Context context,
                              @NonNull ISubStorageListener subStorageListener) {
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        mSubStorageListener = subStorageListener;
        Objects.requireNonNull(mSubStorageListener);
        // The main-looper Handler runs every onChange, and so every listener callback, on the main
        // thread, whichever thread sent the notification.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri) {
                Log.d(TAG, "onChange: selfChange = " + selfChange);
                // Self-changes and null URIs are skipped, since only a concrete URI carries the
                // feature and event to dispatch.
                if (!selfChange && uri != null) {
                    Log.d(TAG, "onChange: " + uri);
                    parseUriData(uri);
                }
            }
        };
        mGson = new Gson();
        registerObserver();
    }

    /**
     * 添加数据，删除数据或更改数据
     *
     * @param uri     包括设备信息
     */
    private void parseUriData(@NonNull Uri uri) {
        String path = uri.getPath();
        if (null == path) {
            return;
        }
        // The leading slash produces an empty first element. For
        // /deviceInfoChange/f1/event_add_device the segments are "", "deviceInfoChange", "f1",
        // "event_add_device", so the feature is index 2 and the action index 3.
        String[] pathSegments = path.split("/");
        // A notification on the base URI itself, with path /deviceInfoChange, splits into only two
        // segments and stops here.
        if (pathSegments.length < 4) {
            Log.e(TAG, "Invalid pathSegments length: " + path);
            return;
        }
        String feature = pathSegments[2];
        String action = pathSegments[3];
        // Segments after index 3 are ignored, and an action other than the three event constants
        // is only logged.
        switch (action) {
            case EVENT_ADD_DEVICE:
                handleAddDevice(feature, uri);
                break;
            case EVENT_DELETE_DEVICE:
                handleDeleteDevice(feature, uri);
                break;
            case EVENT_UPDATE_DEVICE:
                handleUpdateDevice(feature, uri);
                break;
            default:
                Log.e(TAG, "Unknown method: " + action);
                break;
        }
    }

    private void handleAddDevice(@NonNull String feature, @NonNull Uri uri) {
        Log.d(TAG, "handleAddDevice: " + feature);
        DeviceSubInfo deviceSubInfo = praseDeviceSubInfo(uri);
        if (deviceSubInfo == null) {
            Log.w(TAG, "Failed to parse uri:  deviceSubInfo is null");
            return;
        }
        mSubStorageListener.onSubInfoAdded(feature, deviceSubInfo);
    }

    private void handleDeleteDevice(@NonNull String feature, @NonNull Uri uri) {
        Log.d(TAG, "handleDeleteDevice: " + feature);
        DeviceSubInfo deviceSubInfo = praseDeviceSubInfo(uri);
        if (deviceSubInfo == null) {
            Log.w(TAG, "Failed to parse uri:  deviceSubInfo is null");
            return;
        }
        // A delete still needs a parsable DeviceSubInfo in the query, although only its deviceId
        // reaches the listener.
        mSubStorageListener.onSubInfoDeleted(feature, deviceSubInfo.deviceId());
    }

    private void handleUpdateDevice(@NonNull String feature, @NonNull Uri uri) {
        Log.d(TAG, "handleUpdateDevice: " + feature);
        DeviceSubInfo deviceSubInfo = praseDeviceSubInfo(uri);
        if (deviceSubInfo == null) {
            Log.w(TAG, "Failed to parse uri:  deviceSubInfo is null");
            return;
        }
        mSubStorageListener.onSubInfoChanged(feature, deviceSubInfo);
    }

    private DeviceSubInfo praseDeviceSubInfo(@NonNull Uri uri) {
        // getQueryParameter returns the decoded value, or null when the parameter is absent. Gson
        // turns null input into a null result, which the handlers treat as a parse failure.
        String deviceInfoJson = uri.getQueryParameter(KEY_DEVICE_INFO);
        try {
            // Only JsonSyntaxException is caught here. Any other exception from decoding
            // propagates out of onChange.
            return mGson.fromJson(deviceInfoJson, DeviceSubInfo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Failed to parse JSON: " + e.getMessage());
            return null;
        }
    }

    private void registerObserver() {
        try {
            // A failed registration is only logged, leaving a constructed observer that never
            // receives callbacks.
            mContext.getContentResolver().registerContentObserver(AUTHORITY_URI, true, mObserver);
        } catch (Exception e) {
            Log.e(TAG, "init: registerContentObserver is fail" + e.getMessage());
        }
    }

    private void unregisterObserver() {
        try {
            // Exceptions are logged, not rethrown to the caller of unInit.
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        } catch (Exception e) {
            Log.e(TAG, "unregisterObserver: unregisterContentObserver failed" + e.getMessage());
        }
    }

    /**
     * 取消数据监听
     */
    public void unInit() {
        // Nothing registers the observer again, so listening after this needs a new
        // SubStorageObserver.
        Log.d(TAG, "unInit ");
        unregisterObserver();
    }

}
