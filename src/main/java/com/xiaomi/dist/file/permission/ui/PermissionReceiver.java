/*
 * Listens for the device-permission-changed broadcast and, for state changes from any of 0, 2 or 3
 * to any of 1, 4 or 5, cancels the association of that device through DistPermissionChecker. Other
 * actions are only logged. Permission and display name are read for logging only.
 */
package com.xiaomi.dist.file.permission.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.dist.file.permission.DistPermissionChecker;
import com.xiaomi.dist.utils.Log;

/**
 * PermissionReceiver to listen 权限变化
 */
public class PermissionReceiver extends BroadcastReceiver {
    private static final String PERMISSIONS_CHANGED_ACTION = "miui.intent.action.DEVICE_PERMISSIONS_CHANGED";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_DEVICE_UNIQUE_NAME = "deviceUniqueName";
    private static final String KEY_DEVICE_DISPLAY_NAME = "deviceDisplayName";
    private static final String KEY_LAST_STATE = "lastState";
    private static final String KEY_CURRENT_STATE = "currentState";

    private static final String TAG = "PermissionReceiver";

    private void onPermissionChange(Context context, Intent intent) {
        String permission = intent.getStringExtra(KEY_PERMISSION);
        String deviceUniqueName = intent.getStringExtra(KEY_DEVICE_UNIQUE_NAME);
        String deviceDisplayName = intent.getStringExtra(KEY_DEVICE_DISPLAY_NAME);
        // A missing state extra defaults to -1, which is in neither set, so no cancellation
        // happens. For example, last 2 and current 4 cancels, while last 1 and current 4 does not.
        int oldState = intent.getIntExtra(KEY_LAST_STATE, -1);
        int newState = intent.getIntExtra(KEY_CURRENT_STATE, -1);
        Log.d(TAG, "permission:" + permission + ", deviceID:" + deviceUniqueName + ", deviceName:"
                + deviceDisplayName + ", laststate:" + oldState + ", newState:" + newState);
        // Cancel the association when the permission moves from a granted state to a revoked one
        if ((oldState == 0 || oldState == 2 || oldState == 3)
                && (newState == 1 || newState == 4 || newState == 5)) {
            DistPermissionChecker permissionChecker = DistPermissionChecker.getInstance(context);
            permissionChecker.cancelAssociation(deviceUniqueName);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive:" + action);
        // Calling equals on the constant handles a null action without throwing.
        if (PERMISSIONS_CHANGED_ACTION.equals(action)) {
            onPermissionChange(context, intent);
        }
    }
}
