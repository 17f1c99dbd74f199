/*
 * Helpers for the SDK's private preference file, plus code, query and key derivation routines. The
 * preference helpers throw unless QuasanixSdk.init has run.
 */
package com.jalvirex.quasanix_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;

import quasanix.exception.KeyFormatException;
import quasanix.store.AesKeys;

public abstract class QuasanixUtils {

    private static Random random = new SecureRandom();

    public static void putPref(String key, String value) {
        getPrefs().edit()
                .putString(key, value)
                .apply();
    }
    public static String getPref(String key) {
        return getPrefs().getString(key, "");
    }
    public static SharedPreferences getPrefs() {
        QuasanixSdk.checkInit();
        Context ctx = QuasanixSdk.getContext();
        return ctx.getSharedPreferences(
                "quasanix_sdk_pref", Context.MODE_PRIVATE);
    }

    /**
     * Repeats the string's default-charset bytes across the first 1000 of 1024 bytes and leaves
     * the last 24 as zero; for example, "ab" gives a, b, a, b and so on. Null or empty input
     * returns null.
     */
    public static byte[] toKeyBytes(String s) {
        byte[] buf = null;
        if (!TextUtils.isEmpty(s)) {
            buf = s.getBytes();
            int count = buf.length;
            byte[] keyBuf = new byte[1024];
            for (int i = 0; i < 1000; i++) {
                keyBuf[i] = buf[i % count];
            }
            return keyBuf;
        }
        return buf;
    }
    /**
     * Builds a six-digit int led by b. a0 to a3 are random digits from 0 to 9, and a4 ends up from
     * 1 to 9. b is a1%2 + a2%3 + a3%4 + a4%5 (0 to 10); even sums map to 2, 9 maps to 3, 0 and 1
     * map to 1, and 3, 5 and 7 stay. Example: a0=4, a1=1, a2=5, a3=3, and a4 is drawn as 6 and
     * becomes 7; b=8 maps to 2, giving 273514.
     */
    public static int generateCode() {
        int a0 = random.nextInt(10);
        int a1 = random.nextInt(10);
        int a2 = random.nextInt(10);
        int a3 = random.nextInt(10);
        int a4 = random.nextInt(10);
        a4++;
        if (a4 == 10) a4 = 9;
        int b = a1 % 2 + a2 % 3 + a3 % 4 + a4 % 5;
        switch (b) {
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
                b = 2;
                break;
            case 3:
            case 5:
            case 7:
                break;
            case 9:
                b = 3;
                break;
            default:
                b = 1;
                break;
        }
        String s = b + "" + a4 + "" + a3 + "" + a2 + "" + a1 + "" + a0;
        return Integer.parseInt(s);
    }
    /**
     * Strips up to three trailing characters when '=' appears at len-3, len-2 or len-1 (checked in
     * that order) and reports the count as tail. For example, "QUJD==" yields encrypt=QUJD with
     * tail=2. encrypt must be at least three characters long.
     */
    public static String buildQuery(String deviceId, int magic, String encrypt) {
        int tail = 0;
        int len = encrypt.length();
        if (encrypt.charAt(len - 3) == '=') {
            encrypt = encrypt.substring(0, len - 3);
            tail = 3;
        } else if (encrypt.charAt(len - 2) == '=') {
            encrypt = encrypt.substring(0, len - 2);
            tail = 2;
        } else if (encrypt.charAt(len - 1) == '=') {
            encrypt = encrypt.substring(0, len - 1);
            tail = 1;
        }
        return "device_id=" + deviceId + "&magic=" + magic + "&tail=" + tail + "&encrypt=" + encrypt;
    }

    /**
     * The key is the first 16 characters of the first half and the IV the first 16 of the second
     * half, so a 40-character passcode uses characters 0-15 and 20-35. A KeyFormatException is
     * logged and null is returned.
     */
    public static AesKeys createCipherKey(String passcode) {
        if (TextUtils.isEmpty(passcode) || passcode.length() < 32) {
            return null;
        }
        try {
            int halfLength = passcode.length() / 2;
            AesKeys keys = new AesKeys();
            keys.setKey(passcode.substring(0, halfLength).substring(0, 16));
            keys.setIv(passcode.substring(halfLength).substring(0, 16));
            return keys;
        } catch (KeyFormatException e) {
            QuasanixLog.logError(e.getMessage());
            return null;
        }
    }
}
