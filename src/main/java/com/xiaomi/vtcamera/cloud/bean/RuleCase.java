/*
 * Gson-mapped single rule inside a package policy's allow or block list. It holds app version
 * fields kept as strings, target SDK, activity name, camera API, a feature bit field and target
 * device names, all exposed read-only.
 */
package com.xiaomi.vtcamera.cloud.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RuleCase {
    @SerializedName(value = "versionCode")
    private String versionCode;

    @SerializedName(value = "versionName")
    private String versionName;

    @SerializedName(value = "targetSdkVersion")
    private String targetSdkVersion;

    @SerializedName(value = "activityName")
    private String activityName;

    @SerializedName(value = "cameraApi")
    private String cameraApi;

    /**
     * Starts at 0, so a rule without this key reports no features; Gson keeps this initializer
     * when the key is absent because the class has a no-arg constructor.
     */
    @SerializedName(value = "supportedFeatures")
    private int supportedFeatures = 0x0;
    @SerializedName(value = "targetDevices")
    private List<String> targetDevices;

    public String getActivityName() { return activityName; }
    public String getCameraApi() { return cameraApi; }

    public int getSupportedFeatures() { return supportedFeatures; }

    public List<String> getTargetDevices() { return targetDevices; }

    public String getTargetSdkVersion() { return targetSdkVersion; }

    public String getVersionCode() { return versionCode; }

    public String getVersionName() { return versionName; }

    @Override
    public String toString() {
        // targetDevices is left out of this text form.
        return "RuleCase{" + "versionCode='" + versionCode + '\'' + ", versionName='" + versionName + '\'' + ", targetSdkVersion='" + targetSdkVersion + '\'' + ", activityName='" + activityName + '\'' + ", cameraApi='" + cameraApi + '\'' + ", supportedFeatures=" + supportedFeatures + '}';
    }
}
