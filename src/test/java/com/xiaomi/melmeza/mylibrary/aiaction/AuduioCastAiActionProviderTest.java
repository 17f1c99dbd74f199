package com.xiaomi.melmeza.mylibrary.aiaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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

    @After
    public void tearDown() {
        System.clearProperty("melmeza.speakers");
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

    /** The result called back within the time given, the provider's worker running as the clock passes. */
    private static String resultWithin(Duration time) throws InterruptedException {
        for (long passed = 0; passed < time.toMillis(); passed += 100) {
            Bundle result = RESULTS.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result.getString("target_out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Bundle result = RESULTS.poll(1, TimeUnit.SECONDS);
        assertNotNull("called back", result);
        return result.getString("target_out");
    }

    /** The speakers a scan reports, each as "id name connect-state". */
    private String scannedSpeakers() throws Exception {
        assertEquals(1, callAs("com.xiaomi.aicr", AiConstants.METHOD_START_SCAN, null).getInt("target_code"));
        JSONObject report = new JSONObject(resultWithin(Duration.ofSeconds(4)));
        assertEquals(0, report.getInt("status"));
        JSONArray devices = report.getJSONArray("devices");
        StringBuilder speakers = new StringBuilder();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            speakers.append(device.getString("id")).append(' ').append(device.getString("name")).append(' ')
                    .append(device.getInt("deviceConnectState")).append(';');
        }
        return speakers.toString();
    }

    @Test
    public void theAssistantFindsTheSpeakersAndCastsToOne() throws Exception {
        System.setProperty("melmeza.speakers", "sp1|Living Room;sp2|Kitchen");
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);

        assertEquals("sp1 Living Room 0;sp2 Kitchen 0;", scannedSpeakers());
        assertEquals(1, callAs("com.xiaomi.aicr", AiConstants.METHOD_START_CAST, "{\"devices\":[\"sp1\"]}").getInt("target_code"));
        assertEquals("{\"status\":0,\"msg\":\"success\"}", resultWithin(Duration.ofSeconds(1)));
        // The assistant asks again: the living room now plays its cast.
        assertEquals("sp1 Living Room 1;sp2 Kitchen 0;", scannedSpeakers());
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
