/*
 * Finds the first IPv4 address of the device's active network.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * NetWorkUtils
 */
public abstract class NetworkUtils2 {

    /**
     * Returns null when the active network yields no link properties, and an empty string when it
     * has link properties but no IPv4 address.
     */
    public static String getLocalIpv4Address(Context context) {
        String localIp = null;
        ConnectivityManager connectService =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties linkProperties =
                connectService.getLinkProperties(connectService.getActiveNetwork());
        if (linkProperties != null) {
            StringBuilder builder = new StringBuilder();
            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                InetAddress inetAddress = linkAddress.getAddress();
                // The break keeps only the first IPv4 address; addresses of other families are
                // skipped.
                if (inetAddress instanceof Inet4Address) {
                    builder.append(inetAddress.getHostAddress());
                    break;
                }
            }
            localIp = builder.toString();
        }
        return localIp;
    }
}
