/*
 * Holds one transferred notification, built through its nested Builder. The builder gathers values
 * either one setter at a time or all at once from a parsed map, and build() hands it to the
 * private constructor, which null-checks seven string fields. Every field carries @Expose, and the
 * message itself has no setters.
 */
package com.xiaomi.dist.notification.common.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public final class NotificationMessage implements Serializable {

    @Expose
    private int messageNumber;

    @Expose
    @NonNull
    private String title;

    @Expose
    @NonNull
    private String content;

    @Expose
    @NonNull
    private String senderDeviceId;

    @Expose
    @NonNull
    private String targetDeviceId;

    @Expose
    @NonNull
    private String packageName;

    @Expose
    private int notificationId;

    @Expose
    @NonNull
    private String deviceName;

    @Expose
    @NonNull
    private String notificationKey;

    @Expose
    @Nullable
    private String category;

    @Expose
    @Nullable
    private String verifyCode;

    /**
     * The map-based builder setter never fills this, so it stays 0 unless setTimestamp is called.
     */
    @Expose
    private long timestamp;

    /**
     * Throws NullPointerException if the title, content, sender or target id, package name, device
     * name or notification key is missing. category and verifyCode may stay null, and the numeric
     * fields default to 0.
     */
    private NotificationMessage(Builder builder) {
        this.messageNumber = builder.messageNumber;
        this.title = Objects.requireNonNull(builder.title);
        this.content = Objects.requireNonNull(builder.content);
        this.senderDeviceId = Objects.requireNonNull(builder.senderDeviceId);
        this.targetDeviceId = Objects.requireNonNull(builder.targetDeviceId);
        this.packageName = Objects.requireNonNull(builder.packageName);
        this.notificationId = builder.notificationId;
        this.deviceName = Objects.requireNonNull(builder.deviceName);
        this.notificationKey = Objects.requireNonNull(builder.notificationKey);
        this.category = builder.category;
        this.verifyCode = builder.verifyCode;
        this.timestamp = builder.timestamp;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    @NonNull
    public String getDeviceName() {
        return deviceName;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @NonNull
    public String getNotificationKey() {
        return notificationKey;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    @NonNull
    public String getSenderDeviceId() {
        return senderDeviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getVerifyCode() {
        return verifyCode;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out title, content, verifyCode and timestamp, and prints category without quotes,
        // so an unset category reads "category=null".
        return "NotificationMessage{" + "messageNumber=" + messageNumber + ", senderDeviceId=" + "'" +
                senderDeviceId + '\'' + ", " + "targetDeviceId='" + targetDeviceId + '\'' + ", packageName='" +
                packageName + '\'' + ", notificationId=" + notificationId + ", deviceName='" + deviceName +
                '\'' + ", notificationKey='" + notificationKey + '\'' + ", category=" + category + '}';
    }

    /**
     * Fields start at null or 0, and each setter returns this so calls can be chained; nothing is
     * checked until build().
     */
    public static class Builder {
        private int messageNumber;
        private String title;
        private String content;
        private String senderDeviceId;
        private String targetDeviceId;
        private String packageName;
        private int notificationId;
        private String deviceName;
        private String notificationKey;
        private String category;
        private String verifyCode;
        private long timestamp;

        /**
         * A builder can be built more than once, and each call makes a new message from its
         * current values.
         */
        public NotificationMessage build() {
            return new NotificationMessage(this);
        }

        /**
         * Null is allowed here; for the required fields a null is caught only at build().
         */
        public Builder setCategory(@Nullable String category) {
            this.category = category;
            return this;
        }

        public Builder setContent(@NonNull String content) {
            this.content = content;
            return this;
        }

        public Builder setDeviceName(@NonNull String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setMessageNumber(int messageNumber) {
            this.messageNumber = messageNumber;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setNotificationKey(@NonNull String notificationKey) {
            this.notificationKey = notificationKey;
            return this;
        }

        /**
         * 根据消息数据Map设置各字段，数字以Double存放
         *
         * @param messageMap 消息数据
         * @return Builder
         */
        public Builder setNotificationMessage(@NonNull Map<?, ?> messageMap) {
            // Numbers in the map must be Double objects, as Gson yields when it parses JSON into a
            // Map, so 3.0 becomes 3 and 7.9 becomes 7. An absent key throws NullPointerException,
            // and an Integer value throws ClassCastException.
            this.messageNumber = ((Double) Objects.requireNonNull(messageMap.get("messageNumber"))).intValue();
            // String entries are cast directly: an absent key stores null, which build() then
            // rejects for required fields, and a non-String value throws ClassCastException.
            this.title = (String) messageMap.get("title");
            this.content = (String) messageMap.get("content");
            this.senderDeviceId = (String) messageMap.get("senderDeviceId");
            this.targetDeviceId = (String) messageMap.get("targetDeviceId");
            this.packageName = (String) messageMap.get("packageName");
            this.notificationId = ((Double) Objects.requireNonNull(messageMap.get("notificationId"))).intValue();
            this.deviceName = (String) messageMap.get("deviceName");
            this.notificationKey = (String) messageMap.get("notificationKey");
            // category and verifyCode may be absent; they then stay null, and build() accepts
            // that.
            this.category = (String) messageMap.get("category");
            this.verifyCode = (String) messageMap.get("verifyCode");
            // timestamp is not read from the map and keeps whatever setTimestamp set earlier.
            return this;
        }

        public Builder setPackageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSenderDeviceId(@NonNull String senderDeviceId) {
            this.senderDeviceId = senderDeviceId;
            return this;
        }

        public Builder setTargetDeviceId(@NonNull String targetDeviceId) {
            this.targetDeviceId = targetDeviceId;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder setVerifyCode(@Nullable String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }
    }
}
