package com.drariro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.drariro.data.sp.PrefWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The cast consent screen stores the user's answer and tells the app through an in-app broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CtaActivityConsentTest {

    private static Intent answer(int button) {
        CtaActivity activity = Robolectric.buildActivity(CtaActivity.class,
                new Intent("com.drariro.service.newCta").putExtra("app_name", "drariroCast")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void rejectLeavesConsentUnsetAndAgreeStoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent rejected = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("drariro.action.cta.reject", rejected.getAction());
        assertEquals(app.getPackageName(), rejected.getPackage());
        assertFalse(PrefWrapper.isCTAAgreed(app));

        assertEquals("drariro.action.cta.agree", answer(DialogInterface.BUTTON_POSITIVE).getAction());
        assertTrue(PrefWrapper.isCTAAgreed(app));
    }
}
