package com.drariro.server.aiaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.drariro.data.sp.PrefWrapper;
import com.drariro.server.DeviceManager2;
import com.drariro.server.DrariRoServerService;
import com.xiaomi.melmeza.mylibrary.aiaction.AuduioCastAiActionProviderTest;

import device3.DeviceType2;
import device3.DeviceWrap;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * The AI assistant (com.xiaomi.aicr) asks for a mirror-device scan through the provider's authority:
 * the request is acknowledged at once and the devices found are called back on the caller's URI.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorAiActionProviderTest {

    private static final Uri AUTHORITY = Uri.parse("content://com.drariro.service.aiaction.mirrorcast");
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        DeviceManager2.getInstance().getCastDevices().clear();
        ShadowBinder.reset();
    }

    private static DeviceWrap tv(String key, String name) {
        DeviceWrap device = new DeviceWrap(key, DeviceType2.MIRACAST);
        device.setName(name);
        return device;
    }

    @Test
    public void aScanIsAcknowledgedAndCallsBackTheMirrorDevicesFound() throws Exception {
        AuduioCastAiActionProviderTest.RESULTS.clear();
        Robolectric.setupContentProvider(AuduioCastAiActionProviderTest.ResultProvider.class, "test.aiaction.result");
        PrefWrapper.setPermissionCTA(app, true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        DrariRoServerService server = Robolectric.buildService(DrariRoServerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DrariRoServerService.class), server.onBind(new Intent()));
        DeviceManager2.getInstance().getCastDevices().put("tv-1", tv("tv-1", "Living room"));
        DeviceManager2.getInstance().getCastDevices().put("tv-2", tv("tv-2", "Bedroom"));

        shadowOf(app.getPackageManager()).setPackagesForUid(10_321, "com.xiaomi.aicr");
        ShadowBinder.setCallingUid(10_321);
        Bundle extras = new Bundle();
        extras.putString("action_callback_uri", "content://test.aiaction.result");
        extras.putString("action_request_id", "r1");
        extras.putString("type", "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/mirror-service/start-scan-mirror-device]:0:1.0");
        assertEquals(1, app.getContentResolver().call(AUTHORITY, "action", null, extras).getInt("target_code"));

        // the presenter binds the cast server on its own thread and reports 3 s after the scan starts
        Bundle result = null;
        for (int i = 0; i < 40 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = AuduioCastAiActionProviderTest.RESULTS.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("r1", result.getString("target_response_id"));
        JSONObject out = new JSONObject(result.getString("target_out"));
        assertEquals(0, out.getInt("status"));
        JSONArray devices = out.getJSONArray("devices");
        assertEquals(2, devices.length());
    }
}
