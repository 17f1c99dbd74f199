/*
 * Builds MD5 digests and signed query strings. signWithToken appends a millisecond timestamp to
 * the query. It then computes an HMAC-SHA1 over that text plus the token, keyed with the string
 * from NativeLib, and appends the hex result as opaque. signUri does the same for a whole URI and
 * rebuilds it; sign uses a token fixed in the code. Every call reads the clock, so the same input
 * signs differently from one millisecond to the next.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class SignUtils {

    /**
     * Lowercase hex digit for each nibble value 0 to 15.
     */
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteToHex(byte b) {
        // Widening keeps the sign, so negative bytes are moved back into 0..255. For example, -1
        // becomes 255, which splits into 15 and 15 and gives "ff".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    private static String bytesToHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * 计算字符串的 MD5 签名
     */
    public static String md5String(String inputString) {
        if (inputString == null) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text is hashed as that
        // charset's bytes.
        return md5(inputString.getBytes());
    }

    /**
     * 计算字符数组的 MD5 签名
     */
    public static String md5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        final String method = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(method);
            digest.reset();
            digest.update(bytes);
            // The 16-byte digest becomes 32 lowercase hex characters. Any failure yields an empty
            // string instead of an exception.
            return HexUtils.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hmacSha1(String data) {
        try {
            // The two exceptions caught below are logged and make the method return null. Any
            // other exception, for example from the native call, propagates to the caller.
            String secretKeyString = NativeLib.getSecretKey();
            SecretKeySpec signingKey = new SecretKeySpec(secretKeyString.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            return bytesToHex(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            Log.e("hmacsha1 error", e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e("hmacsha1 error", e.getMessage());
        }
        return null;
    }

    public static String sign(String query) {
        String token = "YOUR_SIGN_TOKEN";
        return signWithToken(query, token);
    }

    public static String signWithToken(String query, String token) {
        String timestamp = System.currentTimeMillis() + "";
        // E.g. "a=1" signs "a=1&timestamp=<ms>&token=<token>" and returns
        // "a=1&timestamp=<ms>&opaque=<hmac>". The token is left out of the result.
        query = (TextUtils.isEmpty(query) ? "" : query + "&") + "timestamp=" + timestamp;
        String opaque = hmacSha1(query + "&token=" + token);
        query = query + "&opaque=" + opaque;
        return query;
    }

    /**
     * uri 签名
     */
    public static String signUri(String uriString, String token) {
        // A null or empty token is rejected before the URI is parsed.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token is null");
        }

        // URI.create throws IllegalArgumentException for a malformed string.
        URI uri = URI.create(uriString);
        String query = uri.getQuery();
        String signed = signWithToken(query, token);
        // Take raw "q=a%20b", which decodes to "q=a b": the HMAC covers "q=a b&timestamp=...", and
        // the URL gets "q=a%20b&timestamp=...&opaque=...". With no query, signed already starts at
        // timestamp and is used as is.
        if (!TextUtils.isEmpty(query)) {
            // The signature covers the decoded query, but the URL keeps the query as encoded.
            signed = uri.getRawQuery() + signed.substring(query.length());
        }
        query = signed;

        // Rebuilds the URL from scheme, host, the port if one was given, raw path and the signed
        // query. User info and fragment from the input are not carried over.
        String url = uri.getScheme() + "://" + uri.getHost()
                + (uri.getPort() == -1 ? "" : (":" + uri.getPort())) + uri.getRawPath() + "?" + query;
        return url;
    }

}
