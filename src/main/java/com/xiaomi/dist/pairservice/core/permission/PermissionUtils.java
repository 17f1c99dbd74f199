/*
 * Checks a set of permissions and, if any is missing, opens PermissionActivity to ask for it.
 * checkPermission reports only the current state; the prompt's outcome is never passed back, so a
 * false result means only that a request was started.
 */
package com.xiaomi.dist.pairservice.core.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.xiaomi.dist.filelog.Log;

import java.util.Arrays;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private static final String BLUETOOTH_CONNECT_PERMISSION = "android.permission.BLUETOOTH_CONNECT";
    private static final String BLUETOOTH_ADVERTISE_PERMISSION = "android.permission.BLUETOOTH_ADVERTISE";
    private static final String BLUETOOTH_SCAN_PERMISSION = "android.permission.BLUETOOTH_SCAN";

    /**
     * Default set of the three Bluetooth permissions that callers can pass to checkPermission.
     */
    public static final String[] permissions = new String[]{BLUETOOTH_CONNECT_PERMISSION, BLUETOOTH_ADVERTISE_PERMISSION, BLUETOOTH_SCAN_PERMISSION};

    public static boolean checkPermission(@NonNull Context context, @NonNull String[] permissions) {
        Log.i(TAG, "check permission");
        if (hasPermissions(context, permissions)) {
            Log.i(TAG, "All permissions are owned");
            return true;

        } else {
            requestPermission(context, permissions);
            return false;
        }
    }

    private static boolean hasPermissions(@NonNull Context context, @NonNull String[] permissions) {
        // Empty or null names are filtered out, so an array holding only empty strings counts as
        // granted, like a zero-length array; otherwise every remaining name must be granted.
        return permissions.length == 0 ? true : Arrays.stream(permissions).filter((x) -> !TextUtils.isEmpty(x)).allMatch((x) -> ContextCompat.checkSelfPermission(context, x) == PackageManager.PERMISSION_GRANTED);
    }

    private static void requestPermission(@NonNull Context context, @NonNull String[] permissions) {
        Log.i(TAG, "request permission");
        Intent intent = new Intent(context, PermissionActivity.class);
        // NEW_TASK lets startActivity work from a context that is not an activity, such as a
        // service or application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PermissionActivity.PARAM_PERMISSION, permissions);
        context.startActivity(intent);
    }
}
