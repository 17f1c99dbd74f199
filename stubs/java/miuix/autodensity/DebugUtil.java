// Stand-in for the vendor UI library's auto-density debug helper: logs to android.util.Log and
// has no debug scale set.
package miuix.autodensity;

import android.util.Log;

public class DebugUtil {
    public static void printDensityLog(String message) {
        Log.d("AutoDensity", message);
    }

    public static float getAutoDensityScaleInDebugMode() {
        return 0f;
    }
}
