package com.xiaomi.vtcamera.services;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Android restarts the sticky floating service after its process died, with no intent. */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    @Test
    public void restartWithoutIntentDoesNotCrash() {
        FloatingService restarted = Robolectric.buildService(FloatingService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertNull(shadowOf(restarted).getLastForegroundNotification());
    }
}
