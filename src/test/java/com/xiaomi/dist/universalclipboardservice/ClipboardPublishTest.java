package com.xiaomi.dist.universalclipboardservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.server.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** A text copied while the clipboard service runs is published to the trusted peers and kept to be served. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardPublishTest {

    private ServiceController<UniversalClipboardService> mService;

    @After
    public void tearDown() {
        mService.destroy();
        ContinuityHost.stop();
        for (Class<?> module : new Class<?>[] {UniversalClipDataPublisher.class, UniversalClipDataReceiver.class,
                Server.class, Client.class}) {
            ReflectionHelpers.setStaticField(module, "instance", null);
        }
    }

    @Test
    public void aCopiedTextIsPublishedToThePeers() throws Exception {
        ContinuityHost.start();
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(UniversalClipboardService.class).create();
        ClipData clip = ClipData.newPlainText("note", "hello peers");
        // the system clipboard stamps each clip it is given
        ReflectionHelpers.callInstanceMethod(clip.getDescription(), "setTimestamp",
                ReflectionHelpers.ClassParameter.from(long.class, System.currentTimeMillis()));
        app.getSystemService(ClipboardManager.class).setPrimaryClip(clip);

        Map<?, ?> published = ReflectionHelpers.getField(Server.getInstance(app), "mLocalClipDataHolderMap");
        ContinuityHost.idleUntil(() -> !published.isEmpty());
        assertEquals(1, published.size());
    }

    @Test
    public void aRecreatedServiceIsTheOnlyOneListeningForPeers() throws Exception {
        ContinuityHost.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(UniversalClipboardService.class).create().destroy();
        mService = Robolectric.buildService(UniversalClipboardService.class).create();

        // one listener for Android peers and one for Windows peers, both of the running service
        Map<?, ?> listeners = ReflectionHelpers.getField(NetworkingManager.getInstance(app), "listerMap");
        assertEquals(2, listeners.size());
    }
}
