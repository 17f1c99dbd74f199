// Stand-in for the vendor UI library's window-style helper (short name): the activity's window
// takes the vendor theme's layout for the current screen. Android/androidx apply the window
// layout of the theme themselves, so there is nothing more to apply.
package miuix.appcompat.app;

import android.app.Activity;

public class g0_2 {
    public static void a(Activity activity) {
        // The theme's window attributes are applied by the framework.
    }
}
