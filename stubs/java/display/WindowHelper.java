// Stand-in for the vendor account SDK's (passport) window setup of its activities. This host has
// no vendor window style, so the activity keeps the window its theme gives.
package display;

import android.app.Activity;

public abstract class WindowHelper {
    public static void setup(Activity activity) {
    }
}
