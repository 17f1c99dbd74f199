package com.xiaomi.dist.notification.trans.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * The info of encryption key that stores an encryption key
 * and the encryption number for end-to-end encryption
 */
public final class EncryptionInfo {
    /**
     * When produced by EncryptionKeyManager.exchangeEncryptionKey, this holds the raw key
     * Base64-encoded without line breaks.
     */
    @Expose()
    @NonNull
    private final String encryptionKey;

    /**
     * The number ranges from 1 to 1,000,000. An ack must carry the same number to activate the
     * pending key.
     */
    @Expose()
    private final int encryptionNumber;

    /**
     * Creates an EncryptionInfo instance
     *
     * @param encryptionKey    the encryption key
     * @param encryptionNumber the encryption number identifying the key
     */
    public EncryptionInfo(@NonNull String encryptionKey, int encryptionNumber) {
        this.encryptionKey = encryptionKey;
        this.encryptionNumber = encryptionNumber;
    }

    @NonNull
    public String getEncryptionKey() {
        return encryptionKey;
    }

    public int getEncryptionNumber() {
        return encryptionNumber;
    }

    @NonNull
    @Override
    public String toString() {
        return "EncryptionInfo{" +
                "encryptionKey='" + encryptionKey + '\'' +
                ", encryptionNumber=" + encryptionNumber +
                '}';
    }
}
