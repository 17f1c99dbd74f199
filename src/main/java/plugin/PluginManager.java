package plugin;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import pluginmanager.PluginManagerImpl;
import pluginmodule.AppSynergyPluginModule;
import pluginmodule.DeviceSynergyPluginModule;
import pluginmodule.RingFindPluginModule;
import pluginmodule.SynergyLifecyclePluginModule;
import pluginmodule.SynergyManagerPluginModule;
import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.MileRioService;
import quasanix.api.SynergyLifecycle;
import quasanix.api.SynergyManager;

/**
 * Holds one plugin per service interface; a lookup of an interface it lacks gets the fallback.
 */
public interface PluginManager {
    <T extends Plugin> T getPlugin(Class<T> cls, T fallback);

    void loadAll();

    void destroyAll();

    /**
     * The process's one manager, holding each plugin module's plugin under its service interface.
     */
    static PluginManager getInstance(Context context) {
        synchronized (Holder.class) {
            if (Holder.instance == null) {
                Map<Class<? extends Plugin>, Plugin> plugins = new LinkedHashMap<>();
                plugins.put(DeviceSynergyService.class, DeviceSynergyPluginModule.providePlugin());
                plugins.put(MileRioService.class, RingFindPluginModule.providePlugin());
                plugins.put(SynergyManager.class, SynergyManagerPluginModule.providePlugin());
                plugins.put(SynergyLifecycle.class, SynergyLifecyclePluginModule.providePlugin());
                plugins.put(AppSynergyService.class, AppSynergyPluginModule.providePlugin());
                Holder.instance = new PluginManagerImpl(context.getApplicationContext(), plugins);
            }
            return Holder.instance;
        }
    }

    final class Holder {
        private static PluginManager instance;
    }
}
