/*
 * Static accessor that builds an AppSynergyService from a PluginManager. checkNotNull throws
 * NullPointerException on a null result.
 */
package quasanix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import plugin.PluginManager;

public abstract class AppSynergyHolder implements Factory {
    public static AppSynergyService getService(PluginManager manager) {
        return Preconditions.checkNotNull(AppSynergyService.AppSynergyFactory.create(manager));
    }
}
