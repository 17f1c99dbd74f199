/*
 * Value object pairing an int version code with a non-null version name; both fields are final and
 * set once in the constructor, and toString prints them together.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

import java.util.Objects;

public class RuntimeVersion {
    @NonNull
    private final String mVersionName;
    private final int mVersionCode;

    public RuntimeVersion(int versionCode, @NonNull String versionName) {
        // A null name fails here with NullPointerException, so getVersionName and toString never
        // see null.
        Objects.requireNonNull(versionName);
        this.mVersionName = versionName;
        this.mVersionCode = versionCode;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @NonNull
    public String getVersionName() {
        return mVersionName;
    }

    @NonNull
    @Override
    public String toString() {
        return "VersionName: " + mVersionName + " VersionCode: " + mVersionCode;
    }
}
