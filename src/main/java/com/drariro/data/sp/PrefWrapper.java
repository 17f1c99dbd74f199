/*
 * Static accessors over the default SharedPreferences for consent states, privacy timestamps and
 * display duration, an id string, cached device info, and UI toggles and guide flags. Every call
 * goes through one PrefImpl whose only override picks the default preferences of the given
 * context. Tri-state values are ints: VALUE_ON (1) after a true write, VALUE_OFF (-1) after a
 * false one, and VALUE_DEFAULT_IDLE (0) while never written, so "not yet asked" differs from
 * "declined".
 */
package com.drariro.data.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drariro.util.MiuiSdk;

public class PrefWrapper {

    private static final String KEY_PRIVACY_SHOW_TIME = "privacy_show_time";
    private static final String KEY_PRIVACY_SHOW_DURATION = "privacy_show_duration";

    private static final String KEY_PRIVACY_AGREE_TIME = "privacy_agree_time";
    private static final String KEY_PRIVACY_AGREE_REPORT_TIME = "privacy_agree_report_time";
    private static final String KEY_PRIVACY_REVOKE_TIME = "privacy_revoke_time";
    private static final String KEY_PRIVACY_REVOKE_REPORT_TIME = "privacy_revoke_report_time";

    private static final String KEY_PRIVACY_ID = "privacy_uuid";

    private static final String KEY_PERMISSION_CTA = "permission_cta";

    private static final String KEY_PERMISSION_CTA_DFS = "permission_cta_dfs";

    private static final String KEY_PERMISSION_PRIVACY_LOCAL
            = "permission_privacy_local";

    private static final String KEY_PERMISSION_PRIVACY_REMOTE
            = "permission_privacy_remote";

    /**
     * These keys are public, and isChecked, setChecked and getBooleanPref take any key name, so
     * these values can also be read or written generically.
     */
    public static final String KEY_STATUS_BAR_GUIDE_SHOWN = "toast_shown";
    public static final String KEY_CONSOLE_GUIDE_SHOWN = "console_guide_shown";

    public static final String KEY_HANG_UP = "screen_project_hang_up_on";

    public static final String KEY_HANG_UP_GUIDE_SHOWN = "console_hang_up_dialog_shown";

    public static final String KEY_SMALL_WINDOW = "screen_project_small_window_on";

    public static final String KEY_CAST_PRIVATE = "screen_project_private_on";

    public static final String KEY_WINDOW_CAST_TIP = "console_window_cast_launcher_tip";

    /**
     * Default for unset ints and for the timestamp longs, so a time of 0 reads as never recorded.
     */
    public static final int VALUE_DEFAULT_IDLE = 0;
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days; it fits an int (max 2,147,483,647) and
     * widens to long as a getLong default.
     */
    public static final int VALUE_DEFAULT_PRIVACY_DURATION = 3 * 24 * 60 * 60 * 1000;
    /**
     * -1 rather than 0, so a stored refusal stays distinct from the idle default.
     */
    public static final int VALUE_OFF = -1;
    public static final int VALUE_ON = 1;

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_DEVICES_INFO_CACHE = "devices_info_cache";

