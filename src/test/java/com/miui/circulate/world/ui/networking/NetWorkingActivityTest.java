package com.miui.circulate.world.ui.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miui.circulate.world.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Interconnect onboarding: a join request from an iPhone is checked against the local device;
 * with no interconnection service on the host the check fails, the page shows the iPhone failure
 * message, and its help button opens the iPhone ability page.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkingActivityTest {

    @Test
    public void joinWithoutTheServiceShowsTheFailureAndHelp() throws Exception {
        Intent join = new Intent().putExtra("joinNetworkingUri",
                "mi://join?deviceId=d1&deviceType=11&UID=1234&address=host");
        NetWorkingActivity activity = Robolectric.buildActivity(NetWorkingActivity.class, join).setup().get();
        AlertDialog failed = null;
        for (int i = 0; i < 50 && (failed == null || !failed.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            failed = (AlertDialog) ShadowDialog.getLatestDialog();
            if (failed != null && failed.findViewById(R.id.connecting_message) != null) {
                failed = null;
            }
        }
        TextView message = failed.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.circulate_network_connect_failed_message_iPhone),
                message.getText().toString());

        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://web.vendor.example/continuity/abilities/ab0016", help.getDataString());
        assertTrue(activity.isFinishing());
    }
}
