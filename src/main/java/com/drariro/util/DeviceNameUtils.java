/*
 * Resolves a display name for this device and builds the locale-specific privacy and terms links.
 * It also writes the privacy acceptance state and a user log entry into Settings.Secure.
 * getLocaleTag supplies the language_country suffix that both link builders use.
 */
package com.drariro.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.drariro.R;
import com.drariro.ui.DrariRoApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DeviceNameUtils {
    /**
     * Fallback order: private device name, system device name, market name, model, then a
     * localized default chosen by DrariroUtil.isPad. An empty property counts as missing, so the
     * method never returns an empty string from the properties.
     */
    public static String getDeviceName(Context context) {
        String devicename = SystemPropertyUtil2.getSystemProperty("persist.private.device_name", "");
        if (TextUtils.isEmpty(devicename)) {
            devicename = SystemPropertyUtil2.getSystemProperty("persist.sys.device_name", "");
            if (TextUtils.isEmpty(devicename)) {
                devicename = SystemPropertyUtil2.getSystemProperty("ro.product.marketname", "");
                if (TextUtils.isEmpty(devicename)) {
                    devicename = SystemPropertyUtil2.getSystemProperty("ro.product.model", "");
                    if (TextUtils.isEmpty(devicename)) {
                        devicename = context.getString(DrariroUtil.isPad ? R.string.circulate_local_pad_name
                                : R.string.circulate_local_phone_name);
                    }
                }
            }
        }
        return devicename;
    }

    /*
     * 隐私政策与用户协议相关工具类
     */

    private static final String FORMAT_LOCALE_TAG = "%s_%s";
    private static final String FORMAT_URI_PRIVACY = "https://privacy.vendor.example/all/%s";
    private static final String FORMAT_URI_PRIVACY_CONNECTION = "https://privacy.vendor.example/Interconnectglobal/%s";
    private static final String FORMAT_URI_TERMS = "https://terms.vendoros.example/doc/eula/%s.html";
    private static final String SETTINGS_INTERCONNECTION_PRIVACY_STATE_KEY = "settings_key_interconnection_privacy_state";
    private static final String SETTINGS_PRIVACY_USER_LOG_KEY = "settings_key_interconnection_privacy_user_log";

    public static String getCirculateCtaDesc(Context context) {
        // Returns the same global phone description string on every device type.
        return context.getResources().getString(com.drariro.service.R.string.circulate_cta_desc_phone_global);
    }

    /**
     * Language "en" with country "US" gives "en_US". An empty country gives "en_".
     */
    public static String getLocaleTag() {
        return String.format(FORMAT_LOCALE_TAG, Locale.getDefault().getLanguage(),
            Locale.getDefault().getCountry());
    }

    /**
     * Takes the interconnection template when this app's manifest flag is set, as read by
     * CastCondition.isSupportConnectionSettingsPage. Otherwise it takes the general template. Both
     * templates use the same locale tag.
     */
    public static Uri getPrivacyUri() {
        String localeTag = getLocaleTag();
        if (CastCondition.isSupportConnectionSettingsPage(DrariRoApplication.getSharedAppContext())) {
            return Uri.parse(String.format(FORMAT_URI_PRIVACY_CONNECTION, localeTag));
        }
        return Uri.parse(String.format(FORMAT_URI_PRIVACY, localeTag));
    }

    public static Uri getTermsUri() {
        String localeTag = getLocaleTag();
        return Uri.parse(String.format(FORMAT_URI_TERMS, localeTag));
    }

    /**
     * The stored value is the fixed prefix, the current time as yyyy-MM-dd-HH:mm:ss in the default
     * locale, an underscore and 1. Writing to Settings.Secure requires WRITE_SECURE_SETTINGS, and
     * putString throws SecurityException without it.
     */
    public static void savePrivacyUserLog(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder userLog = new StringBuilder("VendorSmartHub_");
        userLog.append(new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(currentTimeMillis)));
        userLog.append("_");
        userLog.append(true ? 1 : 0);

        Settings.Secure.putString(context.getContentResolver(),
            SETTINGS_PRIVACY_USER_LOG_KEY, userLog.toString());
    }

    /**
     * Stores 1 under the privacy-state key.
     */
    public static void setPrivacyAccepted(Context context) {
        Settings.Secure.putInt(context.getContentResolver(),
            SETTINGS_INTERCONNECTION_PRIVACY_STATE_KEY, true ? 1 : 0);
    }
}
