package network;

import android.content.Context;

import com.drariro.util.DeviceNameUtils;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Local name and addresses the discovery service announces.
 */
public final class IpAddressUtil {
    private IpAddressUtil() {
    }

    public static String getDeviceName(Context context) {
        return DeviceNameUtils.getDeviceName(context);
    }

    /** The Wi-Fi interface's hardware address as "aa:bb:..", or "" when it can't be read. */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /** True when the device has an Ethernet interface. */
    public static boolean isSupportEthernet() {
        try {
            return NetworkInterface.getByName("eth0") != null;
        } catch (SocketException e) {
            return false;
        }
    }
}
