package com.miui.circulate.world.onehop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drariro.ui.DrariRoApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The one-hop mirror: its consent screen, on agree, starts the mirror service, which runs in the
 * foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorCtaActivityTest {

    @Test
    public void agreeStartsTheMirrorService() {
        Application app = RuntimeEnvironment.getApplication();
        DrariRoApplicationTest.startUiProcess();
        Intent open = new Intent(app, MirrorCtaActivity.class)
                .putExtra("device_type", 3).putExtra("bt_mac", "AA:BB:CC:DD:EE:FF");
        Robolectric.buildActivity(MirrorCtaActivity.class, open).setup();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The process's own start may have started other services before.
        Intent start = shadowOf(app).getAllStartedServices().stream().filter(intent -> intent.getComponent() != null &&
                MirrorService.class.getName().equals(intent.getComponent().getClassName())).findFirst().get();
        assertEquals(MirrorService.class.getName(), start.getComponent().getClassName());
        ServiceController<MirrorService> mirror =
                Robolectric.buildService(MirrorService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(mirror.get()).getLastForegroundNotification());
        mirror.destroy();
    }
}
