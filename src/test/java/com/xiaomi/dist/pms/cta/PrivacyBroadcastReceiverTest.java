package com.xiaomi.dist.pms.cta;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.xiaomi.dist.pms.receiver.PkgChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The package-info job listens for app changes only while the connection service is on: its
 * consent receiver turns the package-change receiver on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyBroadcastReceiverTest {

    @Test
    public void connectionServiceSwitchGatesThePackageWatcher() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName watcher = new ComponentName(app, PkgChangeReceiver.class);
        PrivacyBroadcastReceiver receiver = new PrivacyBroadcastReceiver();

        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(watcher));
        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.OTHER"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(watcher));
        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(watcher));

        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(watcher));
    }
}
