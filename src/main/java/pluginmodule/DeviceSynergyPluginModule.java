package pluginmodule;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import com.miui.circulate.world.plugin.PluginKey;
import com.miui.circulate.world.plugin.PluginMap;
import com.miui.circulateplus.world.headset.HeadsetContentPluginImpl;
import plugin.Plugin;
import quasanix.api.DeviceSynergyService;

/**
 * The headset content plugin serves the device synergy lookups.
 * PluginManager.getInstance puts it in its map under that key.
 */
@Module
public final class DeviceSynergyPluginModule {
    private DeviceSynergyPluginModule() {
    }

    @Provides
    @IntoMap
    @PluginKey(DeviceSynergyService.class)
    @PluginMap
    public static Plugin providePlugin() {
        return new HeadsetContentPluginImpl();
    }
}
