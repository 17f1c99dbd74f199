/*
 * Static accessor that builds a MileRioService from a PluginManager. checkNotNull throws
 * NullPointerException on a null result.
 */
package quasanix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import plugin.PluginManager;

public abstract class MileRioServiceHolder implements Factory {
    public static MileRioService getMileRioService(PluginManager pluginManager) {
        return Preconditions.checkNotNull(MileRioService.MileRioFactory.create(pluginManager));
    }
}
