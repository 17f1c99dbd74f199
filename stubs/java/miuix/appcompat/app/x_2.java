// Stand-in for the vendor UI library's window-style helper under another short name (same as g0_2).
package miuix.appcompat.app;

import android.app.Activity;

public class x_2 {
    public static void a(Activity activity) {
        g0_2.a(activity);
    }
}
