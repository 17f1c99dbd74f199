package com.xiaomi.dist.camera.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * UI mode
 */
@Keep
public final class UIModeUtils {
    private static final String TAG = "UIModeUtils";

    /**
     * UI mode type normal
     */
    public static final String UI_MODE_TYPE_NORMAL = "normal";
    /**
     * UI mode type desk
     */
    public static final String UI_MODE_TYPE_DESK = "desk";
    /**
     * UI mode type car
     */
    public static final String UI_MODE_TYPE_CAR = "car";
    /**
     * UI mode type tv
     */
    public static final String UI_MODE_TYPE_TELEVISION = "tv";
    /**
     * UI mode type watch
     */
    public static final String UI_MODE_TYPE_WATCH = "watch";
    /**
     * UI mode type phone
     */
    public static final String UI_MODE_TYPE_PHONE = "phone";
    /**
     * UI mode type tablet
     */
    public static final String UI_MODE_TYPE_TABLET = "tablet";

    /**
     * UI mode type sound box
     */
    public static final String UI_MODE_TYPE_SOUND = "sound";
    /**
     * UI mode type unknown
     */
    public static final String UI_MODE_TYPE_UNKNOWN = "unknown";
    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
    /**
     * Caches the detected mode for the life of the process.
     */
    private static String sUiModeType;

    private UIModeUtils() {
    }

    /**
     * Any reflection failure is logged and swallowed, and the caller gets defaultValue instead.
     */
    private static Object callMethod(final String methodName, final Class<?>[] methodTypes, final Object defaultValue,
                                     final Object... methodArgs) {
        try {
            Class<?> cls;
            cls = SystemProperties.class;
            return callStaticObjectMethod(cls, methodName, methodTypes, methodArgs);
        } catch (Exception exception) {
            Log.e(TAG, "callMethod exception: " + exception.getMessage());
        }
        return defaultValue;
    }

    /**
     * getDeclaredMethod finds only methods declared on classInstance itself, not inherited ones. A
     * null methodTypes selects the no-argument overload.
     */
    private static Object callStaticObjectMethod(final Class<?> classInstance, final String methodName,
                                                 final Class<?>[] methodTypes, final Object... methodArgs)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        if (methodTypes == null) {
            Method method = classInstance.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        }
        Method method = classInstance.getDeclaredMethod(methodName, methodTypes);
        method.setAccessible(true);
        return method.invoke(null, methodArgs);
    }

    /**
     * Calls the one-argument get(String). defaultValue is returned only if the reflective call
     * throws; otherwise the property read's own result is returned.
     */
    private static synchronized String getSystemProperty(final String item, final String defaultValue) {
        return (String) callMethod("get", new Class<?>[]{String.class}, defaultValue, item);
    }

    /**
     * Determines if the current device is of the given type
     *
     * @param context    the Context.
     * @param deviceType the device type to compare with.
     * @return true if the current device is of the given type.
     */
    public static boolean is(@NonNull Context context, @NonNull String deviceType) {
        // A null argument throws NullPointerException instead of returning false.
        Objects.requireNonNull(context);
        Objects.requireNonNull(deviceType);
        return deviceType.equals(uiMode(context));
    }

    /**
     * Determines if the current device is Car
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isCar(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_CAR);
    }

    /**
     * Determines if the current device is Desk
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isDesk(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_DESK);
    }

    private static boolean isMiPhone() {
        // True when "ro.miui.ui.version.code" is non-empty and the build characteristics do not
        // mark a tablet.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code", ""))
                && !isTablet();
    }

    /**
     * Determines if the current device is Phone
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isPhone(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_PHONE);
    }

    /**
     * Determines if the current device is SoundBox
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isSound(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_SOUND);
    }

    /**
     * Determines if the current device is TV
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isTV(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_TELEVISION);
    }

    private static boolean isTablet() {
        String uiMode = getSystemProperty("ro.build.characteristics", "");
        // Substring match, so the check holds wherever "tablet" appears in the property. The null
        // check covers a null result from the reflective read.
        return uiMode != null && uiMode.contains(UI_MODE_TYPE_TABLET);
    }

    /**
     * Determines if the current device is Tablet
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isTablet(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_TABLET);
    }

    /**
     * Determines if the current device is Watch
     *
     * @param context the Context.
     * @return true if the current device is of that type.
     */
    public static boolean isWatch(@NonNull Context context) {
        return is(context, UI_MODE_TYPE_WATCH);
    }

    /**
     * Determine devices UI mode type
     *
     * @param context the Context.
     * @return the UI mode type, "unknown" if the UI mode service is unavailable
     */
    @NonNull
    public static String uiMode(@NonNull Context context) {
        Objects.requireNonNull(context);
        if (!TextUtils.isEmpty(sUiModeType)) {
            return sUiModeType;
        }
        String type = UI_MODE_TYPE_UNKNOWN;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Without a UiModeManager, "unknown" is cached, so later calls never query the service
        // again.
        if (uiModeManager == null) {
            sUiModeType = type;
            return sUiModeType;
        }
        int currentModeType = uiModeManager.getCurrentModeType();
        switch (currentModeType) {
            case Configuration.UI_MODE_TYPE_CAR:
                type = UI_MODE_TYPE_CAR;
                break;
            case Configuration.UI_MODE_TYPE_DESK:
                type = UI_MODE_TYPE_DESK;
                break;
            case Configuration.UI_MODE_TYPE_TELEVISION:
                type = UI_MODE_TYPE_TELEVISION;
                break;
            case Configuration.UI_MODE_TYPE_WATCH:
                type = UI_MODE_TYPE_WATCH;
                break;
            default:
                // other mode types fall back to the system properties, the result is only cached when recognized
                if (isMiPhone()) {
                    type = UI_MODE_TYPE_PHONE;
                    sUiModeType = type;
                } else if (isTablet()) {
                    type = UI_MODE_TYPE_TABLET;
                    sUiModeType = type;
                }
                return type;
        }

        // Once cached, the mode is never re-read, so a mode change after the first call is not
        // seen.
        sUiModeType = type;
        return sUiModeType;
    }
}
