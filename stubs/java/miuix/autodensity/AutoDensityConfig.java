// Stand-in for the vendor UI library's auto-density entry: init(app) hands the Application to the
// density manager of the same package (miuix.autodensity.DensityConfigManager, reached by name)
// unless the Application turns auto density off.
package miuix.autodensity;

import android.app.Application;
import android.util.Log;

public class AutoDensityConfig {
    public static void init(Application app) {
        if (app instanceof AutoDensityProvider && !((AutoDensityProvider) app).isAutoDensityEnabled()) {
            return;
        }
        try {
            Class<?> manager = Class.forName("miuix.autodensity.DensityConfigManager");
            Object instance = manager.getMethod("getInstance").invoke(null);
            manager.getMethod("init", android.content.Context.class).invoke(instance, app);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("AutoDensityConfig", "density manager not started", e);
        }
    }
}
