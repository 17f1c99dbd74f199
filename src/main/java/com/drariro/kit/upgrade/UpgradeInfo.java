/*
 * Immutable record of one app's upgrade status: its identity, the new and local version code,
 * name, description and release time, the current UpgradeState, and the cause of the last abnormal
 * exit. Instances are built only through Builder, whose setters each store one value and return
 * the builder for chaining; create copies the current values into a new UpgradeInfo. equals,
 * hashCode and toString all cover the same twelve fields.
 */
package com.drariro.kit.upgrade;

import android.os.Build.VERSION_CODES;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Objects;

/**
 * 设备更新信息的载体
 */
@Keep
@RequiresApi(api = VERSION_CODES.KITKAT)
public final class UpgradeInfo {
    /**
     * 待更新应用的包名.
     */
    public final @NonNull String appIdentify;

    /**
     * 应用名称.
     */
    public final @NonNull String displayName;

    /**
     * 新版本的代码。
     * @see UpgradeInfo#localVersionCode
     */
    public final int newVersionCode;

    /**
     * 新版本的版本名称.
     */
    public final @Nullable String newVersionName;

    /**
     * 新版本的版本描述.
     */
    public final @Nullable String newVersionDescription;

    /**
     * 新版本的发布时间.
     */
    public final long newVersionReleaseTime;

    /**
     * 本地应用的版本代码。
     * @see UpgradeInfo#newVersionCode
     */
    public final int localVersionCode;

    /**
     * 本地应用的版本名称。
     */
    public final @Nullable String localVersionName;

    /**
     * 本地应用的版本描述。
     */
    public final @Nullable String localVersionDescription;

    /**
     * 本地应用的版本发布时间。
     */
    public final long localVersionReleaseTime;

    /**
     * 更新的过程状态。
     * 具体定义查看：{@link UpgradeState}
     */
    public final @UpgradeState int state;

    /**
     * 上次异常退出的时候的退出原因。
     */
    public final String exceptionExitCause;

    /**
     * Copies each builder field at the time of the call, so setters used on the builder afterwards
     * do not change an instance that already exists. Being private, this constructor leaves
     * Builder as the only way to make one.
     */
    private UpgradeInfo(@NonNull final Builder builder) {
        this.appIdentify = builder.appIdentify;
        this.displayName = builder.displayName;
        this.newVersionCode = builder.newVersionCode;
        this.newVersionName = builder.newVersionName;
        this.newVersionDescription = builder.newVersionDescription;
        this.newVersionReleaseTime = builder.newVersionReleaseTime;
        this.localVersionCode = builder.localVersionCode;
        this.localVersionName = builder.localVersionName;
        this.localVersionDescription = builder.localVersionDescription;
        this.localVersionReleaseTime = builder.localVersionReleaseTime;
        this.state = builder.state;
        this.exceptionExitCause = builder.exceptionExitCause;
    }

    /**
     * Fields left unset keep Java defaults: null for strings, 0 for codes and times, and state 0,
     * which is UpgradeState.NONE. For example, new Builder().setAppIdentify("a").create() yields
     * newVersionCode 0, localVersionName null and state NONE. The setters accept null and check
     * nothing, so the NonNull marks on appIdentify and displayName hold only when callers set
     * those two.
     */
    public static
    @Keep
    class Builder {
        String appIdentify;
        String displayName;
        int newVersionCode;
        String newVersionName;
        String newVersionDescription;
        long newVersionReleaseTime;
        int localVersionCode;
        String localVersionName;
        String localVersionDescription;
        long localVersionReleaseTime;
        int state;
        String exceptionExitCause;

        public Builder setAppIdentify(final String packageName) {
            this.appIdentify = packageName;
            return this;
        }

