/*
 * Reads the signing certificate of an installed package through PackageManager and returns the
 * SHA-1 digest of the first signer's certificate bytes as an uppercase hex string of 40
 * characters. getSignature picks the API 28+ signingInfo path or the older signatures field, then
 * passes the first certificate's bytes to getStringSignatures, which digests them and hex-encodes
 * each byte through the private toHexString(byte). An unknown package, no signers, empty bytes or
 * no SHA-1 provider yields null rather than an exception.
 */
package com.drariro.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public final class SignatureUtils {

    private SignatureUtils() {
    }

    private static final String[] HEX = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
    };

    /**
     * Concatenates two uppercase hex digits per byte with no separator, so a 20-byte array gives
     * 40 characters and an empty array gives an empty string.
     */
    public static String toHexString(byte[] b) {
        Objects.requireNonNull(b);
        StringBuilder mystringbuffer = new StringBuilder();
        for (byte itemByte : b) {
            mystringbuffer.append(toHexString(itemByte));
        }
        return mystringbuffer.toString();
    }

    public static String getSignature(Context context, String packageName) {
        Objects.requireNonNull(packageName);
        PackageManager pm = context.getPackageManager();

        // 通过包管理器获得指定包名包含签名的包信息
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= 28) {
                signatures=getSignatureAndroidP(packageName,pm);
            }else{
                signatures=getSignatureDefault(packageName,pm);
            }
            //通过返回的包信息获得签名数组
            if (signatures == null || signatures.length < 1) {
                return null;
            }
            //通过数组得到签名数据[0]
            Signature signature = signatures[0];
            byte[] signatureBytes = signature.toByteArray();
            //将签名信息转换成16进制方式字符信息
            return getStringSignatures(signatureBytes);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Maps the signed byte into 0..255 before splitting it into digits: -1 becomes 255, giving 15
     * and 15, so "FF"; 58 gives 3 and 10, so "3A".
     */
    private static String toHexString(byte b) {
        int n = b;
        if (n < 0) {
            n = b + 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX[d1] + HEX[d2];
    }

    private static Signature[] getSignatureDefault(String packageName, PackageManager pm)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        return packageinfo.signatures;
    }

    /**
     * Takes the current signers from SigningInfo, not its rotation history.
     */
    private static Signature[] getSignatureAndroidP(String packageName, PackageManager pm)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo si = packageinfo.signingInfo;
        return si.getApkContentsSigners();
    }

    private static String getStringSignatures(byte[] byteSign) {

        //转化成16进制
        if (byteSign == null || byteSign.length == 0) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digestByte = md.digest(byteSign);
            StringBuilder signBuffer = new StringBuilder();
            for (byte b : digestByte) {
                signBuffer.append(toHexString(b));
            }
            return signBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }


}
