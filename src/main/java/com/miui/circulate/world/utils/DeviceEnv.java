package com.miui.circulate.world.utils;

import session.MiuiBuildUtil;

/**
 * Build environment of this device, read once. A restricted (international) build offers no
 * team upgrade; isMiuiDev marks a development build.
 */
public class DeviceEnv {
    public static final boolean isPad = MiuiBuildUtil.isTablet;
    public static final boolean isRestrictedBuild = MiuiBuildUtil.isInternationalBuild;
    public static final boolean isMiuiDev = miui.os.Build.IS_DEVELOPMENT_VERSION;
}
