package com.xiaomi.dist.notification.trans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.client.NotifTransClient;
import com.xiaomi.dist.notification.trans.receive.ReceiveNotificationService;
import com.xiaomi.dist.notification.trans.server.ServerLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A shared notification, opened here, is posted to the device it came from on the notification
 * topic; that peer (this same program) is woken by the continuity host through its topic filter and
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ReceiveNotificationService> mService;

    @After
    public void tearDown() {
        mService.destroy();
        ServerLoader.getInstance().stop(app);
        ReflectionHelpers.setStaticField(NotifTransClient.class, "sInstance", null);
        ContinuityHost.stop();
    }

    @Test
    public void aNotificationReachesTheSubscribedPeerWhichShowsIt() throws Exception {
        ContinuityHost.start();
        NotificationMessage message = new NotificationMessage.Builder().setMessageNumber(1)
                .setTitle("Hello").setContent("See you at five").setSenderDeviceId("peer-pad")
                .setTargetDeviceId("local").setPackageName("com.example.chat").setNotificationId(7)
                .setDeviceName("Pad").setNotificationKey("0|com.example.chat|7|null|10001").build();
        mService = Robolectric.buildService(ReceiveNotificationService.class,
                new Intent(ReceiveNotificationService.ACTION_OPEN_SUBSCREEN_BY_NOTIFICATION)
                        .putExtra(ReceiveNotificationService.EXTRA_NOTIFICATION_MESSAGE, message))
                .create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ContinuityHost.idleUntil(() -> shadowOf(notifications).getNotification("peer-pad", 7) != null);
        Notification shown = shadowOf(notifications).getNotification("peer-pad", 7);
        assertEquals("Hello | Pad", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
