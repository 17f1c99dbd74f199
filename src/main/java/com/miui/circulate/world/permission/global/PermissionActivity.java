/*
 * Runs a runtime permission request for callers that have no activity of their own.
 * checkPermission returns true at once when every permission is already held. Otherwise it
 * launches this activity with the permissions and request code as intent extras, and parks the
 * callback in the static sPendingCallbacks map. The new instance asks the system for the
 * permissions in onCreate. onRequestPermissionsResult then takes the callback out of the map,
 * reports whether every result was granted, and finishes.
 */
package com.miui.circulate.world.permission.global;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.ArrayMap;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.utils.PermissionUtils2;

import miuix.appcompat.app.AppCompatActivity;

/**
 * 权限获取代理类。通过 {@link #startPermissionRequest(Context, String[], int,
 * PermissionResultCallback)} 拉起权限弹框。
 */
public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "PermissionActivity";

    private static final int NEARBY_REQUEST_CODE = 1;
    /**
     * Intent extra keys that startPermissionRequest writes and onCreate reads back.
     */
    private static final String REQUEST_CODE = "request_code";
    private static final String PERMISSION = "permission";
    /**
     * Keyed by request code, but only NEARBY_REQUEST_CODE is ever stored or read here. A second
     * checkPermission before a result replaces the earlier callback. An instance that closes
     * drops only the callback it was started for, if that one is still pending.
     */
    public static final ArrayMap<Integer, PermissionResultCallback> sPendingCallbacks =
            new ArrayMap<>();
    /**
     * Holds the callback this instance was started for, so that onDestroy can remove exactly that
     * entry; the result itself is delivered from the map, not from this field.
     */
    private PermissionResultCallback mCallback;

    /**
     * 权限检查回调接口
     */
    public interface PermissionResultCallback {

        void onResult(boolean isAllPermissionsGranted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CirculateLog.logDebug(TAG, "onCreate");
        String[] permission = getIntent().getStringArrayExtra(PERMISSION);
        // Falls back to NEARBY_REQUEST_CODE when the extra is absent. The code comes back in
        // onRequestPermissionsResult, and only that value leads to a callback.
        int requestCode = getIntent().getIntExtra(REQUEST_CODE, NEARBY_REQUEST_CODE);
        mCallback = sPendingCallbacks.get(NEARBY_REQUEST_CODE);
        // With no permissions nothing is requested and no result arrives, so the activity stays
        // open and the callback stays in the map until the activity is closed some other way.
        if (permission != null && permission.length > 0) {
            CirculateLog.logDebug(TAG, "requestPermissions requestCode" + requestCode);
            requestPermissions(permission, requestCode);
        } else {
            CirculateLog.logWarning(TAG, "permissions is null or empty");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated instance, or a later request, still waits for its callback.
        if (isFinishing()) {
            sPendingCallbacks.remove(NEARBY_REQUEST_CODE, mCallback);
        }
        CirculateLog.logDebug(TAG, "onDestroy");
    }

    private void finishActivity() {
        CirculateLog.logDebug(TAG, "finishActivity");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CirculateLog.logDebug(TAG, "onRequestPermissionsResult, requestCode =" + requestCode);
        // Starts false for an empty result array, so an empty result never counts as granted, and
        // any single non-granted entry also makes it false. Example: {GRANTED, DENIED} gives
        // false, and {GRANTED} gives true.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        CirculateLog.logDebug(TAG, "allPermissionsGranted = " + allPermissionsGranted);
        if (requestCode == NEARBY_REQUEST_CODE) {
            // remove both fetches and clears the entry, so the callback runs at most once even
            // though finishing later triggers onDestroy.
            PermissionResultCallback callback = sPendingCallbacks.remove(NEARBY_REQUEST_CODE);
            if (callback != null) {
                callback.onResult(allPermissionsGranted);
            }
        }
        finishActivity();
    }

    /**
     * 检查指定权限是否已授权，未授权则启动权限请求弹框
     *
     * @param context  上下文
     * @param callback 权限处理结果回调
     * @return boolean 权限是否已全部授权
     */
    public static boolean checkPermission(
            Context context, String[] permissions, PermissionResultCallback callback) {
        CirculateLog.logDebug(TAG, "check permission");
        if (PermissionUtils2.arePermissionsGranted(context, permissions)) {
            CirculateLog.logDebug(TAG, "All permissions are owned");
            return true;
        } else {
            startPermissionRequest(context, permissions, NEARBY_REQUEST_CODE, callback);
            // Stored after the launch is requested and read in the new instance's onCreate. If the
            // instance reads the map first, mCallback stays null for it, but the result still
            // reaches the callback here through the map lookup in onRequestPermissionsResult.
            sPendingCallbacks.put(NEARBY_REQUEST_CODE, callback);
            return false;
        }
    }

    public static void startPermissionRequest(
            Context context,
            String[] permissions,
            int requestCode,
            PermissionResultCallback callback) {
        CirculateLog.logDebug(TAG, "request permission");

        // Returns without launching for a null context or a null or empty array; checkPermission
        // still stores the callback afterwards.
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }

        // 检查结果未被使用，总会拉起权限弹框
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }

        // 构建Intent启动Activity
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PERMISSION, permissions);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivity(intent);
    }
}
