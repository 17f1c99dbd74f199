/*
 * Reports whether the secure setting key_invisible_mode_state equals 1; an unset value reads as 0,
 * giving false.
 */
package zendavan;

import android.content.Context;
import android.provider.Settings;

public abstract class ZendaVanStatus {
    public static boolean isEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "key_invisible_mode_state", 0)
                == 1;
    }
}
