/*
 * Returns the plugin manager WorldModule takes from the world runtime, rejecting a null value with
 * NullPointerException.
 */
package di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import plugin.PluginLifecycle;

public abstract class WorldApiInjector implements Factory {
    public static PluginLifecycle inject() {
        return Preconditions.checkNotNullFromProvides(WorldModule.INSTANCE.provideWorldApi());
    }
}
