package com.miui.circulate.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.xiaomi.continuity.ContinuityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A caller's channel binds SharedChannelService and registers itself. With no trusted peer
 * online, sharing a channel to a device or sending to it finds no match; the last caller's release
 * stops the service. With the continuity service's peers online, a channel to one carries the
 * bytes to its other end.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedChannelServiceTest {

    @After
    public void tearDown() {
        ContinuityHost.stop();
    }

    private static CirculateChannel bindChannel(Application app, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SharedChannelService.class), binder);
        CirculateChannel channel = CirculateChannel.createChannel2(app, "headset");
        channel.initialize();
        shadowOf(Looper.getMainLooper()).idle();
        return channel;
    }

    private static IBinder sharedChannel() {
        return Robolectric.buildService(SharedChannelService.class).create().get().onBind(new Intent());
    }

    @Test
    public void channelToATrustedPeerCarriesBytesToItsOtherEnd() throws Exception {
        ContinuityHost.start();
        Application app = RuntimeEnvironment.getApplication();
        IBinder shared = sharedChannel();
        CirculateChannel channel = bindChannel(app, shared);
        Map<?, ?> online = ReflectionHelpers.getField(shared, "activeSharedServices");
        ContinuityHost.idleUntil(() -> online.containsKey("peer-pad"));

        int[] codes = ContinuityHost.await(CompletableFuture.supplyAsync(() -> new int[] {
                channel.shareChannel("peer-pad"), channel.send("peer-pad", "ping".getBytes())}));
        assertEquals(0, codes[0]);
        assertEquals(0, codes[1]);
        Intent received = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertTrue(received.hasCategory("headset"));
        assertEquals("peer-pad", received.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID"));
        assertEquals("ping", new String(received.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA")));
    }

    @Test
    public void channelToAnUnknownPeerFindsNoMatchAndLastReleaseStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, SharedChannelService.class);
        CirculateChannel channel = bindChannel(app, sharedChannel());

        // shareChannel must run off the main thread. -12 is "no match".
        CompletableFuture<int[]> results = CompletableFuture.supplyAsync(() -> new int[] {
                channel.shareChannel("peer1"),
                channel.send("peer1", new byte[] {1}),
                channel.sendAll(new byte[] {1})});
        int[] codes = results.get(10, TimeUnit.SECONDS);
        assertEquals(-12, codes[0]);
        assertEquals(-12, codes[1]);
        assertEquals(0, codes[2]);

        channel.release();
        assertEquals(component, shadowOf(app).getNextStoppedService().getComponent());
    }
}
