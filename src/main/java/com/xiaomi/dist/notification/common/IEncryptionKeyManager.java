package com.xiaomi.dist.notification.common;

import androidx.annotation.Nullable;

import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.notification.trans.encryption.EncryptionMessage;

/**
 * Encryption key interface.
 */
public interface IEncryptionKeyManager {

    /**
     * Ack encryption key.
     *
     * @param keyId key id.
     */
    void ackEncryptionKey(int keyId);

    /**
     * Encrypt message.
     *
     * @param data Source data.
     * @return EncryptionMessage instance, or null.
     */
    @Nullable
    EncryptionMessage aesGcmEncrypt(byte[] data);

    /**
     * Exchange encryption key.
     *
     * @return {@link EncryptionInfo} instance, or null.
     */
    @Nullable
    EncryptionInfo exchangeEncryptionKey();

    /**
     * Has enabled encryption key.
     *
     * @return returns true if enabled, and false otherwise.
     */
    boolean hasEnabledEncryptionKey();
}
