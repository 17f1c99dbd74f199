package com.drariro.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.drariro.ui.floating.FloatPermissions;
import com.drariro.util.DrariRoLog;

/**
 * Asks the system for runtime permissions on behalf of a service or the application, and hands the
 * result to the callback registered under the request code.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "ML::PermissionActivity";

    private static final String REQUEST_CODE = "request_code";
    private static final String PERMISSION = "permission";
    private static final int LOCATION_REQUEST_CODE = 1;
    private static final int NEARBY_WIFI_REQUEST_CODE = 2;
    private static final int NOTIFICATION_REQUEST_CODE = 3;

    /**
     * Keyed by request code; each callback fires at most once.
     */
    private static final SparseArray<PermissionCallback> sPendingCallbacks = new SparseArray<>();

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(PERMISSION);
        int requestCode = getIntent().getIntExtra(REQUEST_CODE, LOCATION_REQUEST_CODE);
        if (permissions != null && permissions.length > 0) {
            requestPermissions(permissions, requestCode);
        } else {
            DrariRoLog.logErrorWithTag(TAG, "permissions is null or empty");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        DrariRoLog.logInfoWithTag(TAG, "onRequestPermissionsResult, requestCode=" + requestCode + ", granted=" + granted);
        PermissionCallback callback;
        synchronized (sPendingCallbacks) {
            callback = sPendingCallbacks.get(requestCode);
            sPendingCallbacks.remove(requestCode);
        }
        if (callback != null) {
            callback.onResult(granted);
        }
        finish();
    }

    /**
     * Requests the permission a cast needs to find devices when it is missing: location below API
     * 33, nearby Wi-Fi devices from 33.
     */
    public static void checkPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!FloatPermissions.hasNearbyWifiPermission(context)) {
                requestNearbyWifiPermission(context, null);
            }
        } else if (!FloatPermissions.hasLocationPermissions(context)) {
            requestLocationPermission(context, null);
        }
    }

    public static void requestLocationPermission(Context context, PermissionCallback callback) {
        String[] permissions;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }
        request(context, permissions, LOCATION_REQUEST_CODE, callback);
    }

    public static void requestNearbyWifiPermission(Context context, PermissionCallback callback) {
        request(context, new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, NEARBY_WIFI_REQUEST_CODE, callback);
    }

    /**
     * Reports true at once when notifications may be posted, otherwise asks for them.
     */
    public static void checkNotificationPermission(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || FloatPermissions.hasNotificationPermission(context)) {
            callback.onResult(true);
            return;
        }
        request(context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST_CODE, callback);
    }

    private static void request(Context context, String[] permissions, int requestCode, PermissionCallback callback) {
        synchronized (sPendingCallbacks) {
            sPendingCallbacks.put(requestCode, callback);
        }
        startPermissionRequest(context, permissions, requestCode);
    }

    public static void startPermissionRequest(Context context, String[] permissions, int requestCode) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PERMISSION, permissions);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivity(intent);
    }
}
