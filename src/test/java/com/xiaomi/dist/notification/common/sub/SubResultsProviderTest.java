package com.xiaomi.dist.notification.common.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subscription provider the settings pages call: it lists a feature's subscribed devices,
 * turns a device's relay on or off (with the feature's share switch) and forgets a device,
 * announcing each change on its device-change uri.
 */
@RunWith(RobolectricTestRunner.class)
public class SubResultsProviderTest {

    private static final String FEATURE = SubscriptionManager.NOTIFICATION_RECEIVE_FEATURE;
    private static final String SHARE_SWITCH = "pref_key_connectivity_share_notification_mi_phone_state";

    @Test
    public void listsSwitchesAndForgetsASubscribedDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SubResultsProvider.class, SubResultsProvider.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://" + SubResultsProvider.AUTHORITY);
        List<DeviceSubInfo.SubscriptionAppInfo> apps = new ArrayList<>(Collections.singletonList(
                new DeviceSubInfo.SubscriptionAppInfo("com.example.chat")));
        app.getSharedPreferences("receive_app_list_prefs", Context.MODE_PRIVATE).edit()
                .putInt("subscription_protocol_version", 1)
                .putString("subscription_app_list_pad-1",
                        new Gson().toJson(new DeviceSubInfo("pad-1", "Pad", 2, 0, apps)))
                .commit();
        List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(SubResultsProvider.AUTHORITY_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                changes.add(changed);
            }
        });

        String listed = resolver.call(uri, "query_device_app_list", FEATURE, null).getString("result");
        assertTrue(listed, listed.contains("pad-1") && listed.contains("com.example.chat"));

        Bundle on = new Bundle();
        on.putString("deviceId", "pad-1");
        on.putInt("switch_status", 1);
        assertEquals(0, resolver.call(uri, "set_device_switch", FEATURE, on).getInt("result_code"));
        assertEquals(1, Settings.Secure.getInt(resolver, SHARE_SWITCH, -1));
        assertEquals(Collections.singletonList("event_update_device"), lastSegments(changes));
        assertTrue(resolver.call(uri, "query_device_app_list", FEATURE, null).getString("result")
                .contains("\"deviceSwitch\":1"));

        // Bad requests: no status, a device never subscribed.
        Bundle noStatus = new Bundle();
        noStatus.putString("deviceId", "pad-1");
        assertEquals(-1, resolver.call(uri, "set_device_switch", FEATURE, noStatus).getInt("result_code"));
        Bundle unknown = new Bundle(on);
        unknown.putString("deviceId", "phone-9");
        assertEquals(-2, resolver.call(uri, "set_device_switch", FEATURE, unknown).getInt("result_code"));

        // Turning the only device off turns the feature's share switch off.
        Bundle off = new Bundle(on);
        off.putInt("switch_status", 0);
        assertEquals(0, resolver.call(uri, "set_device_switch", FEATURE, off).getInt("result_code"));
        assertEquals(0, Settings.Secure.getInt(resolver, SHARE_SWITCH, -1));

        changes.clear();
        resolver.call(uri, "delete_device_app_list", FEATURE, on);
        assertEquals("[]", resolver.call(uri, "query_device_app_list", FEATURE, null).getString("result"));
        assertEquals(Collections.singletonList("event_delete_device"), lastSegments(changes));
        assertEquals(-1, Settings.Secure.getInt(resolver, SHARE_SWITCH, 0));
    }

    private static List<String> lastSegments(List<Uri> uris) {
        List<String> out = new ArrayList<>();
        for (Uri u : uris) {
            out.add(u.getLastPathSegment());
        }
        return out;
    }
}
