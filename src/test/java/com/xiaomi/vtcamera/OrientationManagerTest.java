package com.xiaomi.vtcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sensor angles settle into the nearest of the four orientation codes. */
@RunWith(RobolectricTestRunner.class)
public class OrientationManagerTest {

    @Test
    public void phoneTurnedFromUpsideDownToNearlyUprightReportsUpright() {
        OrientationManager manager = new OrientationManager(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()));
        manager.deviceOrientation = 3;

        manager.orientationListener.onOrientationChanged(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, manager.deviceOrientation);
    }
}
