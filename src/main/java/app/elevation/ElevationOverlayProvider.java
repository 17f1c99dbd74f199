/*
 * Computes the color of a surface raised to a given elevation by blending an overlay color, and
 * optionally an accent, into it, with strength growing logarithmically with elevation. The Context
 * constructor reads the theme attributes and screen density and hands them to the value
 * constructor. applyOverlay changes a color only when the overlay is enabled and the color's
 * opaque form equals the surface color. It then delegates to blendElevationOverlay, which takes
 * its strength from calculateOverlayAlpha.
 */
package app.elevation;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.theme.ThemeColors;

import com.google.android.material.R;

public class ElevationOverlayProvider {

    /**
     * Math.round(5.1f) gives 5, the alpha out of 255 given to the accent color before it is
     * composited over the overlaid color.
     */
    private static final int ACCENT_ALPHA = Math.round(5.1f);

    private final boolean enabled;

    private final int overlayColor;

    private final int accentColor;

    private final int surfaceColor;

    private final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                ThemeColors.getColorOrDefault(context, R.attr.elevationOverlayColor, 0),
                ThemeColors.getColorOrDefault(context, R.attr.elevationOverlayAccentColor, 0),
                ThemeColors.getColorOrDefault(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(
            boolean elevationOverlayEnabled,
            int elevationOverlayColor,
            int elevationOverlayAccentColor,
            int colorSurface,
            float displayDensity) {
        this.enabled = elevationOverlayEnabled;
        this.overlayColor = elevationOverlayColor;
        this.accentColor = elevationOverlayAccentColor;
        this.surfaceColor = colorSurface;
        this.displayDensity = displayDensity;
    }

    private boolean isSurfaceColor(int color) {
        // Only the argument is forced opaque, so a translucent copy of the surface color still
        // matches, but a stored surface color that is not opaque never matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // A non-positive density would make the dp division below meaningless, and zero or
        // negative elevation means no overlay.
        if (displayDensity <= 0.0f || elevation <= 0.0f) {
            return 0.0f;
        }

        // Elevation is divided by density to get dp. For example, density 2 and elevation 8 give 4
        // dp, log1p(4) ≈ 1.609, times 4.5 ≈ 7.24, plus 2 ≈ 9.24, over 100 ≈ 0.092, capped at 1.
        return Math.min(((((float) Math.log1p(elevation / displayDensity)) * 4.5f) + 2.0f) / 100.0f, 1.0f);

    }

    public int blendElevationOverlay(int originalColor, float elevation) {
        float overlayAlpha = calculateOverlayAlpha(elevation);

        int originalAlpha = Color.alpha(originalColor);

        // Blending is done on the opaque color, and the original alpha is put back at the end so
        // the caller's translucency survives.
        int colorWithoutAlpha = ColorUtils.setAlphaComponent(originalColor, 255);
        int colorWithOverlay = ThemeColors.overlayWithAlpha(colorWithoutAlpha, overlayColor, overlayAlpha);

        // The accent is added only when some overlay applies and the accent is not fully
        // transparent zero.
        if (overlayAlpha > 0.0f && accentColor != Color.TRANSPARENT) {
            colorWithOverlay =
                    ThemeColors.compositeColors(colorWithOverlay, ColorUtils.setAlphaComponent(accentColor, ACCENT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(colorWithOverlay, originalAlpha);
    }

    public int applyOverlay(int backgroundColor, float elevation) {
        if (enabled && isSurfaceColor(backgroundColor)) {
            return blendElevationOverlay(backgroundColor, elevation);
        }
        return backgroundColor;
    }

    public int compositeSurfaceColor(float elevation) {
        return applyOverlay(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
