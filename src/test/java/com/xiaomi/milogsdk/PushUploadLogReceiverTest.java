package com.xiaomi.milogsdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.global.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main process inits the log uploader, so a retrieval request is taken at once, and a forged one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PushUploadLogReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRequestIsTakenWithoutWaitingAndAForgedSignatureSendsNoStatus() throws Exception {
        assertSame(app, AppState.app);
        long start = System.nanoTime();
        app.sendBroadcast(new Intent("com.xiaomi.milogsdk.UPLOAD_LOG_BY_SDK")
                .putExtra("retrievalId", "r1")
                .putExtra("time", System.currentTimeMillis() / 1000)
                .putExtra("signature", "AAAA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the receiver waited for an init", System.nanoTime() - start < 5_000_000_000L);

        Thread.sleep(500);
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(sent.toString(), !"com.xiaomi.milogsdk.UPLOAD_LOG_BY_SDK_STATUS".equals(sent.getAction()));
        }
    }
}
