/*
 * Caches the low byte of a multi-display type property at class load; value 4 means multi-display
 * mode.
 */
package app.startup;

import android.os.SystemProperties;

public abstract class MultiDisplayConfig {

    public static final int multiDisplayType;

    public static boolean isMultiDisplayMode() {
        return multiDisplayType == 4;
    }

    static {
        multiDisplayType = SystemProperties.getInt("persist.sys.multi_display_type", 1) & 255;
    }
}
