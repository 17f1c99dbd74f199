/*
 * Answers every lookup with a fixed value: getString gives null, getBoolean gives false.
 */
package miui.util;

public class FeatureParser {
    public static String getString(String key) {
        return null;
    }
    public static boolean getBoolean(String key, boolean defaultValue) {
        return false;
    }
}
