package quasanix.api;

import module.ModuleMarker;
import plugin.PluginManager;
import util.NullChecks;

public abstract class AppSynergyControllerHolder implements ModuleMarker {
    /**
     * Returns the DeviceSynergyService plugin, asking the manager again on every call.
     */
    public static DeviceSynergyService getController(PluginManager manager) {
        return NullChecks.checkNotNull(DeviceSynergyService.DeviceSynergyFactory.create(manager));
    }
}
