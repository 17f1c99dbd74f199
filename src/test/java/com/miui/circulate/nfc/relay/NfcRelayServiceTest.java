package com.miui.circulate.nfc.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.miui.circulate.world.CtaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An NFC tap carrying a speaker's Wi-Fi address (action 13) starts the relay service; without the
 * interconnection consent the service hands the address to the consent screen and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcRelayServiceTest {

    @Test
    public void relayWithoutConsentOpensTheConsentScreenWithTheAddress() {
        Application app = RuntimeEnvironment.getApplication();
        new NfcTransportReceiver().onReceive(app, new Intent().putExtra("Action", 13).putExtra("WifiMac", "11:22:33:44:55:66"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NfcRelayService.class.getName(), start.getComponent().getClassName());

        NfcRelayService service = Robolectric.buildService(NfcRelayService.class, start).create().startCommand(0, 1).get();
        Intent cta = shadowOf(app).getNextStartedActivity();
        assertEquals("melmezaNfc", cta.getStringExtra("app_name"));
        assertEquals("11:22:33:44:55:66", cta.getStringExtra("_wifi_mac"));
        ResolveInfo target = app.getPackageManager().resolveActivity(cta, 0);
        assertEquals(CtaActivity.class.getName(), target.activityInfo.name);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
