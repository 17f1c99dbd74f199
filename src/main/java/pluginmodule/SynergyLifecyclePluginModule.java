package pluginmodule;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import com.miui.circulate.world.plugin.PluginKey;
import com.miui.circulate.world.plugin.PluginMap;
import plugin.Plugin;
import quasanix.api.SynergyLifecycle;
import selmelin.SelmeLinPluginImpl;

/**
 * The mirror plugin serves the SynergyLifecycle lookups.
 * PluginManager.getInstance puts it in its map under that key.
 */
@Module
public final class SynergyLifecyclePluginModule {
    private SynergyLifecyclePluginModule() {
    }

    @Provides
    @IntoMap
    @PluginKey(SynergyLifecycle.class)
    @PluginMap
    public static Plugin providePlugin() {
        return new SelmeLinPluginImpl();
    }
}
