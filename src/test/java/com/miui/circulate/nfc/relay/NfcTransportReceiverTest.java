package com.miui.circulate.nfc.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An NFC tap hands the receiver a JSON payload; it starts OneHopService, which rebroadcasts the
 * tapped device's addresses under the payload's action.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcTransportReceiverTest {

    private static void entry(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static Intent tap(int region) throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        entry(payload, 101, "MIRROR".getBytes(StandardCharsets.UTF_8));
        entry(payload, 1, "AA:BB:CC:DD:EE:FF".getBytes(StandardCharsets.UTF_8));
        entry(payload, 90, new byte[] {(byte) region});
        entry(payload, 121, new byte[] {1});
        JSONObject json = new JSONObject()
                .put("device_type_key", 2)
                .put("protocol_payload_key", Base64.getEncoder().encodeToString(payload.toByteArray()));
        return new Intent().putExtra("protocol_value_key", json.toString());
    }

    @Test
    public void tapIsRebroadcastAsOneHopAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new NfcTransportReceiver().onReceive(app, tap(1));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OneHopService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(OneHopService.class, start).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(app).getBroadcastIntents();
        }
        Intent relay = sent.get(0);
        assertEquals("com.miui.onehop.action.MIRROR", relay.getAction());
        assertEquals(2, relay.getIntExtra("_device_type", -1));
        assertEquals("AA:BB:CC:DD:EE:FF", relay.getStringExtra("_bt_mac"));
        assertTrue(relay.getBooleanExtra("_ability_lyra", false));
        assertTrue(relay.hasExtra("_bt_mac") && !relay.hasExtra("_wifi_mac"));
    }

    @Test
    public void tapFromAnotherRegionOrBadJsonStartsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new NfcTransportReceiver().onReceive(app, tap(2));
        new NfcTransportReceiver().onReceive(app, new Intent().putExtra("protocol_value_key", "{"));
        // Action 13 without a Wi-Fi address is dropped too.
        new NfcTransportReceiver().onReceive(app, new Intent().putExtra("Action", 13));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
