/*
 * Immutable value describing one handoff task on this side: the task and its device, the session
 * it belongs to, the requesting device and the app being handed off. To create one, fill the
 * public fields of the nested builder and call build, which rejects missing required references;
 * the constructor then copies each builder field once. equals and hashCode cover every field, so
 * two details with identical contents compare and hash as equal.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.common.MissParamsException;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;

import java.util.Objects;

public final class LocalHandoffTaskDetail {
    @NonNull
    public final String appIcon;
    @NonNull
    public final String appName;
    @NonNull
    public final String appPackageName;
    @NonNull
    public final DeviceSummary requestDevice;

    public final int sessionAppId;
    @Nullable
    public final String sessionDeeplink;
    public final int sessionId;
    public final int sessionScheme;
    public final int sessionState;
    @NonNull
    public final DeviceSummary taskDevice;
    public final long lastActiveTime;
    public final int taskId;

    /**
     * Copies the builder's fields without checks; the non-null guarantees on the reference fields
     * rely on the builder having passed the checks in build.
     */
    public LocalHandoffTaskDetail(LocalHandoffTaskDetailBuilder builder) {
        this.taskId = builder.taskId;
        this.taskDevice = builder.taskDevice;
        this.sessionId = builder.sessionId;
        this.sessionScheme = builder.sessionScheme;
        this.sessionState = builder.sessionState;
        this.sessionAppId = builder.sessionAppId;
        this.sessionDeeplink = builder.sessionDeeplink;
        this.requestDevice = builder.requestDevice;
        this.appPackageName = builder.appPackageName;
        this.appName = builder.appName;
        this.appIcon = builder.appIcon;
        this.lastActiveTime = builder.lastActiveTime;
    }

    @Override
    public boolean equals(Object object) {
        boolean z = true;
        if (this == object) {
            return true;
        }
        if (object == null || LocalHandoffTaskDetail.class != object.getClass()) {
            return false;
        }
        LocalHandoffTaskDetail localHandoffTaskDetail = (LocalHandoffTaskDetail) object;
        // Any differing field makes the objects unequal; sessionDeeplink is compared with
        // Objects.equals because it is the only reference that may be null, while the others are
        // dereferenced directly.
        if (this.taskId != localHandoffTaskDetail.taskId || this.sessionId != localHandoffTaskDetail.sessionId
                || this.sessionScheme != localHandoffTaskDetail.sessionScheme
                || this.sessionState != localHandoffTaskDetail.sessionState
                || this.sessionAppId != localHandoffTaskDetail.sessionAppId
                || this.lastActiveTime != localHandoffTaskDetail.lastActiveTime
                || !this.taskDevice.equals(localHandoffTaskDetail.taskDevice)
                || !Objects.equals(this.sessionDeeplink, localHandoffTaskDetail.sessionDeeplink)
                || !this.requestDevice.equals(localHandoffTaskDetail.requestDevice)
                || !this.appPackageName.equals(localHandoffTaskDetail.appPackageName)
                || !this.appName.equals(localHandoffTaskDetail.appName)
                || !this.appIcon.equals(localHandoffTaskDetail.appIcon)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, which keeps the two consistent;
        // Objects.hash accepts the null deeplink.
        return Objects.hash(Integer.valueOf(this.taskId), this.taskDevice,
                Integer.valueOf(this.sessionId), Integer.valueOf(this.sessionScheme),
                Integer.valueOf(this.sessionState), Integer.valueOf(this.sessionAppId),
                this.sessionDeeplink, this.requestDevice, this.appPackageName, this.appName,
                this.appIcon, Long.valueOf(this.lastActiveTime));
    }

    @Override
    @NonNull
    public String toString() {
        // Includes every field; string-valued ones are quoted, so a null deeplink prints as null
        // inside the quotes.
        return "LocalHandoffTaskDetail{taskId=" + this.taskId + ", taskDevice=" + this.taskDevice
                + ", sessionId=" + this.sessionId + ", sessionScheme=" + this.sessionScheme
                + ", sessionState=" + this.sessionState + ", sessionAppId=" + this.sessionAppId
                + ", sessionDeeplink='" + this.sessionDeeplink + '\''
                + ", requestDevice=" + this.requestDevice + ", appPackageName='"
                + this.appPackageName + '\'' + ", appName='" + this.appName + '\''
                + ", appIcon='" + this.appIcon + '\'' + ", lastActiveTime=" + this.lastActiveTime
                + '}';
    }

    /**
     * Mutable staging object whose fields are assigned directly and default to null, 0 or 0L until
     * set; the int and long fields are never checked, so an unset id stays 0.
     */
    public static final class LocalHandoffTaskDetailBuilder {
        public String appIcon;
        public String appName;
        public String appPackageName;
        public DeviceSummary requestDevice;
        public int sessionAppId;
        public String sessionDeeplink;
        public int sessionId;
        public int sessionScheme;
        public int sessionState;
        public DeviceSummary taskDevice;
        public long lastActiveTime;
        public int taskId;

        @NonNull
        public LocalHandoffTaskDetail build() throws MissParamsException {
            // Only the five reference fields marked NonNull on the detail are required;
            // sessionDeeplink may stay null.
            if (this.taskDevice == null || this.requestDevice == null
                    || this.appPackageName == null || this.appName == null
                    || this.appIcon == null) {
                throw new MissParamsException("miss non null params");
            }
            return new LocalHandoffTaskDetail(this);
        }
    }
}
