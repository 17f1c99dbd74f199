/*
 * Answers whether the app holds a Bluetooth runtime permission, one for connecting and one for
 * advertising, so callers can check before using those APIs.
 */
package com.xiaomi.dist.pairservice.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public final class BluetoothUtils {
    public static boolean hasBluetoothConnectPermission(@NonNull Context context) {
        // Below API level S (Android 12) both checks return false without asking, because these
        // permissions only exist from that level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBluetoothAdvertisePermission(@NonNull Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
