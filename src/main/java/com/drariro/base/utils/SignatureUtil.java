/*
 * Computes the uppercase hex SHA-1 of a package's first APK signing certificate, returning null
 * when the package is missing, has no signers or the digest is unavailable. toHex is public too
 * and encodes any byte array as two uppercase hex digits per byte.
 */
package com.drariro.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public abstract class SignatureUtil {

    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
    };

    public static String getSignatureHash(Context ctx, String packageName) {

        Objects.requireNonNull(packageName);
        PackageManager pm = ctx.getPackageManager();
        try {

            Signature[] signatures = getSigners(packageName, pm);
            if (signatures == null || signatures.length < 1) {
                return null;
            }

            // Only the first signer is hashed, so for an APK with several signers the result
            // depends on the order returned.
            return sha1Hex(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            // no found
        }

        return null;
    }

    private static Signature[] getSigners(String packageName, PackageManager pm)
            throws PackageManager.NameNotFoundException {
        // GET_SIGNING_CERTIFICATES and signingInfo require API 28 or later.
        return pm.getPackageInfo(
                packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
    }

    private static String sha1Hex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return toHex(md.digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    //二进制转十六进制
    private static String byteToHex(byte b) {
        // Widens the signed byte and adds 256 to negatives; for example, 0xAB is stored as -85,
        // which becomes 171, giving row 10 and col 11, so the output is "AB".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int row = n / 16;
        int col = n % 16;

        return HEX_DIGITS[row] + HEX_DIGITS[col];
    }

    public static String toHex(byte[] bytes) {
        Objects.requireNonNull(bytes);
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(byteToHex(b));
        }

        return result.toString();
    }
}
