/*
 * Produces the MD5 digest of a string's UTF-8 bytes as lowercase hexadecimal, with toHex turning
 * each digest byte into two characters.
 */
package session;

import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class EncryptUtil {
   private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static char[] toHex(byte[] bytes) {
        int bytesLength = bytes.length;
        // Two characters per byte, so the 16-byte MD5 digest becomes 32 characters.
        char[] hexBuf = new char[bytesLength << 1];

        int index = 0;

        for (int i = 0; i < bytesLength; ++i) {
            byte b = bytes[i];
            // Masking before the shift drops sign extension: byte 0xA3, which is -93, gives 0xA0
            // then 10, so 'a', and the low nibble gives '3'.
            hexBuf[index++] = HEX_DIGITS[(b & 0xf0) >>> 4];
            hexBuf[index++] = HEX_DIGITS[b & 0xf];
        }
        return hexBuf;
    }

    public static String md5(String value) {
        if (TextUtils.isEmpty(value)) {
            CirculateLog.logVerbose("EncryptUtil", "getMD5String error, null value");
            return null;
        }

        String result = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(value.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md5.digest();

            result = new String(toHex(bytes));

            CirculateLog.logInfo("EncryptUtil", "getMD5String result value="+value+", md5="+result);
        } catch (Exception e) {
            CirculateLog.logError("EncryptUtil", "MessageDigest hex MD5 error", e);
            // On failure the method returns the input text unchanged rather than null; null is
            // returned only for null or empty input.
            result = value;
        }

        return result;
    }
}
