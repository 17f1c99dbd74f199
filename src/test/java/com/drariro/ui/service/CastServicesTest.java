package com.drariro.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drariro.service.R;
import com.drariro.ui.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The projection service keeps a cast in the foreground; the cast-mode service answers island taps. */
@RunWith(RobolectricTestRunner.class)
public class CastServicesTest {

    private static Intent projectionIntent(Application app, String title) {
        return new Intent(app, ProjectionService.class)
                .putExtra("title", title).putExtra("type", 0).putExtra("caller", "test");
    }

    @Test
    public void projectionShowsTheCastNotificationAndStopsOnPrepareDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ServiceController<ProjectionService> controller =
                Robolectric.buildService(ProjectionService.class, projectionIntent(app, "Living room TV"));
        ProjectionService service = controller.create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("Living room TV", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(shadowOf(service).isStoppedBySelf());

        app.sendBroadcast(new Intent("com.drariro.service.prepare.disconnect"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void projectionActionsAreTakenFromThisAppOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ProjectionService.class).create();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w ->
                w.intentFilter.hasAction("com.drariro.service.notification.disconnect")
                        && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void projectionRestartedWithoutIntentStopsAndWithoutPermissionAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ProjectionService restarted = Robolectric.buildService(ProjectionService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertNotNull(shadowOf(restarted).getLastForegroundNotification());
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ProjectionService service = Robolectric.buildService(ProjectionService.class,
                projectionIntent(app, "TV")).create().startCommand(0, 1).get();
        assertNull(shadowOf(service).getLastForegroundNotification());
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
    }

    @Test
    public void castModeSwitchRefusesBlockedCallersAndUnsupportedApps() {
        Application app = RuntimeEnvironment.getApplication();
        CastModeService service = Robolectric.buildService(CastModeService.class).create().get();

        service.onHandleIntent(new Intent().putExtra("caller", "com.miui.gallery"));
        assertEquals(app.getString(R.string.not_support_from_blacklist_toast), ShadowToast.getTextOfLatestToast());

        service.onHandleIntent(new Intent().putExtra("caller", "island")
                .putExtra("package", "com.miui.home").putExtra("state", 4));
        assertEquals(app.getString(R.string.not_support_from_whitelist_toast), ShadowToast.getTextOfLatestToast());

        service.onHandleIntent(new Intent().putExtra("caller", "island")
                .putExtra("package", "com.example.video").putExtra("state", 4));
        assertEquals(app.getString(R.string.not_support_toast), ShadowToast.getTextOfLatestToast());
    }
}