        public Builder setDisplayName(final String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setNewVersionCode(final int versionCode) {
            this.newVersionCode = versionCode;
            return this;
        }

        public Builder setNewVersionName(final String versionName) {
            this.newVersionName = versionName;
            return this;
        }

        public Builder setNewVersionDescription(final String versionDescription) {
            this.newVersionDescription = versionDescription;
            return this;
        }

        public Builder setNewVersionReleaseTime(final long releaseTime) {
            this.newVersionReleaseTime = releaseTime;
            return this;
        }

        public Builder setLocalVersionCode(final int versionCode) {
            this.localVersionCode = versionCode;
            return this;
        }

        public Builder setLocalVersionName(final String versionName) {
            this.localVersionName = versionName;
            return this;
        }

        public Builder setLocalVersionDescription(final String versionDescription) {
            this.localVersionDescription = versionDescription;
            return this;
        }

        public Builder setLocalVersionReleaseTime(final long releaseTime) {
            this.localVersionReleaseTime = releaseTime;
            return this;
        }

        /**
         * Accepts any int; UpgradeState defines only the values 0 to 6.
         */
        public Builder setState(final int state) {
            this.state = state;
            return this;
        }

        public Builder setExceptionExitCause(final String exceptionExitCause) {
            this.exceptionExitCause = exceptionExitCause;
            return this;
        }

        /**
         * Can be called repeatedly. Each call returns a new instance with the builder's values at
         * that moment, so one builder can produce several variants.
         */
        public UpgradeInfo create() {
            return new UpgradeInfo(this);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes; because the class is final, this matches an instanceof test once
        // null is handled first.
        if ((o == null) || (UpgradeInfo.class != o.getClass())) {
            return false;
        }
        final UpgradeInfo that = (UpgradeInfo) o;
        // The primitive fields are compared first because those checks are cheap. appIdentify and
        // displayName call equals directly, so they must be non-null on this instance. The
        // nullable fields go through Objects.equals, where two nulls count as equal.
        return (this.newVersionCode == that.newVersionCode)
                && (this.newVersionReleaseTime == that.newVersionReleaseTime)
                && (this.localVersionCode == that.localVersionCode)
                && (this.localVersionReleaseTime == that.localVersionReleaseTime)
                && (this.state == that.state)
                && this.appIdentify.equals(that.appIdentify)
                && this.displayName.equals(that.displayName)
                && Objects.equals(this.newVersionName, that.newVersionName)
                && Objects.equals(this.newVersionDescription, that.newVersionDescription)
                && Objects.equals(this.localVersionName, that.localVersionName)
                && Objects.equals(this.localVersionDescription, that.localVersionDescription)
                && Objects.equals(this.exceptionExitCause, that.exceptionExitCause);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances give equal hashes.
        // Objects.hash boxes the primitives into a varargs array.
        return Objects.hash(
                this.appIdentify,
                this.displayName,
                this.newVersionCode,
                this.newVersionName,
                this.newVersionDescription,
                this.newVersionReleaseTime,
                this.localVersionCode,
                this.localVersionName,
                this.localVersionDescription,
                this.localVersionReleaseTime,
                this.state,
                this.exceptionExitCause);
    }

    @Override
    public String toString() {
        // Null strings print inside the quotes, so an unset newVersionName appears as
        // newVersionName='null'.
        return "UpgradeInfo{" +
                "appIdentify='" + appIdentify + '\'' +
                ", displayName='" + displayName + '\'' +
                ", newVersionCode=" + newVersionCode +
                ", newVersionName='" + newVersionName + '\'' +
                ", newVersionDescription='" + newVersionDescription + '\'' +
                ", newVersionReleaseTime=" + newVersionReleaseTime +
                ", localVersionCode=" + localVersionCode +
                ", localVersionName='" + localVersionName + '\'' +
                ", localVersionDescription='" + localVersionDescription + '\'' +
                ", localVersionReleaseTime=" + localVersionReleaseTime +
                ", state=" + state +
                ", exceptionExitCause='" + exceptionExitCause + '\'' +
                '}';
    }
}
