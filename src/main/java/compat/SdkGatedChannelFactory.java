package compat;

import platform.BaseChannelFactory;
import app.random.PlatformRandomBase;
import random.ThreadLocalRandomSource;

/**
 * Channel factory gated on the Android SDK level.
 *
 * When the SDK level is unknown or at least 34, a ThreadLocalRandomSource
 * is returned; otherwise the base factory's result is used.
 */
public class SdkGatedChannelFactory extends BaseChannelFactory {

    @Override
    public PlatformRandomBase newChannel() {
        if (isSdkAtLeast(34)) {
            return new ThreadLocalRandomSource();
        }
        return super.newChannel();
    }

    /**
     * Returns true if the device SDK is unknown or at least `threshold`.
     *
     * The SDK level is read once via reflection on
     * android.os.Build$VERSION.SDK_INT; when it cannot be read, it is
     * treated as unknown.
     */
    private static boolean isSdkAtLeast(int threshold) {
        Integer sdk = SdkIntHolder.SDK_INT;
        // An unknown level counts as passing, so runtimes without Android build info also get
        // ThreadLocalRandomSource.
        return sdk == null || sdk >= threshold;
    }

    /**
     * Holds the SDK level read at class load; null when unavailable
     * or not positive.
     */
    private static final class SdkIntHolder {
        /**
         * Initialising the holder class defers the reflective lookup until isSdkAtLeast first
         * runs, and does it only once.
         */
        static final Integer SDK_INT = initSdkInt();

        private static Integer initSdkInt() {
            try {
                Class<?> build = Class.forName("android.os.Build$VERSION");
                java.lang.reflect.Field f = build.getField("SDK_INT");
                Object value = f.get(null);
                if (value instanceof Integer) {
                    int sdk = ((Integer) value).intValue();
                    // A zero or negative level becomes null, which the caller treats like a
                    // missing one.
                    if (sdk > 0) return Integer.valueOf(sdk);
                }
                return null;
            } catch (Throwable t) {
                // Either android.os.Build is absent or the lookup failed;
                // treat as unknown.
                return null;
            }
        }
    }
}
