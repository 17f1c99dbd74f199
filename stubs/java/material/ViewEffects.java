// Stand-in for the vendor view effects (background blur and color blend behind a view). The
// platform has no per-view background blur, so the views are drawn without it.
package material;

import android.view.View;

public class ViewEffects {
    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setBlurMode(View view, int mode) {
    }

    public static void setBlurAlpha(View view, int alpha) {
    }

    public static void setBlurRadius(View view, int radius) {
    }

    public static void setBlendParams(View view, int[] blendColor, int[] blendMode) {
    }
}
