/*
 * Places and sizes a context-menu popup by implementing the gk.a_2 callbacks, reading and writing
 * fields of the passed gk.c_2. d picks x and keeps the popup a dimen margin away from the bounds
 * edges. a picks y so the popup is centred on the touch point and clamped into the middle 80% of
 * the bounds height. b reports whether the content is too tall. c measures the items and writes E,
 * D, F and G, which are the fields that d, a and b read.
 */
package popupmenu;

import android.content.Context;
import android.graphics.Rect;

import miuix.appcompat.R;

public class PopupPositioner implements gk.a_2 {
    private int margin;
    private float offsetX;
    private float offsetY;

    public PopupPositioner(Context context, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_context_menu_window_margin_screen);
    }

    @Override
    public int d(gk.c_2 info) {
        Rect anchorRect = info.P;
        Rect bounds = info.O;
        // Example: left 100 plus offsetX 20 gives x 120; with D 300 that is within D of the left
        // edge, so margin is returned. With width 1080 and x 900 (at least 780), margin 40 gives
        // 1080 - 40 - 300 = 740.
        int x = anchorRect.left + ((int) this.offsetX);
        boolean nearLeft = x <= info.D;
        boolean nearRight = x >= bounds.width() - info.D;
        if (nearLeft) {
            return this.margin;
        }
        return nearRight ? (bounds.width() - this.margin) - info.D : x;
    }

    @Override
    public int a(gk.c_2 info) {
        Rect anchorRect = info.P;
        Rect bounds = info.O;
        // y centres E on the touch point; E / 2 is integer division before the float clamp.
        float y = anchorRect.top + (int) this.offsetY - info.E / 2;
        if (y < bounds.height() * 0.1f) {
            y = bounds.height() * 0.1f;
        }
        // Keeps the bottom at or above 90% of the height, which may push y back under 10% when E
        // is tall.
        if (((float) info.E) + y > bounds.height() * 0.9f) {
            y = (bounds.height() * 0.9f) - ((float) info.E);
        }
        // Example: height 2000 and E 1800 pushes y to 0, so y is reset to 200 and G is capped to
        // about 80% of the height, truncated.
        if (y < bounds.height() * 0.1f) {
            y = bounds.height() * 0.1f;
            info.G = (int) (((float) bounds.height()) * 0.79999995f);
        }
        return (int) y;
    }

    @Override
    public boolean b(int availableHeight, gk.c_2 info) {
        int contentHeight = info.E;
        // True when E exceeds either the given height or B.
        return contentHeight > availableHeight || contentHeight > info.B;
    }

    @Override
    public void c(gk.c_2 info) {
        int[][] itemSizes = info.M;
        // Example: items {200,50} and {500,60} with z 400, A 150 and B 100 give widths 200 and
        // 400, so E 110, G 100, and D and F 400.
        if (itemSizes != null) {
            int widthLimit = info.z;
            int heightLimit = info.B;
            int totalHeight = 0;
            int maxWidth = 0;
            for (int[] itemSize : itemSizes) {
                int itemWidth = itemSize[0];
                int itemHeight = itemSize[1];
                if (itemWidth > widthLimit) {
                    itemWidth = widthLimit;
                }
                maxWidth = Math.max(itemWidth, maxWidth);
                totalHeight += itemHeight;
            }
            info.E = totalHeight;
            info.G = totalHeight > heightLimit ? heightLimit : totalHeight;
            int width = Math.max(maxWidth, info.A);
            info.D = width;
            info.F = width;
            return;
        }
        // Without item sizes, all values come from rect N and D is left as it was.
        Rect rect = info.N;
        info.E = rect.height();
        info.F = rect.width();
        info.G = rect.height();
    }
}
