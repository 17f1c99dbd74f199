package quasanix.api;

import module.ModuleMarker;
import plugin.PluginManager;
import util.NullChecks;

public abstract class AppSynergyHolder implements ModuleMarker {
    /**
     * Stateless accessor. Each call asks the plugin manager again rather than caching.
     */
    public static AppSynergyService getService(PluginManager manager) {
        return NullChecks.checkNotNull(AppSynergyService.AppSynergyFactory.create(manager));
    }
}
