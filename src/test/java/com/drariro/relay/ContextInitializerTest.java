package com.drariro.relay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextInitializerTest {

    @Test
    public void startupLetsTheRelayReadTheInstalledIdmVersion() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo idm = new PackageInfo();
        idm.packageName = "com.xiaomi.mi_connect_service";
        idm.versionCode = 25;
        shadowOf(app.getPackageManager()).installPackage(idm);
        new ContextInitializer().create(app);
        assertEquals(25, MiuiKt.getIDM_VERSION_CODE());
    }
}
