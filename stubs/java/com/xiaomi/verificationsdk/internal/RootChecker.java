// Stand-in for the vendor verification SDK's RootChecker. The stand-in has no way to vouch for the
// device, so it refuses: the device always counts as rooted.
package com.xiaomi.verificationsdk.internal;

public final class RootChecker {
    private RootChecker() {
    }

    public static boolean isRooted() {
        return true;
    }
}
