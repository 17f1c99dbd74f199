/*
 * Reads the cloud-controlled "accessRule" configuration list and returns the first entry whose
 * version is at least VERSION as a JSON string. It returns null when no entry qualifies or when
 * anything fails. getCloudData fetches the list text through MiuiSettingsCompat, findDataByVersion
 * walks the parsed array in order, and greaterOrEqual judges each entry's version.
 */
package com.xiaomi.vtcamera.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.vtcamera.utils.VcsLog;

public class MiCloud {
    private static final String TAG = "MiCloud";
    private static final String CLOUD_DATA_MODULE_SDK = "accessRule";
    public static final String VERSION = "1003";

    public static String getCloudData(Context context) {
        String _data = null;
        try {
            String data = MiuiSettingsCompat.SettingsCloudData.getCloudDataList(context.getContentResolver(),
                    CLOUD_DATA_MODULE_SDK);
            JsonObject _sdk = findDataByVersion(data, VERSION);
            if (_sdk != null) {
                _data = _sdk.toString();
                if (_data.isEmpty()) {
                    _data = null;
                }
            }
        } catch (Exception cloudData) {
            // Any parsing failure ends up here and yields null, for example text that is not a
            // JSON array or an element that is not an object.
            VcsLog.error(TAG, "getCloudData:" + cloudData);

        }
        return _data;
    }

    private static JsonObject findDataByVersion(String data, String version) {
        JsonElement _arr = JsonParser.parseString(data);
        if (_arr != null) {
            for (JsonElement element : _arr.getAsJsonArray()) {
                JsonObject _obj = element.getAsJsonObject();
                if (_obj != null) {
                    JsonElement _version = _obj.get("version");
                    if (_version != null) {
                        String str_version = _version.getAsString();
                        // The first qualifying entry wins even if a later one has a higher
                        // version; for versions 1003 followed by 1005, the 1003 entry is returned.
                        if (greaterOrEqual(str_version, version)) {
                            return _obj;
                        } else {
                            VcsLog.error(TAG, "findDataByVersion: " + str_version + " < " + version);
                        }
                    } else {
                        VcsLog.error(TAG, "findDataByVersion: no version");
                    }
                } else {
                    VcsLog.error(TAG, "findDataByVersion: no string jsonObject");
                }
            }
        }
        return null;
    }

    /**
     * Equal strings match without parsing; otherwise both are compared as longs, so "1004" against
     * "1003" is true and "1002" is false. A non-numeric side such as "1.0" is logged and gives
     * false, and an empty side gives false.
     */
    private static boolean greaterOrEqual(String version, String cmp) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        if (TextUtils.isEmpty(cmp)) {
            return false;
        }

        if (version.equals(cmp)) {
            return true;
        }

        try {
            return Long.parseLong(version) >= Long.parseLong(cmp);
        } catch (NumberFormatException e) {
            VcsLog.error(TAG, "failed to convert string to long");
        }

        return false;
    }
}
