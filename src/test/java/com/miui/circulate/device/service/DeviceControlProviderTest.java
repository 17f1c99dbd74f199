package com.miui.circulate.device.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The device-list provider serves nothing until the interconnection privacy consent is given.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlProviderTest {
    private static final String AUTHORITY = "com.drariro.service.device";

    @Test
    public void withoutConsentQueriesAndCallsAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, "settings_key_interconnection_privacy_state", 0);
        // The manifest runs the provider in the :provider process.
        ShadowApplication.setProcessName("com.drariro.service:provider");
        Robolectric.setupContentProvider(DeviceControlProvider.class, AUTHORITY);

        assertNull(resolver.query(Uri.parse("content://" + AUTHORITY + "/device_meta"), null, null, null, null));
        Bundle refused = resolver.call(AUTHORITY, "instant_search", null, null);
        assertEquals(-1, refused.getInt("result"));
    }
}
