/*
 * Reads rule text from two places: a file in the app's assets, or the string stored under a key in
 * the private SharedPreferences file "newest_rules". Both return an empty string when nothing is
 * found, so callers can test with isEmpty.
 */
package com.xiaomi.resource.lock.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ConflictRulesUtils {

    private static final String TAG = "ConflictRulesUtils";

    /*从assets获取指定路径的文件内容，失败时返回空串*/
    public static String readAssetFile(Context context, String filePath) {
        StringBuilder content = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(filePath);
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            String str;
            // readLine drops line terminators and nothing is added back, so the lines are joined
            // directly: "{\n}" becomes "{}".
            while((str = br.readLine()) != null) {
                content.append(str);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "readConflictRules: " + e);
            return "";
        }
        return content.toString();
    }

    /**
     * Static synchronized, so calls lock on the class object; the default "" is returned when the
     * key was never stored.
     */
    public static synchronized String readNewestRule(Context context, String fileName) {
        return context.getSharedPreferences("newest_rules", Context.MODE_PRIVATE).getString(fileName, "");
    }

}
