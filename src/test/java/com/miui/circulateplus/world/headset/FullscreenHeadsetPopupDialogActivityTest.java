package com.miui.circulateplus.world.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miui.circulate.world.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Find-headset: when the headset answers that it is being worn, the ring card opens this popup;
 * it explains why it cannot ring, and OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenHeadsetPopupDialogActivityTest {

    @Test
    public void wearingInfoShowsAndOkCloses() {
        FullscreenHeadsetPopupDialogActivity activity =
                Robolectric.buildActivity(FullscreenHeadsetPopupDialogActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(
                R.string.circulate_headset_control_audio_find_earphone_wearing_info_content),
                message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Screen off and on while the popup shows: it stays the one popup, and destroy closes it. */
    @Test
    public void restartKeepsTheOnePopup() {
        ActivityController<FullscreenHeadsetPopupDialogActivity> controller =
                Robolectric.buildActivity(FullscreenHeadsetPopupDialogActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        controller.pause().stop().destroy();
        assertEquals(false, dialog.isShowing());
    }
}
