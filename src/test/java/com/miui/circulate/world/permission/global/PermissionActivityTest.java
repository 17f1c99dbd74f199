package com.miui.circulate.world.permission.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission proxy asks for missing permissions in its own activity and hands the answer to
 * the caller's callback once; granted permissions need no activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] NEARBY = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};

    @Test
    public void missingPermissionsAreAskedAndTheAnswerReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> answers = new ArrayList<>();
        assertFalse(PermissionActivity.checkPermission(app, NEARBY, answers::add));

        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(NEARBY, asked.requestedPermissions);

        // One refusal among the answers means not granted; the callback fires once only.
        activity.onRequestPermissionsResult(asked.requestCode, NEARBY,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(asked.requestCode, NEARBY,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(false), answers);
        assertTrue(activity.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(NEARBY);
        assertTrue(PermissionActivity.checkPermission(app, NEARBY, answers::add));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAnswerReachesItsCallerAfterAnEarlierRequestClosesAndItsActivityIsRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> answers = new ArrayList<>();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PermissionActivity.checkPermission(app, NEARBY, answers::add);
        ActivityController<PermissionActivity> first =
                Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        int requestCode = shadowOf(first.get()).getLastRequestedPermission().requestCode;
        first.get().onRequestPermissionsResult(requestCode, NEARBY, granted);

        // The first activity closes only once a second request has started; the second is recreated.
        PermissionActivity.checkPermission(app, NEARBY, answers::add);
        ActivityController<PermissionActivity> second =
                Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        first.pause().stop().destroy();
        second.recreate();
        second.get().onRequestPermissionsResult(requestCode, NEARBY, denied);
        assertEquals(List.of(true, false), answers);
    }
}
