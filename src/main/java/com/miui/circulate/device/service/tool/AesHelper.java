/*
 * String helpers for AES. encrypt and decrypt wrap the JCE AES/ECB/PKCS5Padding cipher and carry
 * the cipher text as Base64. The key is also Base64 text: createAESKey produces it and buildKey
 * decodes it. Any exception inside encrypt or decrypt is logged and becomes an empty string, while
 * an empty text or key is returned unchanged.
 */
package com.miui.circulate.device.service.tool;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesHelper {

    public static String encrypt(String strNeedEncrypt, String strKey) {
        if (TextUtils.isEmpty(strNeedEncrypt) || TextUtils.isEmpty(strKey)) {
            return strNeedEncrypt;
        }
        byte[] bEncrypted;
        try {
            SecretKey key = buildKey(strKey);
            Cipher aesEncrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aesEncrypt.init(Cipher.ENCRYPT_MODE, key);
            // Text bytes use the platform default charset, which decrypt's new String must match
            // for a round trip.
            bEncrypted = aesEncrypt.doFinal(strNeedEncrypt.getBytes());
        } catch (Exception ex) {
            bEncrypted = null;
            Log.e("AESHelper", ex.getMessage(), ex);
        }
        // Base64.DEFAULT wraps long output and ends it with a newline; decrypt's Base64.decode
        // accepts that form.
        return (bEncrypted == null) ? "" : Base64.encodeToString(bEncrypted, Base64.DEFAULT);
    }

    public static String decrypt(String strNeedDecrypt, String strKey) {
        if (TextUtils.isEmpty(strNeedDecrypt) || TextUtils.isEmpty(strKey)) {
            return strNeedDecrypt;
        }
        byte[] bDecrypted;
        try {
            SecretKey key = buildKey(strKey);
            Cipher aesDecrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aesDecrypt.init(Cipher.DECRYPT_MODE, key);
            // Decoding happens inside the try, so malformed Base64 yields an empty string rather
            // than an exception.
            byte[] decodedBytes = Base64.decode(strNeedDecrypt, Base64.DEFAULT);
            bDecrypted = aesDecrypt.doFinal(decodedBytes);
        } catch (Exception ex) {
            bDecrypted = null;
            Log.e("AESHelper", ex.getMessage(), ex);
        }
        return (bDecrypted == null) ? "" : new String(bDecrypted);
    }

    /**
     * A new random AES key, Base64-encoded as buildKey reads it; empty when AES is unavailable.
     */
    public static String createAESKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits give a 16-byte key, which NO_WRAP encodes as 24 Base64 characters with no
            // line breaks.
            generator.init(128);
            return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException ex) {
            Log.e("AESHelper", ex.getMessage(), ex);
            return "";
        }
    }

    public static SecretKey buildKey(String strKey) {
        // This step has no try here. Called directly, bad Base64 throws IllegalArgumentException.
        // A decoded length other than 16, 24 or 32 bytes passes this step and only fails when a
        // cipher is initialized with the key.
        byte[] bKey = Base64.decode(strKey, Base64.DEFAULT);
        return new SecretKeySpec(bKey, "AES");
    }
}
