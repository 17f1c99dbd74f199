package permissions;

import android.Manifest;

/**
 * Runtime permissions a feature needs before it may act. BLUETOOTH is what turning Bluetooth on
 * requires.
 */
public class RequiredPermissions {
    public static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_CONNECT};
}
