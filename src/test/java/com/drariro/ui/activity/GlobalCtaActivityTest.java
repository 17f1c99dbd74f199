package com.drariro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The global consent screen reports the privacy dialog's answer to the app once. */
@RunWith(RobolectricTestRunner.class)
public class GlobalCtaActivityTest {

    @Test
    public void acceptedPrivacyIsBroadcastOnce() {
        GlobalCtaActivity activity = Robolectric.buildActivity(GlobalCtaActivity.class,
                new Intent().putExtra("app_name", "drariroCast")).setup().get();
        activity.onActivityResult(203, 2, null);
        long sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.drariro.cast.action.cta".equals(intent.getAction())).count();
        assertEquals(1, sent);
        assertTrue(activity.isFinishing());
    }

    /** An answer given after a relaunch names the app of the relaunch. */
    @Test
    public void answerAfterRelaunchCarriesTheNewAppName() {
        ActivityController<GlobalCtaActivity> controller = Robolectric.buildActivity(GlobalCtaActivity.class,
                new Intent().putExtra("app_name", "drariroCast")).setup();
        controller.newIntent(new Intent().putExtra("app_name", "gallery"));
        controller.get().onActivityResult(203, 1, null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.drariro.cast.action.cta".equals(intent.getAction())).findFirst().get();
        assertEquals("gallery", sent.getStringExtra("app_name"));
    }
}
