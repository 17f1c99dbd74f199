/*
 * Extends the platform Build class with an isTablet flag. The static initializer sets that flag
 * once, when the class is loaded, by reading the public static IS_TABLET field of miui.os.Build
 * through reflection. If that class or field is absent, the failure is logged and the flag stays
 * false.
 */
package com.xiaomi.dist.camera.utils;

import com.xiaomi.dist.filelog.Log;

import java.lang.reflect.Field;

public class Build extends android.os.Build {
    public static boolean isTablet = false;

    static {
        Class<?> miuiBuild = null;
        try {
            miuiBuild = Class.forName("miui.os.Build");
        } catch (Exception e) {
            Log.e("Build", e.getMessage(), e);
        }
        if (miuiBuild != null) {
            isTablet = readTabletFlag(miuiBuild, isTablet);
        }
    }

    /**
     * Returns def when the field cannot be found or read; passing null to getBoolean works only
     * for a static field, and any other case throws and falls back to def.
     */
    public static boolean readTabletFlag(Class<?> miuiBuild, boolean def) {
        try {
            Field field = miuiBuild.getField("IS_TABLET");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (Exception e) {
            Log.e("Build", e.getMessage(), e);
        }
        return def;
    }
}
