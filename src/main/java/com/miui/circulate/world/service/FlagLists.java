/*
 * Picks one of the ModeFlags lists from the results of DeviceLevelUtil.isGlobalDevice and
 * isSmartHubLite.
 */
package com.miui.circulate.world.service;

import java.util.List;

import session.DeviceLevelUtil;

public abstract class FlagLists {
    /**
     * Not global: PRIMARY if isSmartHubLite holds, else ALL_FLAGS. Global: TERTIARY if it holds,
     * else SECONDARY.
     */
    public static List getBaseFlags() {
        if (!DeviceLevelUtil.isGlobalDevice()) {
            return DeviceLevelUtil.isSmartHubLite() ? ModeFlags.FLAGS_PRIMARY : ModeFlags.ALL_FLAGS;
        } else {
            return DeviceLevelUtil.isSmartHubLite() ? ModeFlags.FLAGS_TERTIARY : ModeFlags.FLAGS_SECONDARY;
        }
    }

    /**
     * Not global: QUINARY or QUATERNARY; global: SEPTENARY or SENARY, taking the first of each
     * pair when isSmartHubLite holds.
     */
    public static List getExtendedFlags() {
        if (!DeviceLevelUtil.isGlobalDevice()) {
            return DeviceLevelUtil.isSmartHubLite() ? ModeFlags.FLAGS_QUINARY : ModeFlags.FLAGS_QUATERNARY;
        } else {
            return DeviceLevelUtil.isSmartHubLite() ? ModeFlags.FLAGS_SEPTENARY : ModeFlags.FLAGS_SENARY;
        }
    }
}
