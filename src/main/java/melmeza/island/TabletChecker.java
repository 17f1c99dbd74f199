/*
 * Reads a tablet flag from a platform build class once, when this class is loaded. isTablet stays
 * false if the class or the field cannot be read.
 */
package melmeza.island;

import java.lang.reflect.Field;

public abstract class TabletChecker {
    public static boolean isTablet = false;

    /**
     * getField finds only public fields, and the null receiver reads a static field. On any
     * failure the default is returned.
     */
    private static boolean readBooleanField(Class cls, String fieldName, boolean defaultValue) {
        try {
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (Exception exp) {
            exp.printStackTrace();
            return defaultValue;
        }
    }

    static {
        try {
            // The class is looked up by name, so a missing class only logs a stack trace.
            Class buildCls = Class.forName("miui.os.Build");
            isTablet = readBooleanField(buildCls, "IS_TABLET", isTablet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
