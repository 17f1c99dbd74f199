/*
 * Sends synchronous ContentResolver.call requests to one content URI. The feature goes as the
 * call's string argument and device parameters go in an extras Bundle. Each public method checks
 * its strings, logs, and issues one call named by a method constant. The query method decodes a
 * JSON string from the reply with Gson, and the switch method reads an int result code from it. A
 * null reply or malformed JSON becomes an empty list or RESULT_CODE_FAILED, while the delete call
 * ignores its reply.
 */
package com.xiaomi.dist.notificaiton.sub.kit.sub;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notificaiton.sub.kit.data.DeviceSubInfo;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class SubStorageHelper {
    private static final String TAG = "SubStorageHelper";

    private static final String KEY_DEVICE_ID = "deviceId";

    private static final String KEY_RESULT = "result";

    private static final String KEY_SWITCH_STATUS = "switch_status";

    private static final String KEY_RESULT_CODE = "result_code";

    private static final String SET_DEVICE_SWITCH = "set_device_switch";

    private static final String DELETE_DEVICE_APP_LIST = "delete_device_app_list";

    private static final String QUERY_DEVICE_APP_LIST = "query_device_app_list";

    /**
     * Parsed anew on every request. SubStorageObserver builds its watched URI from the same
     * string, so the two must change together.
     */
    private static final String AUTHORITIES = "content://com.xiaomi.dist.notification.SubResultsProvider";

    @NonNull
    private final Context mContext;

    @NonNull
    private final Gson mGson;

    /**
     * Intended values for the status argument of setDeviceSwitch. The int is forwarded unchanged,
     * so other values pass through unchecked.
     */
    public static final int DEVICE_SWITCH_ON = 1;

    public static final int DEVICE_SWITCH_OFF = 0;

    /**
     * Codes returned by setDeviceSwitch. RESULT_CODE_FAILED also stands for a null reply or a
     * reply Bundle missing the code key.
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_FAILED = -1;

    public static final int RESULT_CODE_NO_SUBSCRIBE = -2;

    /**
     * get上下文实例
     *
     * @param context getApplicationContext上下文
     */
    public SubStorageHelper(@NonNull Context context) {
        // Holds the application context rather than the caller's, so the helper can outlive a
        // short-lived component that created it.
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        mGson = new Gson();
    }

    /**
     * 删除目标插件下指定对端的设备的应用订阅信息
     *
     * @param feature  需要删除的订阅id
     * @param deviceId 需要清空的设备id
     */
    public void deleteDeviceAppList(@NonNull String feature, @NonNull String deviceId) {
        Objects.requireNonNull(feature);
        Objects.requireNonNull(deviceId);
        Log.d(TAG, "deleteDeviceAppList feature: " + feature + " deviceId : " + deviceId);
        Bundle extras = new Bundle();
        extras.putString(KEY_DEVICE_ID, deviceId);
        // The reply Bundle is discarded, so callers get no sign of whether anything was deleted.
        mContext.getContentResolver().call(Uri.parse(AUTHORITIES), DELETE_DEVICE_APP_LIST, feature, extras);
    }

    /**
     * 获取当前目标插件下订阅的其他所有设备的列表
     *
     * @param feature 订阅的插件id
     * @return 其他所有设备的列表
     */
    @NonNull
    public List<DeviceSubInfo> getDeviceSubInfoList(@NonNull String feature) {
        Objects.requireNonNull(feature);
        Log.d(TAG, "getDeviceSubInfoList : " + feature);
        // The query sends no extras. Only the feature selects which devices come back.
        Bundle resultBundle = mContext.getContentResolver().call(Uri.parse(AUTHORITIES), QUERY_DEVICE_APP_LIST,
                feature, null);
        if (resultBundle == null) {
            Log.e(TAG, "Received null bundle");
            return Collections.emptyList();
        }
        // getString yields null when the key is absent. Gson.fromJson on a null string returns
        // null, which the check below turns into an empty list.
        String resultJson = resultBundle.getString(KEY_RESULT);
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so entries decode
            // as DeviceSubInfo records rather than maps.
            List<DeviceSubInfo> deviceSubInfoList = mGson.fromJson(resultJson,
                    new TypeToken<List<DeviceSubInfo>>() {
                    }.getType());
            if (deviceSubInfoList == null) {
                Log.e(TAG, "Result is null");
                return Collections.emptyList();
            }
            // The decoded list is returned directly. An empty JSON array therefore yields an empty
            // list, not an error.
            return deviceSubInfoList;
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Failed to parse JSON: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * 设置目标插件下指定设备的开关状态
     *
     * @param feature 订阅的插件id
     * @param deviceId 设备id
     * @param status 设备开关
     * @return 是否修改成功的结果，{@link #RESULT_CODE_SUCCESS}表示修改成功；
     * {@link #RESULT_CODE_FAILED}表示修改失败；{@link #RESULT_CODE_NO_SUBSCRIBE}表示未订阅
     */
    public int setDeviceSwitch(@NonNull String feature, @NonNull String deviceId, int status) {
        Objects.requireNonNull(feature);
        Objects.requireNonNull(deviceId);
        Log.d(TAG, "setDeviceSwitch feature: " + feature + " deviceId : " + deviceId + " status : " + status);
        Bundle extras = new Bundle();
        extras.putString(KEY_DEVICE_ID, deviceId);
        // Sent as is. For example, DEVICE_SWITCH_ON arrives as 1, and nothing restricts it to the
        // two switch constants.
        extras.putInt(KEY_SWITCH_STATUS, status);
        Bundle bundle = mContext.getContentResolver().call(Uri.parse(AUTHORITIES),
                SET_DEVICE_SWITCH, feature, extras);
        if (bundle == null) {
            Log.e(TAG, "Received null bundle");
            return RESULT_CODE_FAILED;
        }
        // A reply without KEY_RESULT_CODE falls back to RESULT_CODE_FAILED (-1) through the
        // default argument.
        return bundle.getInt(KEY_RESULT_CODE, RESULT_CODE_FAILED);
    }
}
