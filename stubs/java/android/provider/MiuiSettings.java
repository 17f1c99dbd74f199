// Stand-in for the vendor framework's android.provider.MiuiSettings: the cloud-controlled
// settings data. No cloud settings service exists here, so every query answers the default the
// caller passes, and a list query answers an empty list.
package android.provider;

import android.content.ContentResolver;

import java.util.Collections;
import java.util.List;

public class MiuiSettings {
    public static class SettingsCloudData {
        public static int getCloudDataInt(ContentResolver resolver, String module, String key, int defaultValue) {
            return defaultValue;
        }

        public static String getCloudDataString(ContentResolver resolver, String module, String key,
                String defaultValue) {
            return defaultValue;
        }

        public static List<Object> getCloudDataList(ContentResolver resolver, String module) {
            return Collections.emptyList();
        }
    }
}