    private static final PrefImpl sPref = new PrefImpl() {
        @Override
        protected SharedPreferences getPreferences(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
    };

    /**
     * No default is given here, unlike getDeviceId, which supplies an empty string.
     */
    public static String getStringPref(Context context, String name) {
        return sPref.getString(context, name);
    }

    public static boolean getBooleanPref(Context context, String name) {
        return sPref.getBoolean(context, name);
    }

    /**
     * Writes only 1 or -1, so once set the state cannot go back to idle through this method.
     */
    public static void setPermissionCTA(Context context, boolean value) {
        sPref.putInt(context, KEY_PERMISSION_CTA, value ? VALUE_ON : VALUE_OFF);
    }

    /**
     * Private; callers go through isCTAAgreed, which also checks MiuiSdk.isInternational().
     */
    private static int getPermissionCTA(Context context) {
        return sPref.getInt(context, KEY_PERMISSION_CTA, VALUE_DEFAULT_IDLE);
    }

    /**
     * A plain boolean, unlike the CTA state, so unset and false both read as false.
     */
    public static void setPermissionDFS(Context context, boolean value) {
        sPref.putBoolean(context, KEY_PERMISSION_CTA_DFS, value);
    }

    public static boolean getPermissionDFS(Context context) {
        return sPref.getBoolean(context, KEY_PERMISSION_CTA_DFS, false);
    }

    /**
     * Returns true when MiuiSdk.isInternational() is true without reading the stored state;
     * otherwise only a stored 1 counts, and idle 0 or -1 both give false.
     */
    public static boolean isCTAAgreed(Context context) {
        return MiuiSdk.isInternational() || getPermissionCTA(context) == VALUE_ON;
    }

    /**
     * Same 1/-1 encoding as the CTA state; getLocalPrivacyState returns the raw int so callers can
     * tell idle apart.
     */
    public static void setLocalPrivacyState(final Context context, boolean value) {
        sPref.putInt(context, KEY_PERMISSION_PRIVACY_LOCAL, value ? VALUE_ON : VALUE_OFF);
    }

    public static int getLocalPrivacyState(final Context context) {
        return sPref.getInt(context, KEY_PERMISSION_PRIVACY_LOCAL, VALUE_DEFAULT_IDLE);
    }

    /**
     * Idle and off both give false here.
     */
    public static boolean isLocalPrivacyOn(final Context context) {
        return getLocalPrivacyState(context) == VALUE_ON;
    }

    /**
     * Same encoding as the local state but under its own key, so the two can differ.
     */
    public static void setRemotePrivacyState(final Context context, boolean value) {
        sPref.putInt(context, KEY_PERMISSION_PRIVACY_REMOTE, value ? VALUE_ON : VALUE_OFF);
    }

    public static int getRemotePrivacyState(final Context context) {
        return sPref.getInt(context, KEY_PERMISSION_PRIVACY_REMOTE, VALUE_DEFAULT_IDLE);
    }

    public static boolean isRemotePrivacyOn(final Context context) {
        return getRemotePrivacyState(context) == VALUE_ON;
    }

    public static void setPrivacyID(final Context context, String value) {
        sPref.putString(context, KEY_PRIVACY_ID, value);
    }

    public static String getPrivacyID(final Context context) {
        return sPref.getString(context, KEY_PRIVACY_ID);
    }

    /**
     * Stored as a long, though the fallback read by getPrivacyDuration is the int three-day
     * constant.
     */
    public static void setPrivacyDuration(final Context context, long value) {
        sPref.putLong(context, KEY_PRIVACY_SHOW_DURATION, value);
    }

    public static long getPrivacyDuration(final Context context) {
        return sPref.getLong(context, KEY_PRIVACY_SHOW_DURATION, VALUE_DEFAULT_PRIVACY_DURATION);
    }

    public static void setPrivacyShowTime(final Context context, long value) {
        sPref.putLong(context, KEY_PRIVACY_SHOW_TIME, value);
    }

    public static long getPrivacyShowTime(final Context context) {
        return sPref.getLong(context, KEY_PRIVACY_SHOW_TIME, VALUE_DEFAULT_IDLE);
    }

    /**
     * Agree and revoke each have an action time and a separate report time, so one can be set
     * without the other; all four read 0 until written.
     */
    public static void setPrivacyAgreeTime(final Context context, long value) {
        sPref.putLong(context, KEY_PRIVACY_AGREE_TIME, value);
    }

    public static long getPrivacyAgreeTime(final Context context) {
        return sPref.getLong(context, KEY_PRIVACY_AGREE_TIME, VALUE_DEFAULT_IDLE);
    }

    public static void setPrivacyAgreeReportTime(final Context context, long value) {
        sPref.putLong(context, KEY_PRIVACY_AGREE_REPORT_TIME, value);
    }

    public static long getPrivacyAgreeReportTime(final Context context) {
        return sPref.getLong(context, KEY_PRIVACY_AGREE_REPORT_TIME, VALUE_DEFAULT_IDLE);
    }

    public static void setPrivacyRevokeTime(final Context context, long value) {
        sPref.putLong(context, KEY_PRIVACY_REVOKE_TIME, value);
    }

    public static long getPrivacyRevokeTime(final Context context) {
        return sPref.getLong(context, KEY_PRIVACY_REVOKE_TIME, VALUE_DEFAULT_IDLE);
    }

    public static void setPrivacyRevokeReportTime(final Context context, long value) {
        sPref.putLong(context, KEY_PRIVACY_REVOKE_REPORT_TIME, value);
    }

    public static long getPrivacyRevokeReportTime(final Context context) {
        return sPref.getLong(context, KEY_PRIVACY_REVOKE_REPORT_TIME, VALUE_DEFAULT_IDLE);
    }

    /**
     * The caller supplies the default, so the same unset key can read differently if callers pass
     * different defaults.
     */
    public static boolean isChecked(Context context, String name, boolean def) {
        return sPref.getBoolean(context, name, def);
    }

    public static void setChecked(Context context, String name, boolean checked) {
        sPref.putBoolean(context, name, checked);
    }

    /**
     * Returns an empty string when unset; ZenleRenPrefWrapper uses the same key name in its own
     * file, so the two ids are independent.
     */
    public static String getDeviceId(Context context) {
        return sPref.getString(context, KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        sPref.putString(context, KEY_DEVICE_ID, deviceId);
    }

    /**
     * JSON of the devices already cast to; null until the first one is stored.
     */
    public static String getDevicesInfoCache(Context context) {
        return sPref.getString(context, KEY_DEVICES_INFO_CACHE);
    }

    public static void setDevicesInfoCache(Context context, String devicesInfo) {
        sPref.putString(context, KEY_DEVICES_INFO_CACHE, devicesInfo);
    }

    /**
     * The hang-up and small-window toggles both default to false.
     */
    public static boolean isHangUp(Context context) {
        return sPref.getBoolean(context, KEY_HANG_UP, false);
    }

    public static void setHangUp(Context context, boolean hangUp) {
        sPref.putBoolean(context, KEY_HANG_UP, hangUp);
    }

    public static boolean isSmallWindow(Context context) {
        return sPref.getBoolean(context, KEY_SMALL_WINDOW, false);
    }

    public static void setSmallWindow(Context context, boolean smallWindow) {
        sPref.putBoolean(context, KEY_SMALL_WINDOW, smallWindow);
    }

    /**
     * Defaults to true, unlike the other toggles here, so private casting reads as on until set to
     * false.
     */
    public static boolean isCastPrivate(Context context) {
        return sPref.getBoolean(context, KEY_CAST_PRIVATE, true);
    }

    public static void setCastPrivate(Context context, boolean castPrivate) {
        sPref.putBoolean(context, KEY_CAST_PRIVATE, castPrivate);
    }

    /**
     * The stored key is "toast_shown", so changing that string would make existing installs read
     * false again.
     */
    public static boolean isStatusBarGuideShown(Context context) {
        return sPref.getBoolean(context, KEY_STATUS_BAR_GUIDE_SHOWN, false);
    }

    public static void setStatusBarGuideShown(Context context, boolean hasShow) {
        sPref.putBoolean(context, KEY_STATUS_BAR_GUIDE_SHOWN, hasShow);
    }

    public static boolean isConsoleGuideShown(Context context) {
        return sPref.getBoolean(context, KEY_CONSOLE_GUIDE_SHOWN, false);
    }

    public static void setConsoleGuideShown(Context context, boolean hasShow) {
        sPref.putBoolean(context, KEY_CONSOLE_GUIDE_SHOWN, hasShow);
    }

    public static boolean isHangUpGuideShown(Context context) {
        return sPref.getBoolean(context, KEY_HANG_UP_GUIDE_SHOWN, false);
    }

    public static void setHangUpGuideShown(Context context, boolean hasShow) {
        sPref.putBoolean(context, KEY_HANG_UP_GUIDE_SHOWN, hasShow);
    }

    /**
     * Reads false until setWindowCastTip stores a value.
     */
    public static boolean isWindowCastTip(Context context) {
        return sPref.getBoolean(context, KEY_WINDOW_CAST_TIP, false);
    }

    public static void setWindowCastTip(Context context, boolean show) {
        sPref.putBoolean(context, KEY_WINDOW_CAST_TIP, show);
    }
}
