package com.xiaomi.dist.notification.listener.handle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forwarding filter knows the messaging and call apps by the package names its resources hold. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationFilterTest {

    private static StatusBarNotification posted(String pkg, int id, Notification notification) {
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                Process.myUserHandle(), null, 0L);
    }

    @Test
    public void eachKnownAppGetsItsOwnRuleAndOtherAppsPass() {
        Application app = RuntimeEnvironment.getApplication();
        AppNotificationFilter filter = new AppNotificationFilter(app);
        Notification plain = new Notification.Builder(app, "c").build();

        // WeChat's in-call notification, and an SMS without a category, are dropped.
        assertTrue(filter.filter(posted("com.tencent.mm", 40, plain)));
        assertTrue(filter.filter(posted("com.android.mms", 1, plain)));
        // The dialer's notifications pass only as calls.
        assertTrue(filter.filter(posted("com.android.incallui", 1, plain)));
        assertFalse(filter.filter(posted("com.android.incallui", 1,
                new Notification.Builder(app, "c").setCategory(Notification.CATEGORY_CALL).build())));
        // Any other app is never dropped.
        assertFalse(filter.filter(posted("com.example.chat", 40, plain)));
    }
}
