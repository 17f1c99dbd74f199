package com.miui.circulate.world.utils;

import android.content.res.Resources;

/**
 * Screen class of this device, read once. A compact device's smallest width is under 600dp, as
 * on a phone; tablets and unfolded foldables are not compact.
 */
public class DeviceUtils {
    public static final boolean isCompactDevice =
            Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
}
