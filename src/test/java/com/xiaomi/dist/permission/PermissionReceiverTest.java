package com.xiaomi.dist.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.dist.hardware.service.DistributedHardwareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system tells the app a peer's camera permission was withdrawn; the hardware service hears of it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionReceiverTest {

    @Test
    public void cameraPermissionRevokeReachesTheHardwareService() {
        Application app = RuntimeEnvironment.getApplication();
        sendCameraRevoke(app);

        Intent revoke = shadowOf(app).getNextStartedService();
        assertEquals("pad-1", revoke.getStringExtra("deviceId"));
        assertEquals(DistributedHardwareService.class.getName(),
                app.getPackageManager().resolveService(revoke, 0).serviceInfo.name);
    }

    @Test
    public void aHostWithoutMetaDataIgnoresTheChange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        sendCameraRevoke(app);

        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void sendCameraRevoke(Application app) {
        app.sendBroadcast(new Intent("miui.intent.action.DEVICE_PERMISSIONS_CHANGED")
                .setPackage(app.getPackageName())
                .putExtra("permission", "android.permission.CAMERA")
                .putExtra("deviceUniqueName", "pad-1")
                .putExtra("lastState", Constants.PERMISSION_GRANTED)
                .putExtra("currentState", Constants.PERMISSION_DENIED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
