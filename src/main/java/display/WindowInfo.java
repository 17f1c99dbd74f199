package display;

import android.graphics.Point;

/**
 * Window and screen info of one window, filled and read by WindowSizeUtils, DisplayModeHelper and
 * SplitScreenModeHelper.
 */
public class WindowInfo {
    public Point screenSize;
    public Point windowSize;
    public Point scaledWindowSize;
    public int windowType;
    public int windowMode;
    public int windowState;
    public int displayFlags;
    public int splitScreenMode;
}
