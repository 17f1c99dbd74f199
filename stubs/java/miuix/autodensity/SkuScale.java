// Stand-in for the vendor UI library's per-SKU density scale: the host has none, so the scale is
// computed from the screen.
package miuix.autodensity;

import android.content.Context;

public class SkuScale {
    public static boolean hasSkuScale() {
        return false;
    }

    public static float getSkuScale(Context context) {
        return 1f;
    }
}
