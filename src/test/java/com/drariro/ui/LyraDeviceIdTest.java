package com.drariro.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.xiaomi.continuity.ContinuityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The runtime's device id is this device's id in the continuity service, as trusted peers know it. */
@RunWith(RobolectricTestRunner.class)
public class LyraDeviceIdTest {

    @After
    public void tearDown() {
        ContinuityHost.stop();
    }

    @Test
    public void deviceIdComesFromTheContinuityService() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        ContinuityHost.start();
        assertEquals("this-phone#lyra", ((DrariRoApplication) app).getDataDir(app));
    }
}
