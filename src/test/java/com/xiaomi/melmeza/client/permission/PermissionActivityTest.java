package com.xiaomi.melmeza.client.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import com.xiaomi.melmeza.client.App;
import com.xiaomi.melmeza.mylibrary.mirror.ShotApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The mirror permission page: screen capture consent first, then the runtime permissions still
 * missing; the cast service's callback gets the map of what is still pending.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private final Map<String, String> reported = new HashMap<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.set(app);
        ShotApplication.getInstance().setMediaProjectionManager(
                (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE));
        PermissionUtils.AddInterFace(map -> {
            reported.clear();
            reported.putAll(map);
        });
    }

    @After
    public void tearDown() {
        PermissionUtils.RemoveInterface();
    }

    private static PermissionActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra("versioncode", 31);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void acceptedCaptureAsksTheMissingPermissionsAndReportsTheRefusedOnes() {
        PermissionActivity page = start();
        ShadowActivity.IntentForResult consent = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);

        Intent grant = new Intent("grant");
        shadowOf(page).receiveResult(consent.intent, Activity.RESULT_OK, grant);
        assertEquals(grant, ShotApplication.getInstance().getIntent());
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        page.onRequestPermissionsResult(1,
                new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Map.of(Manifest.permission.READ_EXTERNAL_STORAGE, "false"), reported);
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedCaptureReportsEverythingPending() {
        PermissionActivity page = start();
        ShadowActivity.IntentForResult consent = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Map.of("REQUEST_MEDIA_PROJECTION", "false",
                Manifest.permission.RECORD_AUDIO, "false",
                Manifest.permission.READ_EXTERNAL_STORAGE, "false"), reported);
        assertTrue(page.isFinishing());
    }
}
