// Stand-in for the vendor UI library's density values of one configuration (dpi, bitmap
// density, density, scaled density, font scale), read from the Configuration.
package miuix.autodensity;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DensityConfig {
    public int densityDpi;
    public int defaultBitmapDensity;
    public float density;
    public float scaledDensity;
    public float fontScale;

    public DensityConfig(Configuration config) {
        densityDpi = config.densityDpi;
        defaultBitmapDensity = config.densityDpi;
        density = config.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        fontScale = config.fontScale;
        scaledDensity = density * fontScale;
    }
}
