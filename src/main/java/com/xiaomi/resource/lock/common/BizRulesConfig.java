package com.xiaomi.resource.lock.common;

import com.google.gson.annotations.SerializedName;

/**
 * The business conflict rules, read as JSON from the app's assets or from preferences; the one
 * with the higher version is used.
 */
public class BizRulesConfig {
    /**
     * Stays 0 when the JSON has no "version" field.
     */
    @SerializedName("version") private int version;

    public int getVersion() {
        return version;
    }
}
