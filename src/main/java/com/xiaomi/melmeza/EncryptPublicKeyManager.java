/*
 * Holds one process-wide AES key in a lazily created singleton. generateAESKeyBytes creates a
 * fresh 256-bit key (32 encoded bytes), replacing any earlier one, and getKeyBytes returns null
 * until that has run. clear drops both the key and the instance, so the next getInstance builds a
 * new manager without a key.
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.utils.LogUtil;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptPublicKeyManager {
    private static final String TAG = "EncryptPublicKeyManager";
    private volatile byte[] mKeyBytes = null; // 存储AES key

    private static volatile EncryptPublicKeyManager INSTANCE;

    private EncryptPublicKeyManager() {

    }

    public static EncryptPublicKeyManager getInstance() {
        if (INSTANCE == null) {
            synchronized (EncryptPublicKeyManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EncryptPublicKeyManager();
                }
            }
        }
        return INSTANCE;
    }

    public void clear(){
        mKeyBytes = null;
        INSTANCE = null;
    }

    public void generateAESKeyBytes(){
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        SecretKey key = keyGen.generateKey();
        mKeyBytes = key.getEncoded();
    }

    /**
     * 返回AES key，尚未生成时返回null
     */
    public byte[] getKeyBytes() {
        if(mKeyBytes == null) {
            LogUtil.e(TAG, "getKeyByteString public key is null!");
            return null;
        }
        // Returns the stored array itself, so callers share it with the manager.
        return mKeyBytes;
    }


}
