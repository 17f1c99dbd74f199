package plugin;

import static org.junit.Assert.assertTrue;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulateplus.world.headset.HeadsetContentPluginImpl;

import app.synergy.SynergyControllerPlugin;
import deviceprofile.plugin.DeviceProfilePluginImpl;
import milerio.MileRioPluginImpl;
import noop.NoopCardService;
import noop.NoopLifecycle;
import noop.NoopMileRio;
import noop.NoopModule;
import noop.NoopSynergy;
import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.MileRioService;
import quasanix.api.SynergyLifecycle;
import quasanix.api.SynergyManager;
import selmelin.SelmeLinPluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device centre's start loads the plugin modules' plugins; each lookup gets its plugin, not
 * the caller's no-op fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void lookupsGetThePluginsOfThePluginModules() {
        DrariRoApplication ui = DrariRoApplicationTest.startUiProcess();
        PluginManager plugins = PluginManager.getInstance(ui);

        assertTrue(plugins.getPlugin(DeviceSynergyService.class, new NoopCardService()) instanceof HeadsetContentPluginImpl);
        assertTrue(plugins.getPlugin(MileRioService.class, new NoopMileRio()) instanceof MileRioPluginImpl);
        assertTrue(plugins.getPlugin(SynergyManager.class, new NoopSynergy()) instanceof SynergyControllerPlugin);
        assertTrue(plugins.getPlugin(SynergyLifecycle.class, new NoopLifecycle()) instanceof SelmeLinPluginImpl);
        assertTrue(plugins.getPlugin(AppSynergyService.class, new NoopModule()) instanceof DeviceProfilePluginImpl);
    }
}
