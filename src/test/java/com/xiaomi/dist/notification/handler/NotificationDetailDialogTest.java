package com.xiaomi.dist.notification.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Tapping a forwarded verification-code notification opens its detail dialog with the code. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailDialogTest {

    @Test
    @Config(qualifiers = "land")
    public void detailDialogShowsTheForwardedCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailDialog.class)
                .putExtra(NotificationPresenter.EXTRA_CONTENT_APP_ID, "com.android.mms")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_DEVICE_NAME, "Pad")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_TITLE, "Bank")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_TIME, "20240101T101500")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_DESCRIPTION, "Your code is 246810")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_MESSAGE_TYPE, "246810");
        Robolectric.buildActivity(NotificationDetailDialog.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("246810", ((TextView) dialog.findViewById(R.id.auth_code)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.auth_content_description).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void cancellingTheDialogClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailDialog.class)
                .putExtra(NotificationPresenter.EXTRA_CONTENT_APP_ID, "com.android.mms")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_DEVICE_NAME, "Pad")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_TITLE, "Bank")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_TIME, "20240101T101500")
                .putExtra(NotificationPresenter.EXTRA_CONTENT_DESCRIPTION, "See you at five");
        NotificationDetailDialog activity =
                Robolectric.buildActivity(NotificationDetailDialog.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
