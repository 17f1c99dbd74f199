package com.xiaomi.dist.notification.trans;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.json.rpc.RpcCore;

/**
 * Encryption key callback after exchange encryption.
 */
@RpcCore.Service(name = "EncryptionKeyCallback", handleName = "encryptionKeyCallback",
        interfaces = IEncryptionKeyCallback.class, packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IEncryptionKeyCallback {

    /**
     * On success exchange encryption key.
     *
     * @param data the encryption key send to remote.
     */
    void onSuccess(@NonNull EncryptionInfo data);

    /**
     * On error when exchange encryption key.
     *
     * @param errorCode error code.
     * @param errorMsg  error message.
     */
    void onError(int errorCode, @NonNull String errorMsg);
}
