/*
 * Holds a fixed set of device models, currently only "OH11", that AudioDeviceInfo2.convert
 * excludes.
 */
package com.drariro.teamupgrade.audio;

import java.util.HashSet;

public abstract class DeviceModelFilter {
    private static final HashSet supportedModels = new HashSet();

    static {
        supportedModels.add("OH11");
    }

    public static boolean isPanGuSoundDevice(String devieceModel) {
        return supportedModels.contains(devieceModel);
    }
}
