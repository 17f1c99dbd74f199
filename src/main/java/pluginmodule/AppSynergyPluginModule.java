package pluginmodule;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import com.miui.circulate.world.plugin.PluginKey;
import com.miui.circulate.world.plugin.PluginMap;
import deviceprofile.plugin.DeviceProfilePluginImpl;
import plugin.Plugin;
import quasanix.api.AppSynergyService;

/**
 * The device profile plugin serves the app synergy lookups.
 * PluginManager.getInstance puts it in its map under that key.
 */
@Module
public final class AppSynergyPluginModule {
    private AppSynergyPluginModule() {
    }

    @Provides
    @IntoMap
    @PluginKey(AppSynergyService.class)
    @PluginMap
    public static Plugin providePlugin() {
        return new DeviceProfilePluginImpl();
    }
}
