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

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
