/*
 * Static accessor that builds a SynergyLifecycle from a PluginManager. checkNotNull throws
 * NullPointerException on a null result.
 */
package quasanix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import plugin.PluginManager;

public abstract class SynergyLifecycleHolder implements Factory {
    public static SynergyLifecycle getLifecycle(PluginManager manager) {
        return Preconditions.checkNotNull(SynergyLifecycle.SynergyLifecycleFactory.create(manager));
    }
}
