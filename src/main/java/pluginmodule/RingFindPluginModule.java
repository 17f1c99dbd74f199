package pluginmodule;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import com.miui.circulate.world.plugin.PluginKey;
import com.miui.circulate.world.plugin.PluginMap;
import milerio.MileRioPluginImpl;
import plugin.Plugin;
import quasanix.api.MileRioService;

/**
 * The ring-find plugin serves the MileRioService lookups.
 * PluginManager.getInstance puts it in its map under that key.
 */
@Module
public final class RingFindPluginModule {
    private RingFindPluginModule() {
    }

    @Provides
    @IntoMap
    @PluginKey(MileRioService.class)
    @PluginMap
    public static Plugin providePlugin() {
        return new MileRioPluginImpl();
    }
}
