/*
 * Value holder for one app entry with a package name, alias, display name, order and used flag,
 * all set by the constructor. Only the alias can change afterwards. toString prints every field
 * except the alias.
 */
package com.evlerio.quasanix.rc_sdk;

public class AppInfo2 {
    private String packageName;
    private String alias;
    private String appName;
    private int order;
    private boolean used;

    public AppInfo2(String packageName, String appAlias, String appName, int order, boolean isUsed) {
        this.packageName = packageName;
        this.alias = appAlias;
        this.appName = appName;
        this.order = order;
        this.used = isUsed;
    }

    public String getAppName() {
        return appName;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // The output is labelled "AppInfo" and the used flag is printed as "isUsed", so the labels
        // differ from the class and field names.
        return "AppInfo{packageName='" + this.packageName + '\'' + ", appName='" + this.appName + '\''
                + ", order=" + this.order + ", isUsed=" + this.used + '}';
    }
}
