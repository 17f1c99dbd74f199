package com.xiaomi.cast.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cast permission screen asks for the Bluetooth permissions at once and goes away on any
 * answer, or when it is left unanswered.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String[] BLUETOOTH = {
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN};

    @Test
    public void asksForBluetoothAndFinishesOnAnyAnswer() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(BLUETOOTH, request.requestedPermissions);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(request.requestCode, BLUETOOTH, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutAnAnswerFinishes() {
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class).setup();
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }
}
