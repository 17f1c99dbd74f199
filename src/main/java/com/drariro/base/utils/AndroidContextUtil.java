/*
 * Static helpers over Android context and system state: a secure-setting privacy flag, cached
 * process-name lookup, device and TV names, system properties read by reflection, app-context
 * resolution, service package queries and a main-thread check. The reflective and settings lookups
 * catch failures and return null or the caller's default, so callers must handle those values.
 */
package com.drariro.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AndroidContextUtil {

    private static String processName;
    /**
     * Cached after the first successful Class.forName, so later getDeviceName calls skip the class
     * lookup.
     */
    private static Class miuiSettingsClass;

    public static boolean isInterconnectionPrivacyOn(Context context) {
        if (context == null) {
            return false;
        }

        // The default -1 makes a missing setting read as off; only the exact value 1 counts as on.
        return Settings.Secure.getInt(context.getContentResolver(),
                "settings_key_interconnection_privacy_state", -1) == 1;
    }

    public static void notifyChange(ContentResolver cr, Uri uri, ContentObserver observer,
            int syncToNetwork) {
        Objects.requireNonNull(cr).notifyChange(uri, observer, syncToNetwork);
    }

    /**
     * appId is ignored; the name comes from Application.getProcessName, which requires API 28 or
     * later.
     */
    static public String getProcessName(String appId) {
        return Application.getProcessName();
    }

    static public String getCurrentProcessName(Context context) {
        // Cached in a static after the first success; both lookups below yield the same process
        // name, so a concurrent recompute stores the same value.
        if (processName != null) {
            return processName;
        }

        String result = getProcessName("");
        if (!TextUtils.isEmpty(result)) {
            processName = result;
            return processName;
        }

        // Fallback when the framework call gives an empty name: scan the running processes for
        // this pid.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfos =
                Objects.requireNonNull(activityManager).getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.pid == myPid) {
                processName = procInfo.processName;
                return processName;
            }
        }

        Logger2.error("AndroidContextUtil", "Can't get current process name!!!!!");

        // Nothing is cached on failure, so the next call retries the whole lookup.
        return null;
    }

    public static String getDeviceName(Context ctx) {
        try {
            if (miuiSettingsClass == null) {
                miuiSettingsClass = Class.forName("android.provider.MiuiSettings$System");
            }
            // Looked up on every call even when the class is cached; the receiver argument passed
            // to invoke is ignored because the method is static.
            final Method getDeviceName = miuiSettingsClass.getMethod("getDeviceName", Context.class);
            return (String) getDeviceName.invoke(miuiSettingsClass, ctx);
        } catch (Exception e) {
            Logger2.warnWithCause("AndroidContextUtil", e, "get phone name fail");
        }

        return null;
    }

    /**
     * Prefers the Application itself, then getApplicationContext, and falls back to the given
     * context when that is null, so the result is never null.
     */
    public static Context getAppContext(Context context) {
        Objects.requireNonNull(context, "context is null");
        if (context instanceof Application) {
            return context;
        }

        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            return appContext;
        }

        return context;
    }

    public static int getIntProperty(String key, int defValue) {
        // The default is passed in string form, so a missing property comes back as defValue's
        // digits; only digit strings are parsed, and "-5" or "abc" give defValue.
        String result = getSystemProperty(key, String.valueOf(defValue));
        if (TextUtils.isDigitsOnly(result)) {
            return Integer.parseInt(result);
        }

        return defValue;
    }

    public static String getSystemProperty(String property, String defValue) {
        try {
            // SystemProperties is hidden API, so it is reached through reflection; any reflection
            // failure returns defValue.
            return (String) SystemProperties.class.getMethod("get",
                    String.class, String.class).invoke(null, property, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getTvName(Context context) {
        try {
            // The catch also covers a null context, returning null instead of throwing.
            return Settings.System.getString(context.getContentResolver(), "dk_device_name");
        } catch (Exception e) {
            Logger2.warnWithCause("AndroidContextUtil", e, "get tv name fail");
        }

        return null;
    }

    /**
     * Packages of the services that answer the intent, in the order the package manager gives.
     */
    public static List<String> queryServicePackage(Context context, Intent intent) {
        List<String> packages = new ArrayList<>();
        // A package appears once per matching service, so the list can hold duplicates, and it is
        // empty when nothing answers the intent.
        for (ResolveInfo ri : context.getPackageManager().queryIntentServices(intent, 0)) {
            packages.add(ri.serviceInfo.packageName);
        }
        return packages;
    }

    public static boolean isMainThread() {
        // Compares loopers by identity; a thread without a looper gets null and never counts as
        // main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
