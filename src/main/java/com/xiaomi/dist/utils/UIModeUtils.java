/*
 * Classifies the device into one of the string UI mode types and answers is-checks against that
 * type. uiMode first asks UiModeManager for the current mode type and maps desk, television and
 * watch directly. Any other mode is resolved by probing system properties, read through reflection
 * on SystemProperties.get, and a package manager feature, in the order phone, tablet, car,
 * glasses. A resolved type is cached in a static field for the process, and every public isX
 * method compares against it through is.
 */
package com.xiaomi.dist.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

@Keep
public final class UIModeUtils {

    /**
     * Compares against uiMode, so it is true only when uiMode resolved to tablet, unlike the
     * private overload, which reads the build characteristics property directly.
     */
    public static boolean isTablet(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_TABLET);
    }

    /**
     * True when the build characteristics property contains "tablet"; if the reflective read
     * fails, the empty default makes this false.
     */
    private static boolean isTablet() {
        String chars = getSystemProperty("ro.build.characteristics", "");
        return chars != null && chars.contains("tablet");
    }

    private static final String TAG = "UIModeUtils";

    public static final String UI_MODE_TYPE_NORMAL = "normal";
    public static final String UI_MODE_TYPE_PHONE = "phone";
    public static final String UI_MODE_TYPE_CAR = "car";
    public static final String UI_MODE_TYPE_DESK = "desk";
    public static final String UI_MODE_TYPE_TELEVISION = "tv";
    public static final String UI_MODE_TYPE_SOUND = "sound";
    public static final String UI_MODE_TYPE_WATCH = "watch";
    public static final String UI_MODE_TYPE_GLASSES = "glasses";
    public static final String UI_MODE_TYPE_TABLET = "tablet";
    public static final String UI_MODE_TYPE_UNKNOWN = "unknown";

    private UIModeUtils() {
    }

    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * Any exception from the reflective call, such as a missing method, an access failure or an
     * exception thrown inside the target, is logged and replaced by defaultValue.
     */
    private static Object callMethod(String method, Class<?>[] classes, Object defaultValue, Object... objects) {
        try {
            return callStaticObjectMethod(SystemProperties.class, method, classes, objects);
        } catch (Exception e) {
            Log.e(TAG, "callMethod exception: " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * A null classes array selects the no-argument overload; otherwise the overload matching
     * classes is invoked with objects. The receiver is null, so only static methods can be called
     * this way.
     */
    private static Object callStaticObjectMethod(Class<?> targetClass, String methodName, Class<?>[] classes,
                                                 Object... objects) throws NoSuchMethodException,
            SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Method method = null;
        if (null == classes) {
            method = targetClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        } else {
            method = targetClass.getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
            return method.invoke(null, objects);
        }
    }

    /**
     * def is returned only when reflection fails; otherwise whatever SystemProperties.get(key)
     * returns is passed back as is.
     */
    private synchronized static String getSystemProperty(String key, String def) {
        return (String) callMethod("get", new Class<?>[]{String.class}, def, key);
    }

    /**
     * A string outside the constants simply compares false; null arguments throw
     * NullPointerException.
     */
    public static boolean is(@NonNull Context context, @NonNull String uiModeType) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(uiModeType);
        return uiModeType.equals(uiMode(context));
    }

    public static boolean isCar(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_CAR);
    }

    public static boolean isDesk(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_DESK);
    }

    public static boolean isGlasses(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_GLASSES);
    }

    /**
     * Checks the automotive hardware system feature reported by the package manager.
     */
    private static boolean isMiAutomotive(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("android.hardware.type.automotive");
    }

    private static boolean isMiGlasses(@NonNull Context context) {
        String chars = getSystemProperty("ro.build.characteristics", "");
        return chars != null && chars.contains("glasses");
    }

    /**
     * Requires a non-empty version-code property and build characteristics that do not contain
     * "tablet".
     */
    private static boolean isMiPhone() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code", "")) && !isTablet();
    }

    public static boolean isPhone(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_PHONE);
    }

    public static boolean isSound(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_SOUND);
    }

    public static boolean isTV(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_TELEVISION);
    }

    public static boolean isWatch(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_WATCH);
    }

    /**
     * Cached result of uiMode; null or empty means it is not yet resolved. Nothing clears it, so a
     * later mode change in the same process is not picked up.
     */
    private static String sUiModeType;

    @NonNull
    public static String uiMode(@NonNull Context context) {
        Objects.requireNonNull(context);
        // Only a non-empty cached value short-circuits, so if an earlier call ended with nothing
        // resolved, detection runs again.
        if (!TextUtils.isEmpty(sUiModeType)) {
            return sUiModeType;
        }
        UiModeManager uiManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (null == uiManager) {
            // A missing UiModeManager is cached as unknown, so later calls return unknown without
            // asking again.
            sUiModeType = UI_MODE_TYPE_UNKNOWN;
            return sUiModeType;
        }
        switch (uiManager.getCurrentModeType()) {
            case Configuration.UI_MODE_TYPE_DESK:
                sUiModeType = UI_MODE_TYPE_DESK;
                break;
            case Configuration.UI_MODE_TYPE_TELEVISION:
                sUiModeType = UI_MODE_TYPE_TELEVISION;
                break;
            case Configuration.UI_MODE_TYPE_WATCH:
                sUiModeType = UI_MODE_TYPE_WATCH;
                break;
            default:
                // Other mode types are resolved from system properties and features; may stay unset
                if (isMiPhone()) {
                    // Phone is tested before tablet, but isMiPhone already excludes tablet
                    // characteristics, so a device that reports both a version code and "tablet"
                    // lands in the tablet branch.
                    sUiModeType = UI_MODE_TYPE_PHONE;
                } else if (isTablet()) {
                    sUiModeType = UI_MODE_TYPE_TABLET;
                } else if (isMiAutomotive(context)) {
                    sUiModeType = UI_MODE_TYPE_CAR;
                } else if (isMiGlasses(context)) {
                    sUiModeType = UI_MODE_TYPE_GLASSES;
                }
                break;
        }
        // When no default-branch check matched, the field stays null and unknown is returned
        // without being cached. For example, a normal-mode device with none of the properties or
        // the feature reports unknown and reruns detection on every call.
        return sUiModeType != null ? sUiModeType : UI_MODE_TYPE_UNKNOWN;
    }
}
