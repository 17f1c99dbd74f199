/*
 * Reports the invisible-mode secure setting as on only when it equals 1; a missing setting reads
 * as 0 and so counts as off.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.provider.Settings;

public class ZendaVanUtil {

    public static final String KEY_INVISIBLE_MODE_STATE = "key_invisible_mode_state";

    public static boolean isZendaVanON(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), KEY_INVISIBLE_MODE_STATE, 0) == 1;
    }
}
