/*
 * Static helpers for hex formatting, APK detection and random values, all drawing on one shared
 * Random. A random account and device number are chosen once when the class loads and stay fixed
 * for the process, so getAccount, getDeviceNumber and getDeviceId agree with each other.
 */
package com.xiaomi.melmeza.client.wifip2p;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

public class Utils {
    public static final char[] CODE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final String TAG = "MelmeZaQuickUtils";

    static {
        // The characters are already in ASCII order, so sorting leaves CODE as listed.
        Arrays.sort(CODE);
    }

    private Utils() {
        throw new UnsupportedOperationException("You shall never create Utils instance");
    }

    public static String byteToHexString(byte b) {
        // A negative byte is formatted as unsigned, so (byte)-1 gives ff; the output is always two
        // lowercase hex digits.
        return String.format("%02x", b);
    }

    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    private final static Random RANDOM = new Random();

    private static long sAccount = Math.abs(RANDOM.nextLong());
    private static long sDeviceNumber = Math.abs(RANDOM.nextLong());

    public static long getAccount() {
        return sAccount;
    }

    public static byte[] getDeviceId() {
        // Big-endian: bytes 0-7 hold the account and bytes 8-15 hold the device number.
        return ByteBuffer.allocate(16).putLong(sAccount).putLong(sDeviceNumber).array();
    }

    public static long getDeviceNumber() {
        return sDeviceNumber;
    }

    public static boolean isApkFile(Context context, String filePath) {
        PackageInfo localPackageInfo =
                context.getPackageManager().getPackageArchiveInfo(filePath,
                        PackageManager.GET_ACTIVITIES);
        // True only when the archive parses and its package name is non-empty.
        return localPackageInfo != null ? !TextUtils
                .isEmpty(localPackageInfo.applicationInfo.packageName) : false;
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        while (length > 0) {
            sb.append(CODE[RANDOM.nextInt(CODE.length)]);
            length--;
        }
        return sb.toString();
    }

    public static int range(int min, int max) {
        // The result lies in [min, max), so range(3, 7) gives 3 to 6; max must exceed min or
        // nextInt throws.
        return RANDOM.nextInt(max - min) + min;
    }
}
