/*
 * Reads the invisible-mode flag from secure settings and shows its toast.
 */
package com.drariro.util.ZendaVan;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;

public class ZendaVanUtil {

    public static final String KEY_INVISIBLE_MODE_STATE = "key_invisible_mode_state";
    private ZendaVanUtil(){}
    public static boolean isZendaVanON(Context context) {
        // Only the value 1 means on; an unset key reads as 0 and any other value counts as off.
        return Settings.Secure.getInt(context.getContentResolver(), KEY_INVISIBLE_MODE_STATE, 0) == 1;
    }
    public static void showInvsibleModeToast() {
        Toast.makeText(DrariRoApplication.getAppContext(), R.string.toast_invisible_mode, Toast.LENGTH_SHORT).show();
    }
}
