package com.xiaomi.dist.pairservice.core.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.xiaomi.dist.pairservice.core.service.PairService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pair service listens for peers only while the connection service is on and consent stands. */
@RunWith(RobolectricTestRunner.class)
public class PairSettingReceiverTest {

    @Test
    public void connectionSwitchAndRevokeGateThePairService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName pair = new ComponentName(app, PairService.class);
        PackageManager pm = app.getPackageManager();
        PairSettingReceiver receiver = new PairSettingReceiver();

        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(pair));
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.OTHER"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(pair));
        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(pair));
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(pair));
    }
}
