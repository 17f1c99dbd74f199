/*
 * Immutable description of an application identified by app id, signature and platform type, plus
 * a flags int that is stored but left out of equality. Instances are made only through the
 * Builder. Its build passes the fields straight to the private constructor, where a null app id or
 * signature throws NullPointerException.
 */
package com.xiaomi.continuity.netbus.appinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class AppInfo {

    @NonNull
    private final String mAppId;

    private final int mPlatformType;

    @NonNull
    private final String mSignature;

    private final int mFlags;

    /**
     * The null checks run here rather than in the Builder setters, so an unset id or signature
     * surfaces as an exception from build.
     */
    private AppInfo(@NonNull String appId, int platformType, @NonNull String signature,
            int flags) {
        Objects.requireNonNull(appId, "appId must not be null");
        Objects.requireNonNull(signature, "signature must not be null");
        mAppId = appId;
        mPlatformType = platformType;
        mSignature = signature;
        mFlags = flags;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        // A null argument fails the instanceof test and yields false.
        if (!(object instanceof AppInfo)) {
            return false;
        }
        AppInfo inObject = (AppInfo) object;
        // Flags are not compared, so two values that differ only in flags are equal. hashCode
        // hashes the same three fields to stay consistent with this.
        if (!inObject.getAppId().equals(mAppId)) {
            return false;
        }
        if (!inObject.getSignature().equals(mSignature)) {
            return false;
        }
        return inObject.getPlatformType() == mPlatformType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAppId, mSignature, mPlatformType);
    }

    public static final class Builder {
        private String mAppId;
        private int mPlatformType;
        private String mSignature;
        private int mFlags;

        public Builder() {

        }

        /** 构造 */
        public AppInfo build() {
            return new AppInfo(mAppId, mPlatformType, mSignature, mFlags);
        }

        /** 设置appId */
        public Builder setAppId(@NonNull String appId) {
            mAppId = appId;
            return this;
        }

        /** 设置flags */
        public Builder setFlags(int flags) {
            mFlags = flags;
            return this;
        }

        /** 设置platformType */
        public Builder setPlatformType(int platformType) {
            mPlatformType = platformType;
            return this;
        }

        /** 设置signature */
        public Builder setSignature(@NonNull String signature) {
            mSignature = signature;
            return this;
        }
    }

    /**
     * 获取appId
     */
    @NonNull
    public String getAppId() {
        return mAppId;
    }

    /**
     * 获取flag
     */
    public int getFlags() {
        return mFlags;
    }

    /**
     * 获取platformType
     */
    public int getPlatformType() {
        return mPlatformType;
    }

    /**
     * 获取signature
     */
    @NonNull
    public String getSignature() {
        return mSignature;
    }

    @NonNull
    @Override
    public String toString() {
        // The signature and flags are left out of the text.
        return "appId=" + mAppId + ", platformType=" + mPlatformType;
    }
}
