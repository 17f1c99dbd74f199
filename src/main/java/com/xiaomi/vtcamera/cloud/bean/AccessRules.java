/*
 * Gson-mapped holder for an access rules document: a version string, a status code with its
 * message, a list of device policy strings and a list of per-package policies. Gson fills the
 * fields from the annotated JSON keys, and the getters only read them.
 */
package com.xiaomi.vtcamera.cloud.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessRules {
    @SerializedName(value = "version")
    private String version;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "msg")
    private String msg;
    @SerializedName(value = "device_policy")
    private List<String> devicePolicy;
    @SerializedName(value = "package_policy")
    private List<PackagePolicy> packagePolicy;

    public List<String> getDevicePolicy() {
        return devicePolicy;
    }

    public String getMsg() {
        return msg;
    }

    public List<PackagePolicy> getPackagePolicy() {
        return packagePolicy;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
