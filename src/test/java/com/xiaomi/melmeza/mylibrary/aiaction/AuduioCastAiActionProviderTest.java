package com.xiaomi.melmeza.mylibrary.aiaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * The AI assistant (com.xiaomi.aicr) sends audio-cast actions through the provider's authority:
 * each taken request is acknowledged at once and its result is called back on the caller's URI.
 */
@RunWith(RobolectricTestRunner.class)
public class AuduioCastAiActionProviderTest {

    private static final Uri AUTHORITY = Uri.parse("content://com.drariro.service.aiaction.audiocast");
    public static final BlockingQueue<Bundle> RESULTS = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RESULTS.clear();
        Robolectric.setupContentProvider(ResultProvider.class, "test.aiaction.result");
    }

    private Bundle callAs(String caller, String type, String in) {
        shadowOf(app.getPackageManager()).setPackagesForUid(10_321, caller);
        ShadowBinder.setCallingUid(10_321);
        Bundle extras = new Bundle();
        extras.putString("action_callback_uri", "content://test.aiaction.result");
        extras.putString("action_request_id", "r1");
        extras.putString("type", type);
        extras.putString("in", in);
        return app.getContentResolver().call(AUTHORITY, "action", null, extras);
    }

    private static String result() throws InterruptedException {
        // the refusals are called back 50 ms later, on the provider's worker thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Bundle result = RESULTS.poll(1, TimeUnit.SECONDS);
        assertEquals("r1", result.getString("target_response_id"));
        assertEquals(0, result.getInt("target_code"));
        return result.getString("target_out");
    }

    @Test
    public void aCastRequestIsAcknowledgedAndCalledBackAndOneWithoutDevicesFails() throws Exception {
        Bundle ack = callAs("com.xiaomi.aicr", AiConstants.METHOD_START_CAST, "{\"devices\":[\"d1\"]}");
        assertEquals(1, ack.getInt("target_code"));
        assertEquals("{\"status\":0,\"msg\":\"success\"}", result());

        assertEquals(1, callAs("com.xiaomi.aicr", AiConstants.METHOD_START_CAST, "{}").getInt("target_code"));
        assertEquals("{\"status\":-99,\"msg\":\"未知错误\"}", result());
    }

    @Test
    public void aScanWithoutConsentOpensThePrivacyPageAndCallsBackTheRefusal() throws Exception {
        assertEquals(1, callAs("com.xiaomi.aicr", AiConstants.METHOD_START_SCAN, null).getInt("target_code"));
        assertEquals("{\"status\":1001,\"msg\":\"CTA未同意\",\"devices\":[]}", result());
        assertEquals("com.drariro.service.newCta", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anotherCallerOrAnUnknownActionIsRefused() throws Exception {
        assertNull(callAs("com.example.other", AiConstants.METHOD_START_CAST, "{\"devices\":[\"d1\"]}"));
        assertNull(callAs("com.xiaomi.aicr", "urn:unknown", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(RESULTS.poll(200, TimeUnit.MILLISECONDS));
    }

    public static class ResultProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            if ("action_result".equals(method)) {
                RESULTS.add(extras);
            }
            return null;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
