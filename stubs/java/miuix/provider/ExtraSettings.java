// Stand-in for the vendor UI library's settings access: android.provider.Settings.
package miuix.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class ExtraSettings {
    public static class Secure {
        public static int getInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
            return Settings.Secure.getInt(resolver, name);
        }
    }
}
