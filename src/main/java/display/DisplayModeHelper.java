/*
 * Sets a window's display flags from the height-to-width ratio of its screen size, but only when
 * the current configuration matches it. On a mismatch, only bit 0x2000 is cleared and the other
 * flags are kept. The ratio path replaces the whole flags field.
 */
package display;

import android.content.Context;
import android.graphics.Point;


public abstract class DisplayModeHelper {
    private static WindowInfo resolveDisplayMode(WindowInfo client, Context ctx, Point displaySize) {
        Point size = client.screenSize;

        if (DisplayUtils.isConfigurationMatch(ctx.getResources().getConfiguration(), displaySize, client.screenSize)) {
            // A zero width gives ratio 0, which setModeForRatio maps to flags 0 instead of
            // dividing by zero.
            float h2w = (size.x != 0) ? (float) size.y / (float) size.x : 0.0F;
            return setModeForRatio(client, h2w);
        } else {
            client.displayFlags &= ~0x2000;
            return client;
        }
    }
    public static WindowInfo adjustForDisplay(WindowInfo client,
                                                           Context context,
                                                           Point screenSize) {
        return resolveDisplayMode(client, context, screenSize);
    }
    /**
     * Ranges include the lower bound and exclude the upper one. For example, 1080 by 1920 gives
     * 1920 / 1080 ≈ 1.778, which falls in [1.76, 1.79) and yields 8193 (0x2001). Every positive
     * ratio gets a value with bit 0x2000 set; ratios outside the three bands fall through to 8196.
     */
    private static WindowInfo setModeForRatio(WindowInfo holder, float ratio) {
        float baseFlag = 0.0f;
        float threshold1 = 0.74f;
        float threshold2 = 0.76f;
        float threshold3 = 1.32f;
        float threshold4 = 1.34f;
        float threshold5 = 1.76f;
        float threshold6 = 1.79f;

        int flags;
        if (ratio <= baseFlag) {
            flags = 0;
        } else if (ratio >= threshold1 && ratio < threshold2) {
            flags = 8195;
        } else if (ratio >= threshold3 && ratio < threshold4) {
            flags = 8194;
        } else if (ratio >= threshold5 && ratio < threshold6) {
            flags = 8193;
        } else {
            flags = 8196;
        }
        holder.displayFlags = flags;
        return holder;
    }
}
