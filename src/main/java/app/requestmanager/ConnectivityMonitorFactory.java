/*
 * Picks a connectivity monitor depending on whether the app holds ACCESS_NETWORK_STATE, and falls
 * back to NullConnectivityMonitor when it does not.
 */
package app.requestmanager;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements ConnectivityMonitorProvider {
    @Override
    public AudioRelay build(Context context, AudioRelay.DeviceCallback deviceCallback) {
        int permissionState = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        // 0 is PackageManager.PERMISSION_GRANTED.
        boolean granted = permissionState == 0;
        // 3 is Log.DEBUG, so the message is written only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("ConnectivityMonitor", 3)) {
            Log.d("ConnectivityMonitor", granted ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor" : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor");
        }
        return granted ? new DefaultConnectivityMonitor(context, deviceCallback) : new NullConnectivityMonitor();
    }
}
