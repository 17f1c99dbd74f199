package com.miui.headset.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Remote hosts reach the headset relay through two manifest receivers, which start the remote
 * service in the foreground, tagged with the channel the request came over.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetRemoteRegistryTest {

    private static final String SHARE_DATA = "com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA";

    @Test
    public void remoteBroadcastStartsTheRelayOnTheSelmeLinChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent("com.miui.headset.remote").putExtra("k", "v");
        new HeadsetRemoteRegistry().onReceive(app, received);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeadsetRemoteService.class.getName(), started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        assertEquals(ChannelType.SelmeLin.INSTANCE, started.getSerializableExtra("channel_type"));
        assertNull(received.getComponent());
        assertNull(received.getExtras().get("channel_type"));

        new HeadsetRemoteRegistry().onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shareChannelForwardsOnlyBindRequestsOnTheLyraChannel() {
        Application app = RuntimeEnvironment.getApplication();
        HeadsetShareChannelRegistry registry = new HeadsetShareChannelRegistry();
        byte[] bind = new Intent("com.miui.headset.ACTION_BIND").toUri(0).getBytes();
        registry.onReceive(app, new Intent().putExtra(SHARE_DATA, bind));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeadsetRemoteService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(bind, started.getByteArrayExtra(SHARE_DATA));
        assertEquals(ChannelType.Lyra.INSTANCE, started.getSerializableExtra("channel_type"));

        registry.onReceive(app, new Intent().putExtra(SHARE_DATA, new Intent("other").toUri(0).getBytes()));
        registry.onReceive(app, new Intent());
        registry.onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shareChannelIgnoresShareDataThatIsNoIntentUri() {
        Application app = RuntimeEnvironment.getApplication();
        byte[] truncated = "#Intent;action=com.miui.headset.ACTION_BIND".getBytes();
        new HeadsetShareChannelRegistry().onReceive(app, new Intent().putExtra(SHARE_DATA, truncated));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void restartedRelayGoesForegroundWithoutBinding() {
        // The vendor Bluetooth app's nearby service the headset SDK binds is not on this host.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");
        ServiceController<HeadsetRemoteService> controller = Robolectric.buildService(HeadsetRemoteService.class).create();
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("hide_foreground", notification.getChannelId());
        assertEquals(20051, shadowOf(controller.get()).getLastForegroundNotificationId());
    }
}
