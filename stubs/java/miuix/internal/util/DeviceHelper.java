// Stand-in for the vendor UI library's device-form helper: a tablet is a screen of at least
// 600dp on its shortest side; a foldable is a device reporting the hinge-angle sensor feature.
package miuix.internal.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFoldDevice() {
        Application app = currentApplication();
        return app != null
                && app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    // Performance level, 0 low to 2 high: a host reporting low RAM is low, any other is high.
    public static int getDeviceLevel() {
        Application app = currentApplication();
        return app != null && ((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .isLowRamDevice() ? 0 : 2;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
