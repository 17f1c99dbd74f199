/*
 * Holds the OS version code and a tablet flag. The code stays -1 until MediaPermissionManager
 * reads it, and the flag is fixed when the class loads.
 */
package com.xiaomi.dist.media;

import miuix.core.util.SystemProperties;

public final class DeviceProfile {

    public static int osVersionCode = -1;

    public final static boolean isTablet = SystemProperties.get(
            "ro.build.characteristics").contains("tablet");
}
