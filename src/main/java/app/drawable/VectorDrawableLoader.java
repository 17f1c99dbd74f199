/*
 * Loads drawable resources, preferring AppCompatResources, which can inflate vector drawables. It
 * falls back to ResourcesCompat when AppCompat is missing or can't find the resource. A shared
 * flag remembers that AppCompat classes are missing, so later calls go straight to the fallback.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class VectorDrawableLoader {
    /**
     * Volatile so every thread sees the change once it is switched off; nothing in this class
     * turns it back on.
     */
    private static volatile boolean vectorDrawablesEnabled = true;

    public static Drawable getDrawableWithTheme(Context context, int resourceId, Resources.Theme theme) {
        return loadDrawable(context, context, resourceId, theme);
    }

    public static Drawable getDrawableForContext(Context packageContext, Context context, int resourceId) {
        return loadDrawable(packageContext, context, resourceId, null);
    }

    private static Drawable loadDrawable(Context packageContext, Context context, int resourceId, Resources.Theme theme) {
        try {
            if (vectorDrawablesEnabled) {
                return loadFromAppCompat(context, resourceId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // Missing AppCompat classes turn the flag off for all later calls, and this call falls
            // through to the resources fallback.
            vectorDrawablesEnabled = false;
        } catch (IllegalStateException e) {
            // When the two contexts come from different packages, ContextCompat loads the drawable
            // from the target context. Within one package the error is rethrown.
            if (!packageContext.getPackageName().equals(context.getPackageName())) {
                return ContextCompat.getDrawable(context, resourceId);
            }

            throw e;
        } catch (Resources.NotFoundException e) {
            // falls back to loading from resources below
        }

        // A null theme is replaced by the context's own theme.
        return loadFromResources(context, resourceId, theme == null ? context.getTheme() : theme);
    }

    private static Drawable loadFromResources(Context context, int resourceId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resourceId, theme);
    }

    private static Drawable loadFromAppCompat(Context context, int resourceId, Resources.Theme theme) {
        // Wrapping the context in the given theme makes theme attributes in the drawable resolve
        // against that theme.
        return AppCompatResources.getDrawable(theme != null ? new ContextThemeWrapper(context, theme) : context, resourceId);
    }
}
