package com.miui.circulate.world.ui.connectivitysettings.Notification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drariro.ui.DrariRoApplicationTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification sharing page opens on its receive and send tabs, each with its device category. */
@RunWith(RobolectricTestRunner.class)
public class FeatureNotificationActivityTest {

    @Test
    public void bothTabsOpenWithTheirDeviceCategories() {
        DrariRoApplicationTest.startUiProcess();
        FeatureNotificationActivity activity = Robolectric.buildActivity(FeatureNotificationActivity.class)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ReceiveFragment receive = null;
        SendFragment send = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceiveFragment) receive = (ReceiveFragment) f;
            if (f instanceof SendFragment) send = (SendFragment) f;
        }
        assertNotNull(receive.category);
        assertNotNull(send.deviceCategory);
    }

    @Test
    public void rescanWorksAfterTheReceiveTabsViewIsRecreated() {
        DrariRoApplicationTest.startUiProcess();
        FeatureNotificationActivity activity = Robolectric.buildActivity(FeatureNotificationActivity.class)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ReceiveFragment receive = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceiveFragment) receive = (ReceiveFragment) f;
        }
        // Detach and attach destroy and recreate the tab's view while the fragment stays alive.
        activity.getSupportFragmentManager().beginTransaction().detach(receive).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(receive).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationDeviceManager.getInstance().ready.set(false);

        // The user taps rescan on the recreated tab.
        receive.refreshPreference.onClick(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(NotificationDeviceManager.getInstance().ready.get());
    }
}
