/*
 * A Gson target for a rules file: a version number, a description and the "rules" object, kept as
 * an untyped map.
 */
package com.xiaomi.resource.lock.common;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceConfig {
    /**
     * Defaults to 0 when the JSON has no version, so any stored config with a version of 1 or more
     * wins RulesManager's comparison.
     */
    @SerializedName("version") private int version;
    @SerializedName("desc") String description;
    /*规则体*/
    @SerializedName("rules")
    private Map<String, Object> ruleMap = new ConcurrentHashMap<>();

    /**
     * Returns the raw live map, so callers see and share any changes made to it.
     */
    public Map getRuleMap() {
        return ruleMap;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ResourceConfig{" +
                "version='" + version + '\'' +
                ", desc='" + description + '\'' +
                ", conflictRulesMap=" + ruleMap +
                '}';
    }
}
