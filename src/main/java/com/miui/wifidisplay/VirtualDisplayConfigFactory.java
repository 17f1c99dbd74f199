/*
 * Returns a VirtualDisplayConfig.Builder preset with name, size and density. Callers then add the
 * surface, flags and refresh rate and call build(), as createVirtualDisplay does on API 34 and up.
 */
package com.miui.wifidisplay;

import android.hardware.display.VirtualDisplayConfig;

/**
 * VirtualDisplayConfigFactory
 * Creates a VirtualDisplayConfig builder.
 */
public abstract class VirtualDisplayConfigFactory {
    public static VirtualDisplayConfig.Builder createBuilder(String displayName,
                                                             int width,
                                                             int height,
                                                             int densityDpi) {
        return new VirtualDisplayConfig.Builder(displayName, width, height, densityDpi);
    }
}
