package com.miui.circulate.world.utils;

import session.MiuiBuildUtil;

/**
 * Build flags of this device for the device centre screens, read once from the system build.
 * isPad and isTablet are the build's tablet flag; WindowUiUtils.isTablet is a screen-size check.
 */
public class DeviceBuildFlags {
    public static final boolean isPad = MiuiBuildUtil.isTablet;
    public static final boolean isTablet = MiuiBuildUtil.isTablet;
    public static final boolean isGlobal = MiuiBuildUtil.isInternationalBuild;
}
