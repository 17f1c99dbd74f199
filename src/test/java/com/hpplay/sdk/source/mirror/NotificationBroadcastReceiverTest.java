package com.hpplay.sdk.source.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cast notification's buttons reach the screen-cast service through this manifest receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void notificationActionsAreForwardedToTheCastServiceOnly() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver();
        receiver.onReceive(app, new Intent(ScreenCastService.ACTION_DLNA_CLOSE));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenCastService.class.getName(), started.getComponent().getClassName());
        assertEquals(ScreenCastService.ACTION_DLNA_CLOSE, started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());

        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent(""));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
