/*
 * Returns true only when the secure setting "key_invisible_mode_state" is exactly 1. A missing
 * setting reads as 0.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.provider.Settings;

public abstract class ZendaVanUtils {

    public static boolean isZendaVanOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "key_invisible_mode_state", 0) == 1;
    }

}
