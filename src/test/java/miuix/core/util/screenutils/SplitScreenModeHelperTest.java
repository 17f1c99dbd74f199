package miuix.core.util.screenutils;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import display.WindowInfo;

/**
 * An app in half of a split screen, side by side or one above the other, gets the half split mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitScreenModeHelperTest {

    @Test
    public void halfScreenWindowGetsHalfSplitMode() {
        WindowInfo sideBySide = new WindowInfo();
        sideBySide.screenSize = new Point(2340, 1080);
        SplitScreenModeHelper.resolveSplitScreenMode(sideBySide, new Point(1170, 1080));
        assertEquals(4098, sideBySide.splitScreenMode);

        WindowInfo stacked = new WindowInfo();
        stacked.screenSize = new Point(1080, 2340);
        SplitScreenModeHelper.resolveSplitScreenMode(stacked, new Point(1080, 1170));
        assertEquals(4098, stacked.splitScreenMode);
    }
}
