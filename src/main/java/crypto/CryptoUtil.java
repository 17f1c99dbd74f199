package crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64 and digest helpers for request signing.
 */
public class CryptoUtil {
    public static byte[] decryptBASE64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encryptBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** SHA-256 of the bytes. */
    public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
