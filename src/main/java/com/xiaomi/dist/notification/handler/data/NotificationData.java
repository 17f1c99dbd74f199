package com.xiaomi.dist.notification.handler.data;

import android.app.PendingIntent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One relayed notification to show on this device, with the device that posted it.
 */
public final class NotificationData {
    private final SourceDeviceInfo sourceDeviceInfo;
    private final int notificationUid;
    private final String appIdentifier;
    private final String title;
    private final String subtitle;
    private final String message;
    private final String date;
    private final String positiveActionLabel;
    private final String negativeActionLabel;
    @Nullable
    private final String verifyCode;
    @Nullable
    private final PendingIntent pendingIntent;

    private NotificationData(Builder b) {
        sourceDeviceInfo = b.sourceDeviceInfo;
        notificationUid = b.notificationUid;
        appIdentifier = b.appIdentifier;
        title = b.title;
        subtitle = b.subtitle;
        message = b.message;
        date = b.date;
        positiveActionLabel = b.positiveActionLabel;
        negativeActionLabel = b.negativeActionLabel;
        verifyCode = b.verifyCode;
        pendingIntent = b.pendingIntent;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A copy of this notification with the message body replaced.
     */
    @NonNull
    public NotificationData updataNotificationMessage(String newMessage) {
        Builder b = toBuilder();
        b.message = newMessage;
        return b.build();
    }

    private Builder toBuilder() {
        Builder b = new Builder().setDeviceInfo(sourceDeviceInfo).setNotificationUid(notificationUid)
                .setAppIdentifier(appIdentifier).setTitle(title).setSubtitle(subtitle)
                .setMessage(message).setDate(date).setPositiveActionLabel(positiveActionLabel)
                .setNegativeActionLabel(negativeActionLabel).setVerifyCode(verifyCode);
        return b.setPendingIntent(pendingIntent);
    }

    public SourceDeviceInfo sourceDeviceInfo() {
        return sourceDeviceInfo;
    }

    public int notificationUid() {
        return notificationUid;
    }

    public String appIdentifier() {
        return appIdentifier;
    }

    public String title() {
        return title;
    }

    public String subtitle() {
        return subtitle;
    }

    public String message() {
        return message;
    }

    public String date() {
        return date;
    }

    public String positiveActionLabel() {
        return positiveActionLabel;
    }

    public String negativeActionLabel() {
        return negativeActionLabel;
    }

    @Nullable
    public String verifyCode() {
        return verifyCode;
    }

    @Nullable
    public PendingIntent pendingIntent() {
        return pendingIntent;
    }

    @NonNull
    @Override
    public String toString() {
        return "NotificationData{device=" + sourceDeviceInfo + ", uid=" + notificationUid
                + ", app=" + appIdentifier + ", date=" + date + '}';
    }

    public static final class Builder {
        private SourceDeviceInfo sourceDeviceInfo;
        private int notificationUid;
        private String appIdentifier;
        private String title;
        private String subtitle;
        private String message;
        private String date;
        private String positiveActionLabel;
        private String negativeActionLabel;
        private String verifyCode;
        private PendingIntent pendingIntent;

        public Builder setDeviceInfo(SourceDeviceInfo deviceInfo) {
            sourceDeviceInfo = deviceInfo;
            return this;
        }

        public Builder setNotificationUid(int uid) {
            notificationUid = uid;
            return this;
        }

        public Builder setAppIdentifier(String appId) {
            appIdentifier = appId;
            return this;
        }

        public Builder setTitle(String value) {
            title = value;
            return this;
        }

        public Builder setSubtitle(String value) {
            subtitle = value;
            return this;
        }

        public Builder setMessage(String value) {
            message = value;
            return this;
        }

        public Builder setDate(String value) {
            date = value;
            return this;
        }

        public Builder setPositiveActionLabel(String value) {
            positiveActionLabel = value;
            return this;
        }

        public Builder setNegativeActionLabel(String value) {
            negativeActionLabel = value;
            return this;
        }

        public Builder setVerifyCode(String value) {
            verifyCode = value;
            return this;
        }

        public Builder setPendingIntent(PendingIntent value) {
            pendingIntent = value;
            return this;
        }

        public NotificationData build() {
            return new NotificationData(this);
        }
    }
}
