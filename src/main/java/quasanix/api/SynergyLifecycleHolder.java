package quasanix.api;

import module.ModuleMarker;
import plugin.PluginManager;
import util.NullChecks;

public abstract class SynergyLifecycleHolder implements ModuleMarker {
    /**
     * Stateless accessor that queries the plugin manager on every call.
     */
    public static SynergyLifecycle getLifecycle(PluginManager manager) {
        return NullChecks.checkNotNull(SynergyLifecycle.SynergyLifecycleFactory.create(manager));
    }
}
