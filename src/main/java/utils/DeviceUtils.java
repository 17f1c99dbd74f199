package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidid.DeviceIdUtils;

/**
 * This phone's identity and network as the cast device manager needs them.
 */
public final class DeviceUtils {
    private DeviceUtils() {}

    /**
     * The token that marks media loaded by this phone: the stable device id.
     */
    public static String getLocalToken(Context context) {
        return DeviceIdUtils.getAndroidId(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
