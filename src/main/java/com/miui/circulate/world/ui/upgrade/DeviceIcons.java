/*
 * Maps a device model string to the drawable shown for it, with a generic speaker icon for any
 * model not in the table.
 */
package com.miui.circulate.world.ui.upgrade;

import com.miui.circulate.world.R;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DeviceIcons {

    /**
     * Filled once by the static block; lookups are exact string matches, so "l16a" misses and gets
     * the fallback icon.
     */
    private static final Map<String, Integer> ICON_MAP = new LinkedHashMap<>();

    static  {
        ICON_MAP.put("M03A", R.drawable.upgrade_device_soundmove);
        ICON_MAP.put("L16A", R.drawable.upgrade_device_sound);
        ICON_MAP.put("L16B", R.drawable.upgrade_device_sound);
        ICON_MAP.put("L17A", R.drawable.upgrade_device_soundpro);
        ICON_MAP.put("LX06", R.drawable.upgrade_device_sound_xiaoaipro);
        ICON_MAP.put("OH2", R.drawable.upgrade_device_soundpro_oh2);
        ICON_MAP.put("OH11", R.drawable.upgrade_device_soundpro_oh11);
    }

    public static int getDeviceIcon(String model) {
        if (ICON_MAP.containsKey(model)) {
            return ICON_MAP.get(model);
        } else {
            return R.drawable.upgrade_device_speaker;
        }
    }

}
