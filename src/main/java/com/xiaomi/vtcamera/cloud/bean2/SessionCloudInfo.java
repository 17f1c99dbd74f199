/*
 * Per-session configuration parsed from JSON with Gson. It holds a version-code rule, a feature
 * bit field, three optional layout grids and a camera-switching flag. parse builds an instance,
 * and checkAppVersion tests an app's version code against the rule.
 */
package com.xiaomi.vtcamera.cloud.bean2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * for camera session, parsed from json.
 *
 */
public class SessionCloudInfo {
    private final static String TAG = "SessionCloudInfo";
    private static final String MATCH_RULE_KEYWORD_IGNORE = "__ignore__";

    @SerializedName("versionCode")
    public String versionCode;

    @SerializedName("supportedFeatures")
    public int supportedFeatures;

    @SerializedName("layout")
    public int[][] layout;

    @SerializedName("layout-port")
    public int[][] layoutPort;

    @SerializedName("layout-land")
    public int[][] layoutLand;

    @SerializedName("isCameraSwitchingInSameApp")
    public boolean isCameraSwitchingInSameApp;

    /**
     * Returns null for null or empty input; malformed JSON makes Gson throw.
     */
    public static SessionCloudInfo parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(content, SessionCloudInfo.class);
    }

    /**
     * "__ignore__" matches any code; "N+" means at least N, "N-" means at most N, "A:B" is an
     * inclusive range and a plain "N" must match exactly. For example, rule "100:200" with vc 150
     * returns true, and "300+" with vc 150 returns false. Non-numeric parts throw
     * NumberFormatException.
     */
    public boolean checkAppVersion(long vc) {
        if (TextUtils.isEmpty(versionCode)) {
            return false;
        }
        if (MATCH_RULE_KEYWORD_IGNORE.equals(versionCode)) {
            return true;
        }
        // Only the first comma-separated entry is checked, so rule "100,200" with vc 200 returns
        // false.
        String[] checkVersionCodes = versionCode.split(",");
        if (checkVersionCodes.length > 0) {
            String[] vcs = checkVersionCodes[0].split(":");
            if (vcs.length == 1) {
                if (vcs[0].endsWith("+")) {
                    return vc >= Long.parseLong(vcs[0].substring(0, vcs[0].length() - 1));
                } else if (vcs[0].endsWith("-")) {
                    return vc <= Long.parseLong(vcs[0].substring(0, vcs[0].length() - 1));
                } else {
                    return vc == Long.parseLong(vcs[0]);
                }
            } else if (vcs.length == 2) {
                long min = Long.parseLong(vcs[0]);
                return vc <= Long.parseLong(vcs[1]) && vc >= min;
            } else {
                // Three or more colon-separated parts, such as "1:2:3", are rejected here.
                throw new IllegalStateException("invalid json config file");
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "SessionCloudInfo{" +
                "versionCode='" + versionCode + '\'' +
                ", supportedFeatures=" + supportedFeatures +
                ", layout=" + Arrays.deepToString(layout) +
                ", layoutPort=" + Arrays.deepToString(layoutPort) +
                ", layoutLand=" + Arrays.deepToString(layoutLand) +
                '}';
    }
}
