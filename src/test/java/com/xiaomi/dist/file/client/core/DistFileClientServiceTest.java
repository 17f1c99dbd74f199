package com.xiaomi.dist.file.client.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.xiaomi.dist.file.client.common.IDistFileClientKit;
import com.xiaomi.dist.file.client.core.setting.ConnectivitySettingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** File apps bind the client kit; the connectivity switch turns the kit service on and off. */
@RunWith(RobolectricTestRunner.class)
public class DistFileClientServiceTest {

    @Test
    public void operationOnAnUnconnectedDeviceReportsNotConnected() throws Exception {
        DistFileClientService service = Robolectric.buildService(DistFileClientService.class).create().get();
        IDistFileClientKit kit = IDistFileClientKit.Stub.asInterface(service.onBind(new Intent()));
        CompletableFuture<Bundle> result = new CompletableFuture<>();
        kit.delete("never-connected", "/sdcard/a.txt", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                result.complete(data);
            }
        });
        assertEquals(-10003, result.get(5, TimeUnit.SECONDS).getInt("code"));
    }

    @Test
    public void connectivitySwitchEnablesAndDisablesTheKitService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName kit = new ComponentName(app, DistFileClientService.class);
        PackageManager pm = app.getPackageManager();
        ConnectivitySettingReceiver receiver = new ConnectivitySettingReceiver();

        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(kit));
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(kit));
        receiver.onReceive(app, new Intent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(kit));
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(kit));
    }
}
