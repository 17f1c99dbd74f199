package com.jalvirex.quasanix_sdk.security;

import android.util.Base64;

/**
 * Base64 text of keys, ciphertexts and digests, on one line (no wrapping).
 */
final class Base64Codec {

    private Base64Codec() {
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static String encode(byte[] data, int offset, int length) {
        return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
