/*
 * Shows the system prompt for the Bluetooth advertise, connect and scan permissions as soon as it
 * is created. It closes itself once the user answers, or when it leaves the screen without an
 * answer.
 */
package com.xiaomi.cast.ui;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import miuix.appcompat.app.AppCompatActivity;

import com.miui.circulate.log.Logger2;

public class PermissionActivity extends AppCompatActivity {

    private final String tag = "PermissionActivity";

    private boolean permissionGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.BLUETOOTH_ADVERTISE,
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.info(tag, "onDestroy: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger2.info(tag, "onRequestPermissionsResult");
        // Any result counts, granted or denied, and the request code is not checked. The flag only
        // keeps onStop from finishing the activity again.
        permissionGranted = true;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info(tag, "onStop: ");
        // Covers the activity being hidden before the user answers, so it does not linger in the
        // background.
        if (!permissionGranted) {
            finish();
        }
    }
}
