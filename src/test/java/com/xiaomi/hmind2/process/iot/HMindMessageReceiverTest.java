package com.xiaomi.hmind2.process.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A HyperMind recommendation pushed as a pass-through message (re-broadcast the way
 * DispatchMiPushMessageReceiver does) is shown as a notification, and its cancel message takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class HMindMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String content) {
        Bundle data = new Bundle();
        data.putString("messageId", "m1");
        data.putString("content", content);
        app.sendBroadcast(new Intent("com.drariro.service.action.push.dispatch.bc")
                .setPackage(app.getPackageName())
                .putExtra("type", "onReceivePassThroughMessage")
                .putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecommendationIsNotifiedAndItsCancelRemovesIt() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"type\":\"hm_reco_msg\",\"body\":{\"id\":\"42\",\"title\":\"Leave now\","
                + "\"description\":\"Traffic is building up\"}}");

        Notification shown = shadowOf(manager).getNotification(42);
        assertNotNull("no notification for the recommendation", shown);
        assertEquals("Leave now", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Traffic is building up", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("hyper_mind", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("hyper_mind"));

        push("{\"type\":\"hm_reco_cancel\",\"body\":{\"id\":\"42\"}}");
        assertNull(shadowOf(manager).getNotification(42));
    }

    @Test
    public void aRecommendationTimesOutAfterItsExpireTime() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"type\":\"hm_reco_msg\",\"body\":{\"id\":\"43\",\"title\":\"Leave now\"}}");

        assertEquals(3600_000L, shadowOf(manager).getNotification(43).getTimeoutAfter());
    }

    @Test
    public void aPushWithoutContentIsIgnored() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(null);

        assertEquals(0, shadowOf(manager).size());
    }
}
