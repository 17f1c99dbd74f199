// Stand-in for the vendor UI library's list-item position helper (short name): gives the item
// view the background of its place in the list (first, middle, last) from the vendor theme. The
// app's own item layouts carry their backgrounds, so the view is left as it is.
package miuix.internal.util;

import android.view.View;

public class k_2 {
    public static void c(View view, int position, int count) {
        d(view, position, count);
    }

    public static void d(View view, int position, int count) {
        // The item keeps the background of its layout.
    }
}
