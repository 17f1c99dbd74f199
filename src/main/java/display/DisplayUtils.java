package display;

import android.content.res.Configuration;
import android.graphics.Point;

public abstract class DisplayUtils {

    /**
     * True when the screen size is the display's size and the configuration's orientation is the
     * one that size has.
     */
    public static boolean isConfigurationMatch(Configuration configuration, Point displaySize, Point screenSize) {
        boolean landscape = displaySize.x > displaySize.y;
        return displaySize.equals(screenSize)
                && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) == landscape;
    }
}
