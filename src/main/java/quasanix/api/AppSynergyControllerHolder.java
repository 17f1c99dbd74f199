/*
 * Static accessor that builds a DeviceSynergyService from a PluginManager.
 * Preconditions.checkNotNull throws NullPointerException on a null result.
 */
package quasanix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import plugin.PluginManager;

public abstract class AppSynergyControllerHolder implements Factory {
    public static DeviceSynergyService getController(PluginManager manager) {
        return Preconditions.checkNotNull(DeviceSynergyService.DeviceSynergyFactory.create(manager));
    }
}
