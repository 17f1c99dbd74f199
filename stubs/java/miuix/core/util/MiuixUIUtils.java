// Stand-in for the vendor UI library's UI measurements: the status bar height from the
// framework's status_bar_height dimension.
package miuix.core.util;

import android.content.Context;
import android.content.res.Resources;

public class MiuixUIUtils {
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
