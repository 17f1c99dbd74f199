package com.xiaomi.dist.data.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyControllerTest {

    private static ComponentName install(Application app, String pkg, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {signature};
        ServiceInfo service = new ServiceInfo();
        service.packageName = pkg;
        service.name = pkg + ".Listener";
        service.metaData = new Bundle();
        service.metaData.putString("service_id", pkg);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        ComponentName name = new ComponentName(pkg, service.name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.xiaomi.dist.data.action.NOTIFY_SERVICE"));
        return name;
    }

    @Test
    public void onlyAServiceOfThisAppsSignerIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.other", new Signature("0e0f"));
        ComponentName own = install(app, "com.example.own", app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]);

        // The other app's service is notified first, so it has been bound by the time this app's is.
        NotifyController.ins().notifyChange(app, List.of("com.example.other", "com.example.own"), "dev", null);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(own, shadowOf(app).getNextStartedService().getComponent());
    }
}
