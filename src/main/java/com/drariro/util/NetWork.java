package com.drariro.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Network look-ups for the statistics: the MAC address of a LAN peer from the kernel's ARP cache,
 * and the manufacturer part of a MAC address.
 */
public class NetWork {

    private static final String ARP_CACHE = "/proc/net/arp";

    /**
     * Returns the MAC address the ARP cache holds for ip, or null when it holds none.
     */
    public static String getMacFromArpCache(String ip) {
        if (ip == null) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_CACHE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(ip)
                        && fields[3].matches("..:..:..:..:..:..")
                        && !fields[3].equals("00:00:00:00:00:00")) {
                    return fields[3];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same look-up for an IPv4 address as DhcpInfo gives it (first octet in the lowest byte).
     */
    public static String getMacFromArpCache(int ip) {
        return getMacFromArpCache(String.format("%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff));
    }

    /**
     * Returns this device's IPv4 address on the route to remoteIp (no packet is sent), or, when
     * remoteIp is null or unreachable, the first non-loopback IPv4 address; null if there is none.
     */
    public static String getLocalIpAddress(String remoteIp) {
        if (remoteIp != null) {
            try (java.net.DatagramSocket socket = new java.net.DatagramSocket()) {
                socket.connect(java.net.InetAddress.getByName(remoteIp), 9);
                java.net.InetAddress local = socket.getLocalAddress();
                if (local instanceof java.net.Inet4Address && !local.isAnyLocalAddress()) {
                    return local.getHostAddress();
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        try {
            for (java.net.NetworkInterface ni
                    : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
                    if (address instanceof java.net.Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the manufacturer's identifier (OUI, the first three octets) of a MAC address, or
     * null when mac is not one.
     */
    public static String getManufactory(String mac) {
        if (mac == null || !mac.matches("..[:-]..[:-]...*")) {
            return null;
        }
        return mac.substring(0, 8).replace('-', ':').toUpperCase();
    }
}
