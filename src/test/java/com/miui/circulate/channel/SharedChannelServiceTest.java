package com.miui.circulate.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's channel binds SharedChannelService and registers itself. With no trusted peer
 * online, sharing a channel to a device or sending to it finds no match; the last caller's release
 * stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedChannelServiceTest {

    @Test
    public void channelToAnUnknownPeerFindsNoMatchAndLastReleaseStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(SharedChannelService.class).create().get().onBind(new Intent());
        ComponentName component = new ComponentName(app, SharedChannelService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder);

        CirculateChannel channel = CirculateChannel.createChannel2(app, "headset");
        channel.initialize();
        shadowOf(Looper.getMainLooper()).idle();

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
