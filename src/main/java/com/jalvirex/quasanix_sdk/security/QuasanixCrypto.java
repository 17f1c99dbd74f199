/*
 * Provides the symmetric and asymmetric primitives behind signed requests: AES-CBC with a
 * 16-character key and IV, RSA key generation, and RSA encrypt and decrypt over Base64 strings
 * through Base64Codec. buildSignedRequest ties these together: it looks up a TvInfo from the
 * object returned by QuasanixSdk.getKeyPair(), RSA-encrypts the query plus a serial number with
 * that entry's public key, and wraps the ciphertext with the local public key's MD5 and a
 * generated code through QuasanixUtils.buildQuery. Each successful build advances that entry's
 * serial, so every request mutates a shared per-TV counter. Most failures are logged and returned
 * as an empty string, but RSA cipher failures return null.
 */
package com.jalvirex.quasanix_sdk.security;

import android.text.TextUtils;

import com.jalvirex.quasanix_sdk.QuasanixLog;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.jalvirex.quasanix_sdk.QuasanixUtils;

import quasanix.store.AesKeys;
import quasanix.store.QuasanixKeyPair;
import quasanix.store.TvInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class QuasanixCrypto {
    /**
     * Returns "" for empty text, a null holder, or a key or IV that is not exactly 16 characters;
     * any cipher error is logged and also returns "".
     */
    public static String aesCbcCrypt(String text, AesKeys aesKeys, boolean encrypt) {
        if (TextUtils.isEmpty(text) || aesKeys == null || TextUtils.isEmpty(aesKeys.getKey()) || aesKeys.getKey().length() != 16 || TextUtils.isEmpty(aesKeys.getIv()) || aesKeys.getIv().length() != 16) {
            return "";
        }
        // The length check counts characters, but the key is taken as UTF-8 bytes. Sixteen ASCII
        // characters make a 16-byte AES-128 key, while multi-byte characters change the byte
        // length, which either alters the key size or makes init fail into the catch.
        byte[] keyBytes = aesKeys.getKey().getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is converted with the default charset and must come to 16 bytes, the AES
            // block size, or init throws.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(aesKeys.getIv().getBytes());
            if (encrypt) {
                // Mode 1 is Cipher.ENCRYPT_MODE; the ciphertext is returned as Base64 through
                // toBase64String.
                instance.init(1, secretKeySpec, ivParameterSpec);
                return toBase64String(instance.doFinal(text.getBytes()));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the text is read as Base64, and the plaintext is
            // rebuilt with the default charset.
            instance.init(2, secretKeySpec, ivParameterSpec);
            return new String(instance.doFinal(Base64Codec.decode(text)));
        } catch (Exception e) {
            QuasanixLog.logError("Error: encrypt cbc: " + e.getMessage());
            return "";
        }
    }

    /**
     * Accepts only 512, 1024 or 2048 bits; any other length is logged and throws RuntimeException,
     * while a missing RSA provider returns null instead.
     */
    public static QuasanixKeyPair generateRsaKeyPair(int keyLength) {
        KeyPairGenerator keyPairGenerator;
        if (keyLength == 2048 || keyLength == 1024 || keyLength == 512) {
            try {
                keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            } catch (NoSuchAlgorithmException e) {
                QuasanixLog.logWarn(e.getMessage());
                keyPairGenerator = null;
            }
            if (keyPairGenerator == null) {
                return null;
            }
            keyPairGenerator.initialize(keyLength);
            return new QuasanixKeyPair(keyPairGenerator.generateKeyPair(), 1);
        }
        QuasanixLog.logError("Error: Invalid RSA key length");
        throw new RuntimeException("InValid RSA key length");
    }

    /**
     * An empty ciphertext or key returns "", while a key or cipher failure is logged and returns
     * null, so callers have to tell these two cases apart.
     */
    public static String rsaDecrypt(String encrypted, String privateKey) {
        if (!TextUtils.isEmpty(encrypted) && !TextUtils.isEmpty(privateKey)) {
            // Input is cut to at most the key string's length minus 11 characters
            String truncated = encrypted;
            // For a key string of 100 characters the cap is 89: an input of 89 or 120 characters
            // becomes its first 89, and an 88-character input is kept whole.
            if (encrypted.length() >= privateKey.length() - 11) {
                truncated = encrypted.substring(0, privateKey.length() - 11);
            }
            byte[] keyBytes = Base64Codec.decode(privateKey);
            byte[] data = Base64Codec.decode(truncated);
            try {
                // The key string must be Base64 of a PKCS#8-encoded RSA private key, and the
                // decrypted bytes are read as UTF-8.
                RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
                Cipher instance = Cipher.getInstance("RSA");
                instance.init(2, rsaPrivateKey);
                return new String(instance.doFinal(data), StandardCharsets.UTF_8);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
                QuasanixLog.logError("Error: decrypt by RSA Exception，" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                QuasanixLog.logError("Error: decrypt by RSA Exception unexpection，" + e.getMessage());
            }
            return null;
        }
        return "";
    }

    /**
     * Uses the same return convention as rsaDecrypt: "" for empty input, null after a logged
     * failure, otherwise the ciphertext as Base64.
     */
    public static String rsaEncrypt(String plain, String publicKey) {
        if (!TextUtils.isEmpty(plain) && !TextUtils.isEmpty(publicKey)) {
            // Input is cut to at most the key string's length minus 11 characters
            if (plain.length() >= publicKey.length() - 11) {
                plain = plain.substring(0, publicKey.length() - 11);
            }
            byte[] keyBytes = Base64Codec.decode(publicKey);
            try {
                // The key string must be Base64 of an X.509-encoded RSA public key, and the
                // plaintext is taken as UTF-8 bytes.
                RSAPublicKey rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                Cipher instance = Cipher.getInstance("RSA");
                instance.init(1, rsaPublicKey);
                return Base64Codec.encode(instance.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
                e.printStackTrace();
                QuasanixLog.logError("Error: encrypt by RSA Exception，" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                QuasanixLog.logError("Error: encrypt by RSA Exception unexpection，" + e.getMessage());
            }
            return null;
        }
        return "";
    }

    /**
     * Null or empty input returns "" without calling the codec.
     */
    public static String toBase64String(byte[] data) {
        return (data == null || data.length == 0) ? "" : Base64Codec.encode(data, 0, data.length);
    }

    /**
     * Returns the signed query, or "" when tvId is empty, the TV has no entry, or RSA encryption
     * returns null.
     */
    public static String buildSignedRequest(String tvId, String query, boolean urlEncode) {
        if (TextUtils.isEmpty(tvId)) {
            QuasanixLog.logError("Error: invalid request parsm");
            return "";
        }
        TvInfo tvInfo = QuasanixSdk.getKeyPair().getTv(tvId);
        if (tvInfo == null) {
            QuasanixLog.logError("Error: tv id has not been authority");
            return "";
        }
        String publicKeyMd5 = QuasanixSdk.getKeyPair().getKeyPair().getPublicKeyMd5();
        // With query "a=1" the plaintext is "quasanixa=1&serial_num=" followed by getSerialNum() +
        // 1. An empty query drops the "&", giving "quasanixserial_num=" and then the serial.
        StringBuilder sb = new StringBuilder("quasanix");
        sb.append(query);
        sb.append(TextUtils.isEmpty(query) ? "" : "&");
        sb.append("serial_num");
        sb.append("=");
        sb.append(tvInfo.getSerialNum() + 1);
        // rsaEncrypt cuts this plaintext at the TV key string's length minus 11 characters, so the
        // serial_num suffix survives only when the whole string is no longer than that.
        String rsaEncrypt = rsaEncrypt(sb.toString(), tvInfo.getPublicKey());
        if (rsaEncrypt == null) {
            QuasanixLog.logError("Error: encrypt request failed");
            return "";
        }
        if (urlEncode) {
            try {
                // Base64 output can contain "+", "/" and "=", which this turns into percent
                // escapes; if encoding throws, the raw Base64 is kept.
                rsaEncrypt = URLEncoder.encode(rsaEncrypt, StandardCharsets.UTF_8.name());
            } catch (Exception e) {
            }
        }
        String buildQuery = QuasanixUtils.buildQuery(publicKeyMd5, QuasanixUtils.generateCode(), rsaEncrypt);
        // The serial advances only after a request is fully built, so each early return above
        // leaves it unchanged, and the next call reuses the same number.
        tvInfo.incrementSerial();
        return buildQuery;
    }

    /**
     * Delegates to QuasanixEncryptHelper.hashData with the same arguments and returns its result
     * unchanged.
     */
    public static String encryptHelperDecode(byte[] data, int offset) {
        return QuasanixEncryptHelper.hashData(data, offset);
    }
}
