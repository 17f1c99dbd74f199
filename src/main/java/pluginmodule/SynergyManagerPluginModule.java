package pluginmodule;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import app.synergy.SynergyControllerPlugin;
import com.miui.circulate.world.plugin.PluginKey;
import com.miui.circulate.world.plugin.PluginMap;
import plugin.Plugin;
import quasanix.api.SynergyManager;

/**
 * The synergy controller plugin serves the SynergyManager lookups.
 * PluginManager.getInstance puts it in its map under that key.
 */
@Module
public final class SynergyManagerPluginModule {
    private SynergyManagerPluginModule() {
    }

    @Provides
    @IntoMap
    @PluginKey(SynergyManager.class)
    @PluginMap
    public static Plugin providePlugin() {
        return new SynergyControllerPlugin();
    }
}
