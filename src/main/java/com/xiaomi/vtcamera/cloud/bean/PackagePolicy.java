/*
 * Gson-mapped policy for one package: its name, its signature strings, and allow and block lists
 * of RuleCase entries. The getters return the parsed lists as they are held, so an absent JSON key
 * leaves that getter returning null.
 */
package com.xiaomi.vtcamera.cloud.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackagePolicy {

    @SerializedName(value = "packageName")
    private String packageName;
    @SerializedName(value = "signatures")
    private List<String> signatures;
    @SerializedName(value = "allow_list")
    private List<RuleCase> allowList;
    @SerializedName(value = "block_list")
    private List<RuleCase> blockList;
    public List<RuleCase> getAllowList() {
        return allowList;
    }

    public List<RuleCase> getBlockList() {
        return blockList;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getSignatures() {
        return signatures;
    }
}
