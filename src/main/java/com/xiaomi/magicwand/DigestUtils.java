/*
 * Computes message digests as lowercase hex strings. Each input form (file, or string plus
 * charset) is turned into an InputStream and passed to sum(InputStream, type), which reads it in 1
 * KB chunks and hex-encodes the result through bytes2hex. md5Check uses this to compare a local
 * file's MD5 with an expected checksum, and hex2bytes reverses the hex encoding. Digest failures
 * come back as false, null or "" instead of exceptions.
 */
package com.xiaomi.magicwand;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtils {
    public static final int MD5_CHARS = 32;
    public static final int SHA1_CHARS = 40;
    public static final int MD5_BITS = 128;
    public static final int SHA1_BITS = 160;
    public static final int MD5_BYTES = 16;
    public static final int SHA1_BYTES = 20;

    public static boolean md5Check(String url, String checksum) {
        File localFile = new File(Uri.parse(url).getPath());
        boolean result = false;
        if (localFile.exists()) {
            FileInputStream fs = null;

            try {
                fs = new FileInputStream(localFile);
                String localChecksum = sum(fs, "md5");
                // The comparison ignores case because sum always yields lowercase hex, while the
                // expected checksum may be in uppercase.
                if (!TextUtils.isEmpty(localChecksum) && checksum.equalsIgnoreCase(localChecksum)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return result;
    }

    public static String sum(InputStream stream, String type) {
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            byte[] buffer = new byte[1024];

            while (true) {
                int len = stream.read(buffer);
                // read returns -1 at end of stream, and a zero-length read is also treated as the
                // end here.
                if (len <= 0) {
                    return bytes2hex(digest.digest());
                }

                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sum(File file, String type) {
        if (file == null) {
            return "";
        } else {
            FileInputStream fs = null;

            String result;
            try {
                fs = new FileInputStream(file);
                result = sum(fs, type);
                return result;
            } catch (Throwable e) {
                // Errors opening or reading the file give "" here, while the stream overload
                // itself gives null when it fails.
                result = "";
            } finally {
                try {
                    fs.close();
                } catch (Throwable ignored) {
                }

            }

            return result;
        }
    }

    public static String sum(String content, String type) {
        return sum(content, "utf-8", type);
    }

    public static String sum(String content, String charset, String type) {
        try {
            return sum(new ByteArrayInputStream(content.getBytes(charset)), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bytes2hex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);

        for(int n = 0; n < bytes.length; ++n) {
            byte b = bytes[n];
            // Each byte becomes exactly two hex digits: byte -1 gives "ff" and 10 gives "0a", so a
            // 16-byte MD5 digest yields 32 characters.
            stringBuilder.append(String.format("%02x", b));
        }

        return stringBuilder.toString();
    }

    public static byte[] hex2bytes(String str) {
        // A trailing odd character is dropped, so "0aF" gives the single byte 10. "ff" parses to
        // 255 and is cast to byte -1.
        int sz = str.length() / 2;
        byte[] result = new byte[sz];

        for(int i = 0; i < sz; ++i) {
            int start = i * 2;
            result[i] = (byte)Integer.valueOf(str.substring(start, start + 2), 16).intValue();
        }

        return result;
    }
}
