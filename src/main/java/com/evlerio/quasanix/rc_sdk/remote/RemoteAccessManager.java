/*
 * Holds one lazily created, process-wide RemoteAccessUtils built from a context that is stored
 * beforehand.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import android.content.Context;

public class RemoteAccessManager {
    private static Context sApplicatonContext = null;
    private static RemoteAccessUtils sRemoteAccessUtils = null;

    public static void setApplictionContext(Context applicationContext) {
        RemoteAccessManager.sApplicatonContext = applicationContext;
    }

    /**
     * Synchronized so only one instance is ever created; it takes whatever context is stored at
     * the first call, so setApplictionContext must run before it, and later context changes never
     * reach the cached instance.
     */
    public static synchronized RemoteAccessUtils getRemoteAccessUtils() {
        if (sRemoteAccessUtils == null) {
            sRemoteAccessUtils = new RemoteAccessUtils(sApplicatonContext);
        }
        return sRemoteAccessUtils;
    }
}
