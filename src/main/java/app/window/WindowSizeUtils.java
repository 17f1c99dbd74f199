/*
 * Turns a WindowInfo into WindowConfig.Params and fetches the matching WindowConfig for a context
 * from the shared ContextRegistry. One public factory uses the density from the context's display
 * metrics, and the other uses the Configuration's densityDpi divided by 160. buildWindowParams
 * copies the window size and scaled size, the type and the state, and sends the mode through
 * mapWindowMode.
 */
package app.window;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import display.WindowInfo;

import view.WindowConfig;
import view.ContextRegistry;

public abstract class WindowSizeUtils {

    public static WindowConfig createWindowConfig(final Context context, final WindowInfo widthSize) {
        ContextRegistry contextRegistry = ContextRegistry.getInstance();
        WindowConfig controller = contextRegistry.obtain(context, buildWindowParamsForContext(context, widthSize));
        return controller;
    }

    public static WindowConfig createWindowConfigFromConfiguration(
            Context context,
            final WindowInfo widthSize,
            final Configuration configuration) {

        ContextRegistry contextRegistry = ContextRegistry.getInstance();
        WindowConfig controller = contextRegistry.obtain(context, buildWindowParamsForConfiguration(configuration, widthSize));
        return controller;

    }

    /**
     * A width of 640 or less gives 1. A width below 960 gives 1 when the height is at most 550 and
     * 2 otherwise. A width of 960 or more gives 3. For example, 800x500 gives 1, 800x600 gives 2,
     * and 960x400 gives 3.
     */
    public static int getScreenSizeClass(final int newWidth, final int maxHeight) {
        if (newWidth <= 640) {
            return 1;
        } else if (newWidth < 960) {
            if (maxHeight <= 550) {
                return 1;
            }
            return 2;
        }
        return 3;
    }

    /**
     * Most codes map to themselves. 4099 becomes 4100, and both 0 and any unlisted code become
     * 4103. An unlisted code also logs a warning showing the code in hex, so 4100 logs "1004".
     */
    private static int mapWindowMode(int miuiMode) {
        switch (miuiMode) {
            case 4097: {
                return 4097;
            }
            case 4099: {
                return 4100;
            }
            case 4098: {
                return 4098;
            }
            case 0: {
                return 4103;
            }
            case 8192: {
                return 8192;
            }
            case 8193: {
                return 8193;
            }
            case 8194: {
                return 8194;
            }
            case 8195: {
                return 8195;
            }
            case 8196: {
                return 8196;
            }
            default: {
                Log.w("MiuixWarning", "Unknown window mode for : " + Integer.toHexString(miuiMode));
                return 4103;
            }
        }
    }

    private static WindowConfig.Params buildWindowParams(final WindowInfo w, float scale) {
        WindowConfig.Params params = new WindowConfig.Params();
        Point windowSize = w.windowSize;
        params.width = windowSize.x;
        params.height = windowSize.y;
        Point scaledWindowSize = w.scaledWindowSize;
        params.scaledWidth = scaledWindowSize.x;
        params.scaledHeight = scaledWindowSize.y;
        params.windowType = w.windowType;
        params.windowMode = mapWindowMode(w.windowMode);
        params.windowState = w.windowState;
        return params;
    }

    private static WindowConfig.Params buildWindowParamsForContext(Context context, final WindowInfo windowInfo) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return buildWindowParams(windowInfo, metrics.density);
    }

    private static WindowConfig.Params buildWindowParamsForConfiguration(final Configuration configuration, final WindowInfo windowInfo) {
        // A densityDpi of 480 gives 3.0; the float literal keeps the division from truncating to
        // an integer.
        return buildWindowParams(windowInfo, configuration.densityDpi / 160.0F);
    }
}
