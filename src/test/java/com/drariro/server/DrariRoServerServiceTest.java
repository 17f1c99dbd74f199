package com.drariro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drariro.service.R;
import com.drariro.ui.activity.BroadcastLoadingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** In-process callers bind the cast server and ask it to open the device list or report state. */
@RunWith(RobolectricTestRunner.class)
public class DrariRoServerServiceTest {

    @After
    public void reset() {
        BroadcastLoadingActivity.isActive = false;
    }

    @Test
    public void boundServerWithoutClientReportsNoStateAndAConnectInProgressOnlyShowsTheTip() {
        Application app = RuntimeEnvironment.getApplication();
        DrariRoServerService created = Robolectric.buildService(DrariRoServerService.class).create().get();
        DrariRoServerService server =
                ((DrariRoServerService.CallbackBinder) created.onBind(new Intent())).getService();
        assertSame(created, server);
        assertEquals(-4, server.getConnectState("com.drariro.service.tile"));

        BroadcastLoadingActivity.isActive = true;
        server.openCastScanList("com.drariro.service.tile");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.casting_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void entranceLabelsForKnownCallersAndUnknownPassThrough() {
        assertEquals("NFC", DrariRoServerService.getDisplayName("com.drariro.service:broadcast"));
        assertEquals("NFC遥控器", DrariRoServerService.getDisplayName("com.drariro.service:broadcastOnehop"));
        assertEquals("com.example", DrariRoServerService.getDisplayName("com.example"));
    }
}
