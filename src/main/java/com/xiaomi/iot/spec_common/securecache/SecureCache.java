package com.xiaomi.iot.spec_common.securecache;

import android.content.Context;
import android.util.Base64;

import com.tencent.mmkv.MMKV;
import com.xiaomi.iot.spec_common.MmkvManager;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher for values kept in MMKV. The key is derived from the given cache key and a random
 * salt that is created once and kept, through the callback, in the MMKV store of the given name.
 * Ciphertext is Base64 of a random IV followed by the AES/CBC output.
 */
public class SecureCache {

    private static final String SALT_KEY = "secure_cache_salt";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec secretKey;
    private final SecureRandom random = new SecureRandom();

    public SecureCache(Context context, SecureCacheCallback callback, String name, byte[] cacheKey)
            throws GeneralSecurityException {
        MMKV mmkv = MmkvManager.getMmkv(name);
        String salt = callback.loadString(mmkv, SALT_KEY, null);
        if (salt == null) {
            byte[] saltBytes = new byte[16];
            random.nextBytes(saltBytes);
            salt = Base64.encodeToString(saltBytes, Base64.NO_WRAP);
            callback.storeString(mmkv, SALT_KEY, salt);
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(cacheKey);
        digest.update(Base64.decode(salt, Base64.NO_WRAP));
        secretKey = new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES");
    }

    /**
     * Hex SHA-256 of the UTF-8 id, used as the MMKV key of an encrypted entry.
     */
    public static String hashKey(String id) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(id.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public String encrypt(String plainText) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String cypherText) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] in = Base64.decode(cypherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
    }
}
