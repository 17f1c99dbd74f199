/*
 * Asks the provider for a device's stored decision on one permission and turns every failure into
 * a denial.
 */
package com.xiaomi.dist.file.permission;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * Equals PermissionResult.PERMISSION_DENIED (1), so failures take the same path in the caller
     * as a real denial.
     */
    private static final int PERMISSION_DENIED = 1;

    /**
     * Returns a PermissionResult code; a null context, an empty permission or device name, a null
     * reply or any exception all give 1.
     */
    public static int checkDevicePermission(Context context, String permission,
                                            String deviceUniqueName) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return PERMISSION_DENIED;
        }
        if (TextUtils.isEmpty(permission) || TextUtils.isEmpty(deviceUniqueName)) {
            Log.e(TAG, "permission or deviceUniqueName is null");
            return PERMISSION_DENIED;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_DEVICE_UNIQUE_NAME, deviceUniqueName);
        bundle.putString(Constants.KEY_PERMISSION, permission);
        try {
            Bundle requestResult = context.getContentResolver().call(
                    Uri.parse(Constants.URI_ALTER_PROVIDER),
                    Constants.METHOD_CHECK_PERMISSION,
                    null, bundle);
            if (requestResult == null) {
                Log.e(TAG, "permission request result is null");
                return PERMISSION_DENIED;
            }
            // A reply without this key yields 0, which callers read as PERMISSION_GRANTED.
            return requestResult.getInt(Constants.KEY_IS_GRANTED);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return PERMISSION_DENIED;
        }
    }
}
