package com.xiaomi.vtcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.drariro.ui.DrariRoApplicationTest;
import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.vtcamera.activities.CameraServerActivityTest;
import com.xiaomi.vtcamera.rpc.jsonrpc.StaticConfigService;

import app.channel.ChannelHelper;
import app.channel.ChannelManager;
import dist.ChannelGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A phone comes online beside this car: in the camera's process the continuity host wakes the
 * camera's listener, which starts the camera's foreground service, and the camera's command channel
 * to the phone opens through the continuity service; a device the host does not trust gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualForegroundServiceTest {

    @After
    public void forgetCameraProcess() {
        ContinuityHost.stop();
        CameraServerActivityTest.forgetCameraProcessStatics();
    }

    @Test
    public void peerOnlineStartsTheForegroundServiceAndOpensItsCommandChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true);
        DrariRoApplicationTest.startProcess("com.xiaomi.vtcamera");
        ContinuityHost.start();
        IStaticConfigService listener = IStaticConfigService.Stub.asInterface(Robolectric.buildService(StaticConfigService.class)
                .create().get().onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));

        listener.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE").putExtra("deviceId", "peer-pad"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null || started.getComponent().getClassName().startsWith("com.xiaomi.continuity")) {
            started = shadowOf(app).getNextStartedService(); // the continuity host's own starts
        }
        assertEquals(VirtualForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<VirtualForegroundService> service =
                Robolectric.buildService(VirtualForegroundService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // a device that is not among the host's trusted peers gets no channel
        ContinuityHost.awaitChannelListener("cameraP2P", true);
        ChannelHelper.preCreateChannel("ghost-0", 128);
        ContinuityHost.idleUntil(() -> ChannelManager.getInstance().getChannelWrapper("ghost-0", "cameraP2P") == null);
        assertNull(ChannelManager.getInstance().getChannelWrapper("ghost-0", "cameraP2P"));
        ChannelHelper.preCreateChannel("peer-pad", 128);
        ContinuityHost.idleUntil(() -> opened("peer-pad"));
        assertTrue(opened("peer-pad"));
        service.destroy();
    }

    private static boolean opened(String peer) {
        ChannelGroup.ChannelSlot slot = ChannelManager.getInstance().getChannelWrapper(peer, "cameraP2P");
        return slot != null && slot.state == 2;
    }
}
