// Stand-in for the vendor framework's boolean settings helper: a boolean kept as 1/0 in the
// secure settings table.
package settings;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsUtils2 {
    private SettingsUtils2() {
    }

    /** Reads the setting; a missing one throws, as Settings.Secure.getInt(resolver, name) does. */
    public static boolean getBooleanSetting(ContentResolver resolver, String name)
            throws Settings.SettingNotFoundException {
        return Settings.Secure.getInt(resolver, name) != 0;
    }

    public static boolean putBoolean(ContentResolver resolver, String name, boolean value) {
        return Settings.Secure.putInt(resolver, name, value ? 1 : 0);
    }
}
