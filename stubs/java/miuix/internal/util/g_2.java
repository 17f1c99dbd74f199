// Stand-in for the vendor UI library's theme-attribute resolver (short name): the boolean value of
// a theme attribute, or the default when the theme does not define it.
package miuix.internal.util;

import android.content.Context;
import android.util.TypedValue;

public class g_2 {
    public static boolean d(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
