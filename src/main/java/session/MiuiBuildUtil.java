/*
 * Exposes two build flags read once, at class load, from a vendor Build class found by name; when
 * that class or a field is missing, the flag keeps its false default.
 */
package session;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public abstract class MiuiBuildUtil extends Build {

    public static boolean isInternationalBuild = false;

    public static boolean isTablet = false;

    private static final Set specialDevices = new HashSet();
    static {
        specialDevices.add("veux");
        specialDevices.add("malachite");
    }

    static {
        // This block runs after the field initializers above because static initializers execute
        // in source order; placed above them, the reflected values would be overwritten with
        // false.
        Class cls = null;
        try {
            cls = Class.forName("miui.os.Build");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cls != null) {
            isInternationalBuild = readBooleanField(cls, "IS_INTERNATIONAL_BUILD", isInternationalBuild);
            isTablet = readBooleanField(cls, "IS_TABLET", isTablet);
        }
    }

    private static boolean readBooleanField(Class cls,String name, boolean defaultValue){
        try {
            Field field = cls.getField(name);
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return defaultValue;
    }
}
