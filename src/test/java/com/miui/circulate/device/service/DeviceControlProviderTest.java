package com.miui.circulate.device.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The device-list provider serves nothing until the interconnection privacy consent is given;
 * with it, the devices it stores read back as stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlProviderTest {
    private static final String AUTHORITY = "com.drariro.service.device";

    /** Starts the provider in the :provider process, where the manifest runs it. */
    private static ContentResolver startProvider(int privacyState) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, "settings_key_interconnection_privacy_state", privacyState);
        ShadowApplication.setProcessName("com.drariro.service:provider");
        Robolectric.setupContentProvider(DeviceControlProvider.class, AUTHORITY);
        return resolver;
    }

    @Test
    public void withoutConsentQueriesAndCallsAreRefused() {
        ContentResolver resolver = startProvider(0);

        assertNull(resolver.query(Uri.parse("content://" + AUTHORITY + "/device_meta"), null, null, null, null));
        Bundle refused = resolver.call(AUTHORITY, "instant_search", null, null);
        assertEquals(-1, refused.getInt("result"));
    }

    @Test
    public void searchStartsAndStopsWithoutExtras() {
        ContentResolver resolver = startProvider(1);

        assertEquals(1, resolver.call(AUTHORITY, "start_search", null, null).getInt("result"));
        assertEquals(1, resolver.call(AUTHORITY, "stop_search", null, null).getInt("result"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedDeviceReadsBackItsEncryptedFields() throws Exception {
        ContentResolver resolver = startProvider(1);
        ContentValues values = new ContentValues();
        values.put("id", "phone-1");
        values.put("category", "nearby");
        values.put("deviceType", "AndroidPhone");
        values.put("title", "Phone");
        values.put("state", 0);
        values.put("accountId", "account-7");
        values.put("mac", "AA:BB:CC:DD:EE:FF");
        values.put("ssid", "home-wifi");
        values.put("updateTime", System.currentTimeMillis());
        // Callers reach the provider on a binder thread; its database refuses the main thread.
        ExecutorService binder = Executors.newSingleThreadExecutor();
        String[] read = binder.submit(() -> {
            resolver.insert(Uri.parse("content://" + AUTHORITY + "/device"), values);
            try (Cursor cursor = resolver.query(Uri.parse("content://" + AUTHORITY + "/device/phone-1"), null, null, null, null)) {
                cursor.moveToFirst();
                return new String[] {cursor.getString(cursor.getColumnIndexOrThrow("mac")),
                        cursor.getString(cursor.getColumnIndexOrThrow("accountId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ssid"))};
            }
        }).get();
        binder.shutdown();

        assertArrayEquals(new String[] {"AA:BB:CC:DD:EE:FF", "account-7", "home-wifi"}, read);
    }
}
