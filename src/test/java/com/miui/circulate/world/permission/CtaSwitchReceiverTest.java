package com.miui.circulate.world.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Consent broadcasts switch CirculateProvider on and off; the provider answers the permission
 * check by entrance type through call().
 */
@RunWith(RobolectricTestRunner.class)
public class CtaSwitchReceiverTest {
    private static final String AUTHORITY = "com.drariro.service.circulate";

    @Test
    public void consentSwitchesTheProviderAndItAnswersChecks() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName provider = new ComponentName(app, CirculateProvider.class);
        CtaSwitchReceiver receiver = new CtaSwitchReceiver();

        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(provider));
        receiver.onReceive(app, new Intent("other.action"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(provider));
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(provider));

        Robolectric.setupContentProvider(CirculateProvider.class, AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        Bundle common = resolver.call(AUTHORITY, "check_permission", "common", null);
        // This host has neither the connection service nor the mirror app, so the check fails.
        assertTrue(common.containsKey("result"));
        assertEquals(false, common.getBoolean("result", true));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.call(AUTHORITY, "check_permission", "no_such_entrance", null));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.call(AUTHORITY, "no_such_method", "common", null));
    }
}
