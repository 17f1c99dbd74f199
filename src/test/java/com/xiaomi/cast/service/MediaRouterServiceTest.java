package com.xiaomi.cast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.cast.api.DeviceInfo;
import com.xiaomi.cast.api.ICastService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media router binds MediaRouterService for the cast API; the service's device manager joins
 * the cast routes and the Bluetooth audio devices into one list, which it broadcasts when either
 * changes. This host has no Google Play services and no audio device connected, so the list is
 * empty and the cast calls have no session to act on.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRouterServiceTest {

    @Test
    public void boundRouterPublishesTheDeviceListWhenTheActiveBluetoothDeviceChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // MIUI's Bluetooth nearby service is not on this host.
        shadowOf(app).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        Intent bind = new Intent().setClassName(app, MediaRouterService.class.getName());
        MediaRouterService service = Robolectric.buildService(MediaRouterService.class, bind).create().get();
        ICastService cast = ICastService.Stub.asInterface(service.onBind(bind));
        assertNotNull(cast);

        app.sendBroadcast(new Intent("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent published = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("ACTION_DEVICE_CHANGE".equals(sent.getAction())) {
                published = sent;
            }
        }
        assertNotNull(published);
        List<DeviceInfo> devices = published.getParcelableArrayListExtra("KEY_DEVICE_LIST", DeviceInfo.class);
        assertEquals(0, devices.size());
    }
}
