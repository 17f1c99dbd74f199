// Stand-in for the vendor UI library's theme-attribute reader: the integer value of a theme
// attribute, or the default when the theme does not define it.
package miuix.internal.util;

import android.content.Context;
import android.util.TypedValue;

public class ViewAttrs {
    public static int resolveInt(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defaultValue;
    }
}
