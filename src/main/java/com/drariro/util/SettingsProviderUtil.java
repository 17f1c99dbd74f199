/*
 * Thin wrappers over Settings.Global, Secure and System that log each key and keep exceptions from
 * reaching the caller. Reads return the stored value boxed as Integer, or nDefaultValue when the
 * key is missing or the call throws. Writes return nothing, so a rejected write, for example one
 * lacking permission, is visible only in the log.
 */
package com.drariro.util;

import android.content.ContentResolver;

public abstract class SettingsProviderUtil {

    /**
     * Catching Throwable means even an Error from the lookup yields nDefaultValue.
     */
    public static Integer getGlobalInt(ContentResolver contentResolver, String strKey, int nDefaultValue) {
        DrariRoLog.logDebug("ML::SettingsProviderUtil", "getGlobalInt =[" + strKey + "]");
        try {
            return android.provider.Settings.Global.getInt(contentResolver, strKey, nDefaultValue);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return nDefaultValue;
    }

    public static Integer getSecureInt(ContentResolver contentResolver, String strKey, int nDefaultValue) {
        DrariRoLog.logDebug("ML::SettingsProviderUtil", "getInt =[" + strKey + "] = ");
        try {
            return android.provider.Settings.Secure.getInt(contentResolver, strKey, nDefaultValue);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return nDefaultValue;
    }

    public static Integer getSystemInt(ContentResolver contentResolver, String strKey, int nDefaultValue) {
        DrariRoLog.logDebug("ML::SettingsProviderUtil", "getInt =[" + strKey + "]");
        try {
            return android.provider.Settings.System.getInt(contentResolver, strKey, nDefaultValue);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return nDefaultValue;
    }

    /**
     * true is stored as 1 and false as 0 with putInt, so the value reads back through
     * getSecureInt. A failure is logged at info level and also printed.
     */
    public static void putSecureBoolean(ContentResolver contentResolver, String strKey, boolean bValue) {
        DrariRoLog.logInfoWithTag("ML::SettingsProviderUtil", "putBoolean value[" + strKey + "] = " + bValue);
        try {
            int value = bValue ? 1 : 0;
            android.provider.Settings.Secure.putInt(contentResolver, strKey, value);
        } catch (Exception e) {
            DrariRoLog.logInfoWithTag("ML::SettingsProviderUtil", "Error: putBoolean value[" + strKey + "] : " + e);
            e.printStackTrace();
        }
    }

    /**
     * strValue is written unchanged, and it also appears in the debug log. A failure is printed
     * and otherwise ignored.
     */
    public static void putSecureString(ContentResolver contentResolver, String strKey, String strValue) {
        DrariRoLog.logDebug("ML::SettingsProviderUtil", "putString =[" + strKey + "] = " + strValue);
        try {
            android.provider.Settings.Secure.putString(contentResolver, strKey, strValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
