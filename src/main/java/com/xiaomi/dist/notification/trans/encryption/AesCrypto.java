/*
 * Wraps AES-GCM with 32-byte keys, a 12-byte IV and a 16-byte tag. aesGcmEncrypt outputs a random
 * IV followed by the cipher output, which already ends in the tag. aesGcmDecrypt splits that same
 * layout back apart. Every failure is logged and returned as null instead of thrown.
 */
package com.xiaomi.dist.notification.trans.encryption;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for AES-GCM encryption and decryption operations.
 */
public final class AesCrypto {
    private static final String TAG = "AesCrypto";
    /**
     * 32 bytes selects AES-256.
     */
    private static final int AES_KEY_LENGTH = 32;
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_LENGTH = 16;
    private static final String AES_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";

    private AesCrypto() {
        // Private constructor
    }

    /**
     * Decrypts a message using AES-GCM.
     *
     * @param cipherTextWithIv The ciphertext with IV prepended to decrypt.
     * @param keyBytes         The AES key for decryption.
     * @return The decrypted message, or null if decryption fails.
     */
    @Nullable
    public static byte[] aesGcmDecrypt(@NonNull byte[] cipherTextWithIv,
                                       @NonNull byte[] keyBytes) {
        // 12 IV bytes plus 16 tag bytes give a 28-byte minimum, which is exactly what an empty
        // plaintext encrypts to.
        if (keyBytes.length != AES_KEY_LENGTH ||
                cipherTextWithIv.length < GCM_IV_LENGTH + GCM_TAG_LENGTH) {
            Log.e(TAG, "Invalid input parameters for decryption");
            return null;
        }

        try {
            final ByteBuffer buffer = ByteBuffer.wrap(cipherTextWithIv);
            final byte[] iv = new byte[GCM_IV_LENGTH];
            buffer.get(iv);
            final byte[] cipherText = new byte[buffer.remaining()];
            // After the IV is read, the buffer holds the ciphertext and trailing tag, which are
            // passed to doFinal together.
            buffer.get(cipherText);

            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM);
            // The tag length is given in bits: 16 * 8 = 128.
            final GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, spec);
            // doFinal checks the tag. A wrong key or altered bytes throw an exception, which the
            // catch turns into null.
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            Log.e(TAG, "Decryption failed", e);
            return null;
        }
    }

    /**
     * Encrypts a message using AES-GCM.
     *
     * @return The encrypted message with IV prepended, or null if encryption fails.
     */
    @Nullable
    public static byte[] aesGcmEncrypt(@NonNull byte[] plainText, @NonNull byte[] keyBytes) {
        // Only the key is checked, so an empty plaintext is accepted and yields just the IV plus
        // tag.
        if (keyBytes.length != AES_KEY_LENGTH) {
            Log.e(TAG, "Invalid input parameters for encryption");
            return null;
        }

        // A fresh random IV is drawn on each call, because GCM must not reuse an IV under the same
        // key.
        final byte[] iv = new byte[GCM_IV_LENGTH];
        final SecureRandom random = new SecureRandom();
        random.nextBytes(iv);

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM);
            final GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, spec);

            final byte[] cipherText = cipher.doFinal(plainText);
            // Sizes the output as IV plus cipher output; for example, a 100-byte plaintext gives
            // 12 + 100 + 16 = 128 bytes.
            final ByteBuffer buffer = ByteBuffer.allocate(iv.length + cipherText.length);
            buffer.put(iv);
            buffer.put(cipherText);
            return buffer.array();
        } catch (Exception e) {
            Log.e(TAG, "Encryption failed", e);
            return null;
        }
    }

    /**
     * Generates a random AES-GCM key.
     */
    @NonNull
    public static byte[] generateAesGcmKey() {
        final SecureRandom secureRandom = new SecureRandom();
        final byte[] keyBytes = new byte[AES_KEY_LENGTH];
        // All 32 key bytes come from SecureRandom.
        secureRandom.nextBytes(keyBytes);
        final SecretKeySpec key = new SecretKeySpec(keyBytes, AES_ALGORITHM);
        return key.getEncoded();
    }
}
