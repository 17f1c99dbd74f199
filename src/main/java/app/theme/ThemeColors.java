/*
 * Reads colors from theme attributes through MaterialAttributes, taking either a referenced color
 * resource or the inline data, and blends or fades colors with ColorUtils. Lookups named OrNull or
 * OrDefault tolerate a missing attribute, while getViewColor and getColorByName use the throwing
 * resolve.
 */
package app.theme;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {
    /**
     * Falls back to defaultColor only when the attribute does not resolve.
     */
    public static int getColorOrDefault(Context context, int attrId, int defaultColor) {
        Integer color = getColorOrNull(context, attrId);
        return color != null ? color : defaultColor;
    }

    public static int getColorByName(Context context, int nameId, String attrId) {
        TypedValue typedValue = MaterialAttributes.resolveTypedValueOrThrow(context, nameId, attrId);
        return resolveTypedValueColor(context, typedValue);
    }

    public static int getViewColor(View view, int attrId) {
        TypedValue typedValue = MaterialAttributes.resolveTypedValueOrThrow(view, attrId);
        return resolveTypedValueColor(view.getContext(), typedValue);
    }

    public static int getViewColorOrDefault(View view, int attrId, int defaultColor) {
        return getColorOrDefault(view.getContext(), attrId, defaultColor);
    }

    public static Integer getColorOrNull(Context context, int attrId) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        return typedValue != null ? resolveTypedValueColor(context, typedValue) : null;
    }

    /**
     * A resource reference yields the full stateful list; an inline color yields a single-color
     * list.
     */
    public static ColorStateList getColorStateList(Context context, int attrId) {
        TypedValue value = MaterialAttributes.resolve(context, attrId);

        if (value == null) {
            return null;
        }

        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        }

        return null;
    }

    /**
     * 是否是较亮的颜色.
     * <p>
     * 以下颜色为亮色.
     * Color.WHITE;
     * Color.YELLOW;
     * Color.CYAN;
     * Color.GREEN; // ff00ff00
     * 以下颜色为暗色.
     * Color.BLACK;
     * Color.BLUE;
     * Color.MAGENTA;
     * Color.RED;
     */
    public static boolean isColorLight(int color) {
        // Only the exact value 0 is checked here; any other color, including a transparent one
        // with nonzero RGB, is judged by luminance alone, with 0.5 as the threshold.
        if (color == Color.TRANSPARENT) {
            return false;
        }
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int compositeColors(int background, int overlay) {
        // The parameters are swapped because ColorUtils takes the foreground color first.
        return ColorUtils.compositeColors(overlay, background);
    }

    public static int overlayWithAlpha(int background, int overlay, float multiplier) {
        // The overlay's own alpha is scaled and rounded: alpha 200 with multiplier 0.5 gives 100
        // before compositing.
        int alpha = Math.round(Color.alpha(overlay) * multiplier);
        return compositeColors(background, ColorUtils.setAlphaComponent(overlay, alpha));
    }

    public static int overlayViewColors(
            View view,
            int backgroundColorAttribute,
            int overlayAlphaAttribute,
            float multiplier) {
        int backgroundColor = getViewColor(view, backgroundColorAttribute);
        int overlayAlphaColor = getViewColor(view, overlayAlphaAttribute);
        return overlayWithAlpha(backgroundColor, overlayAlphaColor, multiplier);
    }

    public static int applyAlpha(int color, int alpha) {
        int alphaMod = Color.alpha(color);
        // Scales the existing alpha instead of replacing it, using integer division: alpha 128
        // with 128 gives 16384 / 255 = 64.
        alphaMod = alphaMod * alpha / 255;
        return ColorUtils.setAlphaComponent(color, alphaMod);
    }

    private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        // A nonzero resourceId means the attribute refers to a color resource; otherwise data
        // holds the color value itself.
        return typedValue.resourceId != 0
                ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }
}
