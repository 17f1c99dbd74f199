package com.drariro.tvremote.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drariro.tvremote.api.ITvRemoteListener;
import com.drariro.tvremote.api.ITvRemoteManagerProxy;
import com.drariro.tvremote.api.TvRemoteInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A TV reply arrives as a share-channel broadcast; the receiver hands it to the TV remote service,
 * which parses it and tells the listener the sticker registered for that TV.
 */
@RunWith(RobolectricTestRunner.class)
public class TvRemoteServiceTest {

    private final List<TvRemoteInfo> received = new ArrayList<>();

    private Intent deliver(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(broadcast.putExtra(
                "com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", "tv1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The channel also starts the runtime's sentry service and binds the host's services; take
        // the receiver's start.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !app.getPackageName().equals(started.getComponent().getPackageName())));
        return started;
    }

    @Test
    public void tvReplyAndTvLostReachTheRegisteredListener() throws Exception {
        TvRemoteService service = Robolectric.buildService(TvRemoteService.class).create().get();
        ITvRemoteManagerProxy proxy = ITvRemoteManagerProxy.Stub.asInterface(service.onBind(new Intent()));
        try {
            proxy.init("tv1", new ITvRemoteListener.Stub() {
                @Override
                public void onTvStateChange(TvRemoteInfo info) {
                    received.add(info);
                }
            });
        } catch (RuntimeException noChannelService) {
            // The listener is kept before the cross-device channel is opened.
        }

        Intent reply = deliver(new Intent("com.miui.circulate.channel.action.RECEIVE_SHARE_CHANNEL")
                .addCategory("get_tv_response")
                .putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA", new byte[] {1, 1, 1}));
        assertEquals(TvRemoteService.class.getName(), reply.getComponent().getClassName());
        service.onStartCommand(reply, 0, 1);

        Intent lost = deliver(new Intent("com.miui.circulate.netbus.action.RECEIVE_SHARE_CHANNEL")
                .addCategory("tv_lost"));
        service.onStartCommand(lost, 0, 2);

        assertEquals(2, received.size());
        assertEquals("tv1", received.get(0).getId());
        assertTrue(received.get(0).isSupportPIP());
        assertEquals("tv1", received.get(1).getId());
        assertTrue(received.get(1).isTvLost());
    }
}
