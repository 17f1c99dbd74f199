package com.miui.circulateplus.world.onehop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tap-to-mirror: the one-hop broadcast receivers hand the tapped device to their services.
 */
@RunWith(RobolectricTestRunner.class)
public class OneHopMirrorTest {

    private static Intent tap(String btMac) {
        return new Intent("com.miui.onehop.action.MIRROR").putExtra("_device_type", 3)
                .putExtra("_bt_mac", btMac).putExtra("_ability_lyra", true);
    }

    private static Intent forward(BroadcastReceiver receiver, Intent tap) {
        Application app = RuntimeEnvironment.getApplication();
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

    @Test
    public void aBroadcastWithoutExtrasStartsNothing() {
        assertNull(forward(new com.miui.circulate.world.onehop.MirrorReceiver(),
                new Intent("com.miui.onehop.action.MIRROR")));
    }
}
