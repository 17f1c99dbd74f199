package com.xiaomi.dist.notification.trans.encryption;

import androidx.annotation.Nullable;

import app.base.util.HashCodes;
import app.base.util.ToStringHelper;

import java.util.Arrays;

/**
 * The encrypted message
 */
public final class EncryptionMessage {
    private final int encryptionKeyNumber;
    /**
     * May be null. The constructor and the getter pass the array itself, so changes made by any
     * holder are seen by this message.
     */
    @Nullable
    private final byte[] encryptionMessage;

    /**
     * Creates an encrypted message with the specified key number and encrypted data
     *
     * @param encryptionKeyNumber The encryption key number used for this message
     * @param encryptionMessage   The encrypted message bytes
     */
    public EncryptionMessage(int encryptionKeyNumber, @Nullable byte[] encryptionMessage) {
        this.encryptionKeyNumber = encryptionKeyNumber;
        this.encryptionMessage = encryptionMessage;
    }

    private boolean hasSameContent(@Nullable Object o) {
        if (o == null) {
            return false;
        } else if (EncryptionMessage.class != o.getClass()) {
            return false;
        } else {
            // Arrays.equals on Object[] compares the byte[] element by reference. Two messages
            // with equal bytes in different arrays are therefore not equal.
            return Arrays.equals(this.getFieldValues(), ((EncryptionMessage) o).getFieldValues());
        }
    }

    private Object[] getFieldValues() {
        // The order of the values must match the names string passed to ToStringHelper in
        // toString.
        return new Object[]{this.encryptionKeyNumber, this.encryptionMessage};
    }

    public int encryptionKeyNumber() {
        return this.encryptionKeyNumber;
    }

    @Nullable
    public byte[] encryptionMessage() {
        return this.encryptionMessage;
    }

    @Override
    public final boolean equals(Object o) {
        return hasSameContent(o);
    }

    @Override
    public final int hashCode() {
        return HashCodes.combineHash(EncryptionMessage.class, getFieldValues());
    }

    @Override
    public final String toString() {
        return ToStringHelper.toStringWithNames(getFieldValues(), EncryptionMessage.class,
                "encryptionKeyNumber;encryptionMessage");
    }
}
