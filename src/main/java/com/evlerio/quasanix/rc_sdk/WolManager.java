/*
 * Checks whether a host answers within 500 ms using InetAddress.isReachable, logging and returning
 * the result; a lookup or probe exception gives false. WolListener declares no methods.
 */
package com.evlerio.quasanix.rc_sdk;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.net.InetAddress;

public abstract class WolManager {

    public static interface WolListener {
    }

    public static boolean isHostReachable(String addr) {
        boolean reachable = false;

        try {
            InetAddress inetAddress = InetAddress.getByName(addr);
            reachable = inetAddress.isReachable(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.info("WOLManager", "ip: " + addr + " Reachable? " + reachable);

        return reachable;
    }

}
