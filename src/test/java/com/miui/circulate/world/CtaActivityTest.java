package com.miui.circulate.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** CtaActivity routes the consent answer to the caller that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class CtaActivityTest {

    @Test
    public void aSecondRequestToTheSameActivityGetsTheAnswerUnderItsOwnName() {
        Application app = CirculateWorldConsentTest.startWithoutConsent();
        ActivityController<CtaActivity> consent = Robolectric.buildActivity(CtaActivity.class,
                new Intent(app, CtaActivity.class).putExtra("app_name", "mis")).setup();
        consent.newIntent(new Intent(app, CtaActivity.class).putExtra("app_name", "drariroCast"));

        // The cast's own dialog is declined: the cast hears it under its name.
        shadowOf(consent.get()).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult asked = shadowOf(consent.get()).getNextStartedActivityForResult();
        shadowOf(consent.get()).receiveResult(asked.intent, 666, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.drariro.cast.action.cta".equals(sent.getAction())).findFirst().orElse(null);
        assertNotNull(answer);
        assertEquals("drariroCast", answer.getStringExtra("app_name"));
        assertEquals(0, answer.getIntExtra("message_result_code", -1));
    }
}
