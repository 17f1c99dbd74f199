/*
 * Holds a pair of AES ciphers in ECB mode with PKCS5 padding, built from one Base64 key. init must
 * return true before encrypt or decrypt is called, because both use the Cipher objects it creates.
 * Each doFinal resets its cipher to the state init left, so one instance serves repeated calls.
 */
package com.jalvirex.quasanix_sdk.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private SecretKey key;
    /**
     * Becomes true only after both ciphers are initialized.
     */
    private boolean ready = false;

    public byte[] decrypt(byte[] data) {

        try {
            // Returns null when the input length is not a whole number of blocks or the padding is
            // invalid, as after a wrong key.
            return decryptCipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] encrypt(byte[] data) {

        try {
            return encryptCipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        // On failure the input itself is returned, unlike decrypt, which returns null.
        return data;
    }

    public boolean init(String secret) {

        // The secret is Base64 without line wraps; malformed Base64 throws
        // IllegalArgumentException out of init. A decoded key that is not 16, 24 or 32 bytes makes
        // cipher init throw InvalidKeyException, so init returns false.
        byte[] keyBytes = Base64.decode(secret.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        key = new SecretKeySpec(keyBytes, "AES");

        try {
            encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }

        ready = true;
        return true;
    }

}
