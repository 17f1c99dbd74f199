/*
 * Records a snapshot of ZenleRen privacy values in one pass and reads them back as one summary
 * string; getters and setters also expose each value alone. Int flags follow PrefWrapper's
 * encoding: 1 on, -1 off, 0 unset.
 */
package com.drariro.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.drariro.util.MiuiSdk;

/**
 * Preferences for ZenleRen privacy data, kept in their own private file "ZenleRen_preferences".
 */
public class ZenleRenPrefWrapper {

    public static final String APP_ID = "<ZENLEREN_APP_ID>";
    private static final String DRARIRO_VERSION = "drariro_version";
    private static final String MIUI_VERSION = "miui_version";
    private static final String PRIVACY_VERSION = "privacy_version";
    private static final String PRIVACY_REFRESH_TIME = "privacy_refresh_time";
    private static final String PRIVACY_REVOKE_TIME = "privacy_revoke_time";

    public static final String KEY_PERMISSION_ZENLEREN = "permission_zenleren";
    public static final String KEY_EXACT_TIME = "exact_time";

    public static final int VALUE_DEFAULT_IDLE = 0;
    public static final int VALUE_OFF = -1;
    public static final int VALUE_ON = 1;

    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Bound to its own file, so device_id here never collides with the same key in PrefWrapper's
     * default preferences.
     */
    private static final PrefImpl sPref = new PrefImpl() {
        @Override
        protected SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences("ZenleRen_preferences", Context.MODE_PRIVATE);
        }
    };

    /**
     * Not instantiable; all access is static.
     */
    private ZenleRenPrefWrapper() {
    }

    public static void setPrivacyRefreshTime(final Context context, long value) {
        sPref.putLong(context, PRIVACY_REFRESH_TIME, value);
    }

    public static long getPrivacyRefreshTime(final Context context) {
        // Unlike getExactTimeFlag, no explicit default is passed.
        return sPref.getLong(context, PRIVACY_REFRESH_TIME);
    }

    public static String getDeviceId(Context context) {
        // Empty string when unset; after recordZenleRenPrivacyInfo it holds APP_ID rather than a
        // device id.
        return sPref.getString(context, KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        sPref.putString(context, KEY_DEVICE_ID, deviceId);
    }

    public static void setMiuiVersion(Context context, String value) {
        sPref.putString(context, MIUI_VERSION, value);
    }

    public static String getMiuiVersion(Context context) {
        return sPref.getString(context, MIUI_VERSION, "");
    }

    /**
     * Stored as an int, while the MIUI version is a string.
     */
    public static void setDrariRoVersion(Context context, int value) {
        sPref.putInt(context, DRARIRO_VERSION, value);
    }

    public static int getDrariRoVersion(Context context) {
        return sPref.getInt(context, DRARIRO_VERSION);
    }

    public static void setExactTimeFlag(Context context, int value) {
        sPref.putInt(context, KEY_EXACT_TIME, value);
    }

    public static int getExactTimeFlag(Context context) {
        // Reads 0 until a flag is stored.
        return sPref.getInt(context, KEY_EXACT_TIME, VALUE_DEFAULT_IDLE);
    }

    /**
     * Takes a snapshot at consent time: exact-time flag, current wall-clock millis, MIUI and
     * DrariRo versions, and the app id.
     */
    public static void recordZenleRenPrivacyInfo(Context context, boolean isExactTime) {
        // true becomes 1 and false -1, so a recorded false stays distinct from the unset 0.
        setExactTimeFlag(context, isExactTime ? VALUE_ON : VALUE_OFF);
        // The refresh time is the moment of this call, in epoch milliseconds.
        setPrivacyRefreshTime(context, System.currentTimeMillis());
        setMiuiVersion(context, MiuiSdk.getMiuiVersion());
        // The app id is stored under the device-id key, and getZenleRenInfo prints it as "APPId".
        setDeviceId(context, APP_ID);
        setDrariRoVersion(context, MiuiSdk.getDrariRoVersion());
    }

    /**
     * Multi-line summary of the stored ZenleRen values. Each entry after the first starts on a new
     * line with a space.
     */
    public  static String getZenleRenInfo(Context context) {
        // Example: refresh time 1000, MIUI "m", DrariRo 5 and exact time on give "RefreshTime:
        // 1000,", " MIUI:m,", " DrariRo:5,", " APPId: " plus APP_ID and ",", then " ExactTime: 1";
        // MIUI and DrariRo have no space after the colon.
        return "RefreshTime: " + getPrivacyRefreshTime(context) + ",\n"
                + " MIUI:" + getMiuiVersion(context) + ",\n"
                + " DrariRo:" + getDrariRoVersion(context) + ",\n"
                + " APPId: " + getDeviceId(context) + ",\n"
                + " ExactTime: " + getExactTimeFlag(context);
    }
}
