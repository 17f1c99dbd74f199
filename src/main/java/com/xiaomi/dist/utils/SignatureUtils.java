/*
 * Computes an uppercase hex SHA-1 fingerprint of the first signing certificate of an installed
 * package. getSignature chooses the signature query by API level: signing certificates on P and
 * later, and legacy signatures before that. It then hashes the first certificate's bytes with
 * SHA-1 in getStringSignatures and renders the digest with the byte-to-hex helpers. A failed
 * lookup or a failed hash gives a null result instead of an exception.
 */
package com.xiaomi.dist.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public final class SignatureUtils {
    /**
     * Hex digits indexed by nibble value 0 to 15, in uppercase, so the output uses A to F.
     */
    private static final String[] HEX = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A",
            "B", "C", "D", "E", "F"};

    /**
     * Each byte becomes exactly two characters, so a 20-byte SHA-1 digest yields 40 characters and
     * an empty array yields an empty string; a null array throws NullPointerException.
     */
    public static String toHexString(@NonNull byte[] b) {
        Objects.requireNonNull(b);
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            sb.append(toHexString(value));
        }
        return sb.toString();
    }

    private static String toHexString(byte b) {
        // Java bytes are signed, so negatives are shifted into 0 to 255 before splitting into high
        // and low nibble. For example, -1 becomes 255, giving d1 15 and d2 15, hence "FF"; -128
        // becomes 128, giving "80"; 10 gives "0A".
        int value = b;
        if (value < 0)
            value += 256;
        int d1 = value / 16;
        int d2 = value % 16;
        return HEX[d1] + HEX[d2];
    }

    private SignatureUtils() {
    }

    /**
     * Returns null when the package is not found, when no signer is reported, or when hashing
     * fails. Only the first signer in the array is hashed, so any further signers never affect the
     * result.
     */
    @Nullable
    public static String getSignature(@NonNull Context context, @NonNull String pkg) {
        Objects.requireNonNull(pkg);
        PackageManager manager = context.getPackageManager();
        try {
            Signature[] ss = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? getSignatureAndroidP(pkg, manager) : getSignatureDefault(pkg, manager);
            if (ss != null && ss.length >= 1) {
                return getStringSignatures(ss[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    /**
     * Called only when SDK_INT is at least P; it returns the signers of the current APK contents
     * from signingInfo.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private static Signature[] getSignatureAndroidP(String pkg, PackageManager manager) throws PackageManager
            .NameNotFoundException {
        @SuppressLint("PackageManagerGetSignatures")
        PackageInfo platformPackageInfo = manager.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo signingInfo = platformPackageInfo.signingInfo;
        return signingInfo.getApkContentsSigners();
    }

    @SuppressWarnings("deprecation")
    private static Signature[] getSignatureDefault(String pkg, PackageManager manager) throws PackageManager
            .NameNotFoundException {
        @SuppressLint("PackageManagerGetSignatures")
        PackageInfo platformPackageInfo = manager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        return platformPackageInfo.signatures;
    }

    /**
     * Null or empty input gives null; otherwise the SHA-1 digest of the certificate bytes is
     * hex-encoded, so any certificate produces a 40-character string.
     */
    private static String getStringSignatures(byte[] sign) {
        if (sign == null || sign.length == 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] publicKey = md.digest(sign);
            return toHexString(publicKey);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
