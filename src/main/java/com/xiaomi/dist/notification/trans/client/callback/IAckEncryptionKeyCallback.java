package com.xiaomi.dist.notification.trans.client.callback;

import com.xiaomi.dist.notification.trans.data.EncryptionInfo;

/**
 * Callback interface for encryption key acknowledgment operations
 */
public interface IAckEncryptionKeyCallback {
    /**
     * Acknowledge encryption key
     *
     * @param encryptionInfo the encryption key information to acknowledge
     * @param callback       The callback to receive the result and the encryption key information
     */
    void ackEncryptionKey(EncryptionInfo encryptionInfo,
                          INotificationTransCallback<EncryptionInfo> callback);
}
