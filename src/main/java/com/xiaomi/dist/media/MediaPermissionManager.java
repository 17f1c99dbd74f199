/*
 * Decides whether the media feature is supported on this device. The OS version code is read once
 * from a system property and cached in DeviceProfile. From version 2 on, the answer is whether the
 * device is a tablet. Below version 2, it is whether Build.DEVICE is in a fixed set of device
 * names.
 */
package com.xiaomi.dist.media;

import android.os.Build;

import com.xiaomi.dist.utils.PrivilegedPackageManager;

import java.util.HashSet;

import miuix.core.util.SystemProperties;

public final class MediaPermissionManager extends PrivilegedPackageManager {

    public static final HashSet<String> supportedDevices = new HashSet<>();

    static {
        supportedDevices.add("sheng");
        supportedDevices.add("dizi");
        supportedDevices.add("ruan");
    }

    public static boolean isHyperOs2OrNewer() {
        boolean testFeatureEnabled = true;

        // A value of -1 means the property has not been read yet. A missing property yields 0, so
        // later calls skip the read.
        if (DeviceProfile.osVersionCode == -1) {
            DeviceProfile.osVersionCode = SystemProperties.getInt(
                "ro.mi.os.version.code", 0);
        }

        if (DeviceProfile.osVersionCode >= 2) {
            testFeatureEnabled = DeviceProfile.isTablet;
            MediaLogger.logInfo("mrs_PermissionManager", "isHyperOs2OrNewer, support = %d",
                testFeatureEnabled ? 1 : 0);
        } else {
            int isTestEnv = 0;
            testFeatureEnabled = supportedDevices.contains(
                Build.DEVICE);
            MediaLogger.logInfo("mrs_PermissionManager", "device %s, support %d, isTestEnv %d",
                Build.DEVICE, testFeatureEnabled ? 1 : 0, isTestEnv);
        }
        return testFeatureEnabled;
    }
}
