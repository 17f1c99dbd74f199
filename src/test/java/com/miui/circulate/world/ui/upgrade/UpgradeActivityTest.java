package com.miui.circulate.world.ui.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.world.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Nearby-device upgrade: the page needs an account; with none signed in it asks to log in, and
 * declining closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Test
    public void withoutAnAccountTheLoginPromptShowsAndCancelCloses() {
        DrariRoApplicationTest.startUiProcess();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tu_ui_MainFragment"));

        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        TextView message = login.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.upgrade_login_dialog_message), message.getText().toString());

        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
