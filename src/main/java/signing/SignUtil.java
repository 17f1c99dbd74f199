package signing;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * The nonce of a signed request.
 */
public class SignUtil {
    /**
     * Base64 of 8 random bytes followed by the current minute on the server's clock (the local
     * time plus timeDiff, in ms), so the server can tell a fresh request from a replayed one.
     */
    public static String nonce(long timeDiff) {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.put(random);
        buffer.putInt((int) ((System.currentTimeMillis() + timeDiff) / 60000));
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
    }
}
