package com.miui.circulate.milerio.runtime.sharechannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miui.circulate.milerio.runtime.ui.FullscreenPopupActivity;
import com.miui.circulate.milerio.sc.PacketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Another device asks this phone to ring over the shared channel: the phone plays its noise and
 * shows the full-screen ring popup.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHandlerServiceTest {

    @Test
    public void ringRequestFromAnotherDeviceRingsThisPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // The host's media player plays the noise file: one second, looped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.sendBroadcast(new Intent("com.miui.circulate.channel.action.RECEIVE_SHARE_CHANNEL")
                .setPackage(app.getPackageName())
                .addCategory("milerio")
                .putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", "pad-1")
                .putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA",
                        PacketFactory.RingPacketFactory.INSTANCE.packRingPacket("Alice", "Pad")));
        shadowOf(Looper.getMainLooper()).idle();

        // Every receiver of the channel's action gets the broadcast; the ring-find one starts its
        // request handler.
        Intent request = shadowOf(app).getAllStartedServices().stream().filter(started ->
                started.getComponent().getClassName().equals(RequestHandlerService.class.getName()))
                .findFirst().get();
        ServiceController<RequestHandlerService> service =
                Robolectric.buildService(RequestHandlerService.class, request).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenPopupActivity.class.getName(), popup.getComponent().getClassName());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
