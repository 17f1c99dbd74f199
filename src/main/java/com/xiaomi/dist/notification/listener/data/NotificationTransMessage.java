/*
 * Carries one notification between devices as an immutable, serializable envelope: sender device
 * id, target device id and a data string. In the builder shown, data is the Gson JSON of a
 * MessageContent. That content pairs a PlainMessage of clear routing, account and app fields with
 * the Base64 text of the encrypted notification. Equality, hashing and string output of the
 * envelope all come from one ordered array of its three fields. Adding a field therefore means
 * adding it to that array and to the names string in toString.
 */
package com.xiaomi.dist.notification.listener.data;

import androidx.annotation.NonNull;


import app.base.util.HashCodes;
import app.base.util.ToStringHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Instances cannot change after construction: the three strings are final, are checked non-null in
 * the constructor, and are exposed only through accessors with no setters.
 */
public final class NotificationTransMessage implements Serializable {
    @NonNull
    private final String senderDeviceId;

    @NonNull
    private final String targetDeviceId;

    @NonNull
    private final String data;

    /**
     * Gson serializes this object whole into the envelope's data string, so its field names and
     * nesting become the JSON keys of the wire format; renaming a field here changes that format.
     */
    public static class MessageContent implements Serializable {

        @NonNull
        private final PlainMessage plainMessage;

        /**
         * Holds Base64 text of the encrypted notification rather than raw bytes; the builder
         * encodes it without line breaks.
         */
        @NonNull
        private final String encryptedMessage;

        public MessageContent(@NonNull PlainMessage plainMessage, @NonNull String encryptedMessage) {
            // Each argument is stored and then checked, so a null makes the constructor throw
            // NullPointerException and no object is returned to the caller.
            this.plainMessage = plainMessage;
            Objects.requireNonNull(plainMessage);
            this.encryptedMessage = encryptedMessage;
            Objects.requireNonNull(encryptedMessage);
        }

        @NonNull
        public String getEncryptedMessage() {
            return encryptedMessage;
        }

        @NonNull
        public PlainMessage getPlainMessage() {
            return plainMessage;
        }

        /**
         * Clear-text part sent beside the ciphertext: message type, routing ids, device name,
         * account name, package, notification id, app version and an encryption number that the
         * builder fills from the key number reported by the encryption step.
         */
        public static class PlainMessage implements Serializable {
            @NonNull
            private final String messageType;

            @NonNull
            private final String senderDeviceId;

            @NonNull
            private final String deviceName;

            @NonNull
            private final String senderUid;

            @NonNull
            private final String targetDeviceId;

            @NonNull
            private final String packageName;

            /**
             * The two int fields have no range check and accept zero or negative values as given.
             */
            private final int notificationId;

            @NonNull
            private final String appVersion;

            private final int encryptionNumber;

            public PlainMessage(@NonNull String messageType, @NonNull String senderDeviceId,
                @NonNull String deviceName, @NonNull String senderUid, @NonNull String targetDeviceId,
                @NonNull String packageName, int notificationId, @NonNull String appVersion,
                int encryptionNumber) {
                this.messageType = messageType;
                Objects.requireNonNull(messageType);
                this.senderDeviceId = senderDeviceId;
                Objects.requireNonNull(senderDeviceId);
                this.deviceName = deviceName;
                Objects.requireNonNull(deviceName);
                this.senderUid = senderUid;
                Objects.requireNonNull(senderUid);
                this.targetDeviceId = targetDeviceId;
                Objects.requireNonNull(targetDeviceId);
                this.packageName = packageName;
                Objects.requireNonNull(packageName);
                this.appVersion = appVersion;
                Objects.requireNonNull(appVersion);
                this.notificationId = notificationId;
                this.encryptionNumber = encryptionNumber;
            }

            public int getEncryptionNumber() {
                return encryptionNumber;
            }

            @NonNull
            public String getPackageName() {
                return packageName;
            }

            @NonNull
            public String getSenderDeviceId() {
                return senderDeviceId;
            }

            @NonNull
            public String getSenderUid() {
                return senderUid;
            }

            @NonNull
            @Override
            public String toString() {
                // senderUid is left out of this text, so logging a PlainMessage does not print the
                // account name stored in it.
                return "PlainMessage{" +
                    "messageType='" + messageType + '\'' +
                    ", senderDeviceId='" + senderDeviceId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", targetDeviceId='" + targetDeviceId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", notificationId=" + notificationId +
                    ", appVersion='" + appVersion + '\'' +
                    ", encryptionNumber=" + encryptionNumber +
                    '}';
            }
        }

        @NonNull
        @Override
        public String toString() {
            // Prints only the plain part; encryptedMessage does not appear in the output.
            return "MessageContent{" +
                "plainMessage=" + plainMessage +
                '}';
        }
    }

    public NotificationTransMessage(@NonNull String senderDeviceId, @NonNull String targetDeviceId,
        @NonNull String data) {
        // All three checks run before any field is assigned, so a null argument throws
        // NullPointerException.
        Objects.requireNonNull(senderDeviceId);
        Objects.requireNonNull(targetDeviceId);
        Objects.requireNonNull(data);
        this.senderDeviceId = senderDeviceId;
        this.targetDeviceId = targetDeviceId;
        this.data = data;
    }

    @NonNull
    public String data() {
        return data;
    }

    /**
     * Equal only to another object of exactly this class whose three fields match pairwise by
     * equals; null or any other type gives false.
     */
    private boolean matchesContent(Object obj) {
        if (obj == null) {
            return false;
        }
        Class<?> classType = obj.getClass();
        if (NotificationTransMessage.class != classType) {
            return false;
        }
        NotificationTransMessage other = (NotificationTransMessage) obj;
        return Arrays.equals(fieldValues(), other.fieldValues());
    }

    /**
     * Single ordered source of field values for equals, hashCode and toString; a new array is
     * built on every call, and its order must match the names string in toString.
     */
    private Object[] fieldValues() {
        // @formatter:off
        return new Object[] {
            senderDeviceId,
            targetDeviceId,
            data,
        };
        // @formatter:on
    }

    @Override
    public final boolean equals(Object obj) {
        return matchesContent(obj);
    }

    @Override
    public final int hashCode() {
        // Feeds the same field array that equals compares, so two equal messages give identical
        // inputs to the hash.
        return HashCodes.combineHash(NotificationTransMessage.class, fieldValues());
    }

    @NonNull
    public String senderDeviceId() {
        return senderDeviceId;
    }

    @NonNull
    public String targetDeviceId() {
        return targetDeviceId;
    }

    @Override
    public final String toString() {
        // The semicolon-separated names pair with the array entries by position, so both must
        // change together.
        return ToStringHelper.toStringWithNames(fieldValues(), NotificationTransMessage.class,
            "senderDeviceId;targetDeviceId;data");
    }
}
