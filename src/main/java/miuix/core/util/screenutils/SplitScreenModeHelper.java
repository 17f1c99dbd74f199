package miuix.core.util.screenutils;

import android.graphics.Point;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import display.WindowInfo;

public abstract class SplitScreenModeHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SplitScreenMode {
    }

    /**
     * Sets self.splitScreenMode from the ratio of window width to screen width, checked in bands;
     * for example, a window width of 1080 and a screen width of 2160 give 0.5, so the mode is
     * 4098.
     */
    public static void resolveSplitScreenMode(WindowInfo self, Point windowSize) {
        // A zero screen size divides to Infinity or NaN, and both fall through to mode 0.
        float scale;
        if (isLandscape(windowSize)) {
            scale = (float) windowSize.x / (self.screenSize.x + 0f);
        } else {
            scale = (float) windowSize.x / (self.screenSize.x + 0f);
            // Widths nearly match, so the split is vertical: compare heights instead
            if (scale >= 0.95f) {
                scale = (float) windowSize.y / (self.screenSize.y + 0f);
            }
        }
        if (isWithinRange(scale, 0, 0.4f)) {
            self.splitScreenMode = 4097;
        } else if (isWithinRange(scale, 0.4f, 0.6f)) {
            self.splitScreenMode = 4098;
        } else if (isWithinRange(scale, 0.6f, 0.8f)) {
            self.splitScreenMode = 4099;
        } else {
            self.splitScreenMode = 0;
        }
    }

    /**
     * The range is half-open, so a value equal to max belongs to the next band: exactly 0.4 gives
     * 4098, not 4097.
     */
    private static boolean isWithinRange(float value, float min, float max) {
        return value >= min && value < max;
    }

    /**
     * A square window counts as portrait.
     */
    private static boolean isLandscape(Point windowSize) {
        return windowSize.x > windowSize.y;
    }
}
