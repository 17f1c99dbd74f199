/*
 * Immutable record of an app's pid, uid and package name, built through the nested Builder, whose
 * setters chain and whose build copies the current values into a new AppInfo.
 */
package com.xiaomi.dist.universalclipboardservice.identity;

import androidx.annotation.NonNull;

public class AppInfo {
    private final int mPid;

    private final int mUid;

    private final String mPackageName;

    /**
     * Values are read through the builder's getters; fields never set stay at their defaults, so
     * an empty Builder yields pid 0, uid 0 and a null package name.
     */
    private AppInfo(@NonNull Builder builder) {
        mPid = builder.getPid();
        mUid = builder.getUid();
        mPackageName = builder.getPackageName();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPid() {
        return mPid;
    }

    public int getUid() {
        return mUid;
    }

    @NonNull
    @Override
    public String toString() {
        return "AppInfo[PackageName = " + getPackageName() + " pid = " + getPid() + " uid = " + getUid() + "]";
    }

    /**
     * Mutable and reusable: each build call snapshots the fields set so far, and later setter
     * calls do not change AppInfo objects already built.
     */
    public static class Builder {
        private String packageName;

        private int pid;

        private int uid;

        public AppInfo build() {
            return new AppInfo(this);
        }

         public String getPackageName() {
            return packageName;
        }

        public int getPid() {
            return pid;
        }

        public int getUid() {
            return uid;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setUid(int uid) {
            this.uid = uid;
            return this;
        }
    }
}
