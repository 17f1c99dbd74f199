package quasanix.api;

import module.ModuleMarker;
import plugin.PluginManager;
import util.NullChecks;

public abstract class MileRioServiceHolder implements ModuleMarker {
    /**
     * Stateless accessor that queries the plugin manager on every call.
     */
    public static MileRioService getMileRioService(PluginManager pluginManager) {
        return NullChecks.checkNotNull(MileRioService.MileRioFactory.create(pluginManager));
    }
}
