/*
 * Builds the mirror-state JSON text, {"rsm":1} for true and {"rsm":0} for false, and logs the text
 * and its UTF-8 byte length.
 */
package com.xiaomi.melmeza.utils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description Json 工具类
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    public static String getMirrorState(boolean status) {
        LogUtil.i(TAG, "getMirrorState:" + status);
        String devJson = null;
        JSONObject json = new JSONObject();
        try {
            if (status) {
                json.putOpt("rsm", 1);
            } else {
                json.putOpt("rsm", 0);
            }
        } catch (JSONException e) {
            // This call resolves to the Throwable overload of LogUtil.e.
            LogUtil.e(TAG, "getMirrorState", e);
            // In that case the result is null.
            return devJson;
        }
        devJson = json.toString();
        LogUtil.i(TAG, "getMirrorState:" + devJson);
        LogUtil.i(TAG, "getMirrorState:" + devJson.getBytes(StandardCharsets.UTF_8).length);
        return devJson;
    }
}
