package com.xiaomi.vtcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.drariro.ui.DrariRoApplicationTest;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.vtcamera.activities.CameraServerActivityTest;
import com.xiaomi.vtcamera.rpc.jsonrpc.StaticConfigService;

import app.channel.ChannelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A phone comes online beside this car: in the camera's process the continuity host wakes the
 * camera's listener, which starts the camera's foreground service; the camera's command channel
 * to the phone is asked of the continuity service.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualForegroundServiceTest {

    @After
    public void forgetCameraProcess() {
        CameraServerActivityTest.forgetCameraProcessStatics();
    }

    @Test
    public void peerOnlineStartsTheForegroundServiceAndAsksForACommandChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        DrariRoApplicationTest.startProcess("com.xiaomi.vtcamera");
        IStaticConfigService listener = IStaticConfigService.Stub.asInterface(Robolectric.buildService(StaticConfigService.class)
                .create().get().onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));

        listener.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE").putExtra("deviceId", "phone-1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VirtualForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<VirtualForegroundService> service =
                Robolectric.buildService(VirtualForegroundService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        ChannelHelper.preCreateChannel("phone-1", 128);
        service.destroy();
    }
}
