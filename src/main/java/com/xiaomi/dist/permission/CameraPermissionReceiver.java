/*
 * Watches cross-device permission-change broadcasts. When the camera permission for a remote
 * device goes from granted to revoked, it starts this app's own service with the revoke action,
 * the device id and a dhType of 2.
 */
package com.xiaomi.dist.permission;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.dist.filelog.Log;

public class CameraPermissionReceiver implements PermissionReceiver.PermissionChangeReceiver{
    private static final String TAG = "CameraPermissionReceiver";
    private static final String CAMERA_PERMISSION = "android.permission.CAMERA";

    @Override
    public void onPermissionChange(Context context, Intent intent) {
        Log.w(TAG, "onReceive:" + intent.getAction());

        String permission = intent.getStringExtra("permission");
        String deviceUniqueName = intent.getStringExtra("deviceUniqueName");
        String deviceDisplayName = intent.getStringExtra("deviceDisplayName");
        // Missing states default to -1, which matches no Constants state, so such an intent never
        // triggers a revoke.
        int lastState = intent.getIntExtra("lastState", -1);
        int newState = intent.getIntExtra("currentState", -1);
        Log.w(TAG, "permission:" + permission
                + ", deviceID:" + deviceUniqueName
                + ", deviceName:" + deviceDisplayName
                + ", laststate:" + lastState
                + ", newState:" + newState);

        // 授权变拒绝通知服务进程
        boolean wasGranted = lastState == Constants.PERMISSION_GRANTED
                || lastState == Constants.PERMISSION_ONETIME;
        // Granted means PERMISSION_GRANTED or PERMISSION_ONETIME, and every other defined state
        // counts as revoked. For example, lastState 2 (one-time) to currentState 4 (user fix)
        // qualifies, but 0 to 2 does not.
        boolean isRevoked = newState == Constants.PERMISSION_DENIED
                || newState == Constants.PERMISSION_USER_FIX
                || newState == Constants.PERMISSION_REASK
                || newState == Constants.PERMISSION_USER_FIX_LATER;

        // The constant comes first, so a null permission extra just yields false.
        if (wasGranted && isRevoked && CAMERA_PERMISSION.equals(permission)) {
            Intent revokeIntent = new Intent();
            revokeIntent.setAction(Constants.ACTION_CROSS_DEVICE_PERMISSION_REVOKED);
            // setPackage confines the service intent to this app's package.
            revokeIntent.setPackage(context.getPackageName());
            revokeIntent.putExtra("deviceId", deviceUniqueName);
            revokeIntent.putExtra("dhType", 2);
            context.startService(revokeIntent);
        }
    }
}
