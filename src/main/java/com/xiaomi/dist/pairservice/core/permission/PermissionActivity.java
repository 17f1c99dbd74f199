/*
 * Shows the system permission prompt for the permission names passed in its launching intent, then
 * closes itself once the user answers. onCreate reads the string array stored under
 * PARAM_PERMISSION and requests those permissions. onRequestPermissionsResult works out whether
 * every one was granted, logs that, and finishes, so the outcome is only written to the log.
 */
package com.xiaomi.dist.pairservice.core.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

import miuix.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "PermissionActivity";

    private static final int PERMISSION_REQUEST_CODE = 1;

    public static final String PARAM_PERMISSION = "permission";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // A null or empty array skips the request, and nothing in this path calls finish.
        String[] mPermissions = getIntent().getStringArrayExtra(PARAM_PERMISSION);
        if (mPermissions != null && mPermissions.length > 0) {
            requestPermissions(mPermissions, PERMISSION_REQUEST_CODE);

        } else {
            Log.e(TAG, "permissions is null or empty");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult, requestCode =" + requestCode);
        // Starting from length > 0 makes an empty result array, which Android reports when a
        // request is interrupted, count as not granted; for example {GRANTED, DENIED} stops at the
        // second entry with false.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        Log.i(TAG, "allPermissionsGranted = " + allPermissionsGranted);
        finish();
    }
}
