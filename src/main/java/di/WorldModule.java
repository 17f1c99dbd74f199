/*
 * Single shared instance whose methods supply runtime-wide objects: the service discovery and
 * plugin manager come from the WorldRuntime singleton, while each provideWorldHelper call builds a
 * separate AppExecutors.
 */
package di;

import com.miui.circulate.world.WorldRuntime;

import app.executors.AppExecutors;

import plugin.PluginLifecycle;

import app.service.ServiceDiscovery;

public final class WorldModule {

    public static final WorldModule INSTANCE = new WorldModule();

    private WorldModule() {
    }

    public final ServiceDiscovery provideWorldService() {
        return WorldRuntime.INSTANCE.getEvreVikManager();
    }

    public final AppExecutors provideWorldHelper() {
        return new AppExecutors();
    }

    public final PluginLifecycle provideWorldApi() {
        return WorldRuntime.INSTANCE.getPluginManager();
    }
}
