/*
 * Returns the ServiceDiscovery that WorldModule takes from the world runtime, throwing
 * NullPointerException if it is null.
 */
package di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.service.ServiceDiscovery;

public abstract class WorldServiceInjector implements Factory {
    public static ServiceDiscovery inject() {
        return Preconditions.checkNotNullFromProvides(WorldModule.INSTANCE.provideWorldService());
    }
}
