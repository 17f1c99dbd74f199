package com.evlerio.quasanix.rc_sdk.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request data with a caller-given key: HMAC-SHA1, as hex digits like SignUtils' signatures.
 */
public class SignatureUtil {
    public static String getSignature(byte[] data, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return HexUtils.toHex(mac.doFinal(data));
    }
}
