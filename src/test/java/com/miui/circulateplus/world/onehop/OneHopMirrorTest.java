package com.miui.circulateplus.world.onehop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tap-to-mirror: the one-hop broadcast receivers hand the tapped device to their services, and
 * the mirror service starts that device's flow.
 */
@RunWith(RobolectricTestRunner.class)
public class OneHopMirrorTest {

    private static Intent tap(String btMac) {
        return new Intent("com.miui.onehop.action.MIRROR").putExtra("_device_type", 3)
                .putExtra("_bt_mac", btMac).putExtra("_ability_lyra", true);
    }

    private static Intent forward(BroadcastReceiver receiver, Intent tap) {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own start may have started its services already
        shadowOf(app).clearStartedServices();
        receiver.onReceive(app, tap);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void receiversForwardTheTappedDeviceToTheirServices() {
        Intent start = forward(new MirrorReceiver(), tap("AA:BB:CC:DD:EE:FF"));
        assertEquals(MirrorService.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("device_type", 0));
        assertEquals("AA:BB:CC:DD:EE:FF", start.getStringExtra("bt_mac"));
        assertEquals(true, start.getBooleanExtra("ability_lyra", false));

        start = forward(new com.miui.circulate.world.onehop.MirrorReceiver(), tap("AA:BB:CC:DD:EE:FF"));
        assertEquals(com.miui.circulate.world.onehop.MirrorService.class.getName(),
                start.getComponent().getClassName());
        start = forward(new com.miui.circulate.world.onehop.OneHopReceiver(), tap("AA:BB:CC:DD:EE:FF"));
        assertEquals(com.miui.circulate.world.onehop.OneHopService.class.getName(),
                start.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", start.getStringExtra("bt_mac"));

        // A tap without a Bluetooth address or a device type starts nothing.
        assertNull(forward(new MirrorReceiver(), tap("")));
        assertNull(forward(new com.miui.circulate.world.onehop.MirrorReceiver(), new Intent().putExtra("_bt_mac", "x")));
        assertNull(forward(new com.miui.circulate.world.onehop.OneHopReceiver(), tap(null)));
    }

    /**
     * A tap on a pad, with the interconnection consent given and a mirror app that mirrors over
     * NFC: once the circulate session is bound, the mirror service starts that pad's flow.
     */
    @Test
    public void theMirrorServiceStartsThePadsFlowOnceItsSessionIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        DrariRoApplicationTest.startUiProcess();
        PackageInfo mirror = app.getPackageManager().getPackageInfo("com.xiaomi.mirror", PackageManager.GET_META_DATA);
        mirror.applicationInfo.metaData.putBoolean("com.xiaomi.mirror.nfc", true);
        shadowOf(app.getPackageManager()).installPackage(mirror);

        Intent start = new Intent(app, MirrorService.class).putExtra("device_type", 8).putExtra("bt_mac", "AA:BB:CC:DD:EE:FF");
        ServiceController<MirrorService> controller = Robolectric.buildService(MirrorService.class, start).create().startCommand(0, 1);
        MirrorService service = controller.get();
        for (int i = 0; i < 100 && ReflectionHelpers.getField(service, "cachedDevice") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CirculateDeviceInfo pad = ReflectionHelpers.getField(service, "cachedDevice");
        assertNotNull(pad);
        assertEquals("AndroidPad", pad.devicesType);
        assertEquals("AA:BB:CC:DD:EE:FF", pad.deviceProperties.getString("bluetooth_mac", ""));
        controller.destroy();
    }

    @Test
    public void aBroadcastWithoutExtrasStartsNothing() {
        assertNull(forward(new com.miui.circulate.world.onehop.MirrorReceiver(),
                new Intent("com.miui.onehop.action.MIRROR")));
    }
}
