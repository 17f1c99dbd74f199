/*
 * Reads Android system properties by reflection on the platform get(String, String) method, which
 * is looked up once when the class loads. getString hands back the caller's default whenever a
 * value is empty or the call fails. getLocalPhoneName builds on it to pick the first non-empty
 * name from four property keys.
 */
package com.miui.headset.runtime;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class SystemProperties {
    private static Class<?> sClazz;
    private static Method sMethodGet;

    static {
        try {
            sClazz = android.os.SystemProperties.class;
            Class<?>[] paramType = new Class[] {String.class, String.class};
            // If this lookup fails, the error is only logged and sMethodGet stays null. Each later
            // getString call then throws inside its try block and returns the default.
            sMethodGet = android.os.SystemProperties.class.getDeclaredMethod("get", paramType);
        } catch (Exception e) {
            Log.e("SystemProperties", e.getMessage(), e);
        }
    }

    public static String getLocalPhoneName() {
        // Each key is queried with an empty default, so an unset property falls through to the
        // next candidate. The order is private name, system name, market name, then model, and
        // "undefined" is returned only when all four are empty.
        String result = getString("persist.private.device_name", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = getString("persist.sys.device_name", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = getString("ro.product.marketname", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = getString("ro.product.model", "");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "undefined";
    }

    @NonNull
    public static String getString(String key, String string) {
        try {
            // The method is static, so the receiver argument passed to invoke is ignored.
            String result = (String) sMethodGet.invoke(sClazz, key, string);
            // An empty property value is treated like a missing one and the caller's default comes
            // back.
            return !TextUtils.isEmpty(result) ? result : string;
        } catch (Exception e) {
            Log.e("SystemProperties", e.getMessage(), e);
            return string;
        }
    }
}
