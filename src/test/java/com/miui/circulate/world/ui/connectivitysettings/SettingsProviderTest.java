package com.miui.circulate.world.ui.connectivitysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import app.devicesettings.DeviceSettingsManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps edit a feature's device list through SettingsProvider.call(); each edit is stored and
 * announced under the provider's deviceInfo URI, and an unknown method is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {
    private static final String AUTHORITY = "com.drariro.settingsprovider";

    @Test
    public void callsEditTheFeatureDeviceListAndNotify() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Robolectric.setupContentProvider(SettingsProvider.class, AUTHORITY);

        Bundle add = new Bundle();
        add.putString("deviceInfo", "{\"deviceId\":\"pad\",\"deviceName\":\"Pad\",\"deviceType\":2,"
                + "\"status\":0,\"lastUsedTime\":100}");
        resolver.call(AUTHORITY, "addDevice", "notification_relay", add);
        Bundle status = new Bundle();
        status.putString("deviceId", "pad");
        status.putInt("status", 1);
        resolver.call(AUTHORITY, "updateDevicestatus", "notification_relay", status);

        DeviceSettingsManager manager = DeviceSettingsManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Pad", manager.getDevicesByFeature("notification_relay").get(0).getDeviceName());
        assertEquals(1, manager.getDeviceStatusByFeature("notification_relay", "pad"));

        List<Uri> notified = shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri)
                .filter(uri -> AUTHORITY.equals(uri.getAuthority())).collect(Collectors.toList());
        assertEquals(2, notified.size());
        Uri added = notified.get(0);
        assertEquals("/deviceInfo/notification_relay/addDevice", added.getPath());
        assertEquals("pad", added.getQueryParameter("deviceId"));
        assertEquals("", added.getQueryParameter("extra"));
        assertEquals("/deviceInfo/notification_relay/updateDevicestatus", notified.get(1).getPath());
        assertEquals("1", notified.get(1).getQueryParameter("status"));

        assertThrows(IllegalArgumentException.class,
                () -> resolver.call(AUTHORITY, "dropAll", "notification_relay", new Bundle()));
    }
}
