package com.xiaomi.cast.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The cast device manager binds the audio cast service for a cast session: the service records
 * the playing app in the foreground and serves it as AAC, and the cover, at the URLs its binder
 * hands out, until it is destroyed. The cast device fetches them; here the test does, on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CastServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent bind = new Intent(app, CastService.class);
    /** The captured audio: true hands out one full read of PCM, false ends the capture. */
    private final BlockingQueue<Boolean> capture = new LinkedBlockingQueue<>();

    @After
    public void endCapture() {
        capture.add(false);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void boundServiceServesTheRecordingAndTheCoverUntilDestroyed() throws Exception {
        // A system app: the host grants it audio routing, which capturing an app's audio needs.
        // The host's AAC encoder turns each read into a 2-byte frame.
        shadowOf(app).grantPermissions("android.permission.MODIFY_AUDIO_ROUTING");
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> out.put(new byte[]{0x21, 0x10})));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
                try {
                    return capture.take() ? size : 0;
                } catch (InterruptedException e) {
                    return 0;
                }
            }
        });
        ServiceController<CastService> controller = Robolectric.buildService(CastService.class, bind).create();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("hide_foreground"));
        assertEquals("hide_foreground", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        CastService.CastServiceBinder binder = (CastService.CastServiceBinder) controller.get().onBind(bind);

        String[] urls = binder.getMediaResourceUrl("tok", "127.0.0.1", "com.example.music",
                Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        URL stream = onLoopback(urls[0]);
        assertEquals("/tok.aac", stream.getPath());
        assertEquals("audio/aac", open(stream).getContentType());
        try (InputStream png = open(onLoopback(urls[1])).getInputStream()) {
            assertEquals(3, BitmapFactory.decodeStream(png).getWidth());
        }

        controller.destroy();
        try {
            open(stream);
            fail("served after destroy");
        } catch (IOException expected) {
        }
    }

    @Test
    public void withoutAudioCaptureTheBinderHandsOutNoUrls() {
        CastService service = Robolectric.buildService(CastService.class, bind).create().get();
        CastService.CastServiceBinder binder = (CastService.CastServiceBinder) service.onBind(bind);
        assertArrayEquals(new String[2], binder.getMediaResourceUrl("tok", "127.0.0.1", "com.example.music", null));
        binder.updatePlayState(false);
    }

    /** The URL names this phone's address facing the cast device; the same port on loopback. */
    private static URL onLoopback(String url) throws IOException {
        URL u = new URL(url);
        return new URL("http", "127.0.0.1", u.getPort(), u.getFile());
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(2000);
        assertEquals(200, c.getResponseCode());
        return c;
    }
}
