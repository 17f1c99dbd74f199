/*
 * Stores small app data in two places: a private shared-preferences file with one fixed name, and
 * private app-internal files named by a caller-chosen key. Text saved under a key by
 * saveDataToLocal can be read back as a JSON object by loadDataFromLocal. Neither method throws;
 * failures are printed and swallowed.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class DataUtils {
    
    /**
     * This is the name of the private preferences file; changing it would make previously stored
     * preferences unreachable.
     */
    private static final String KEY_SHARED_PREFERENCE = "MiTVAssistant";
    
    public static final String PREFERENCE_KEY_SUPPORT_3RD_VIDEO = "support_3rd_video";

    public static final String PREFERENCE_KEY_USED_NEW_SEARCH = "search_new_function";
    
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(KEY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }
    
    /**
     * Returns null when the file is missing or unreadable, or when its text is not a JSON object,
     * so callers must check for null.
     */
    public static JSONObject loadDataFromLocal(Context context, String key) {
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        JSONObject json = null;
        try {
            String line = null;
            inputStream = context.openFileInput(key);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // Lines are joined without separators, which JSON tolerates because line breaks
            // between tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            json = new JSONObject(builder.toString());
            inputStream.close();
        } catch (Exception e) {
             e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
    
    public static void saveDataToLocal(Context context, String key, String dataJson) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file with this key rather than appending to it.
            outputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
            // getBytes encodes with the platform default charset, matching the default decoding
            // used by loadDataFromLocal.
            outputStream.write(dataJson.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
