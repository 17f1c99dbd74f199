// Stand-in for the vendor material library's resource helper: a color resource in the context's
// theme.
package material;

import android.content.Context;

public class ResourceUtils {
    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
