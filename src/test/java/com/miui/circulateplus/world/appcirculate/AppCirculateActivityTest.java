package com.miui.circulateplus.world.appcirculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.miui.circulate.world.CtaActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selmelin.SelmeLinPluginImpl;

/**
 * App circulation picker: the mirror plugin opens it with the app's extras; without the
 * interconnection consent it hands those extras to the consent screen and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCirculateActivityTest {

    @Test
    public void pickerWithoutConsentOpensTheConsentScreenWithTheAppExtras() {
        // The mirror plugin's resume() is called from an Activity of the plugin host.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("package_name", "com.example.notes");
        new SelmeLinPluginImpl().resume(host, bundle);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(com.miui.circulate.world.AppCirculateActivity.class.getName(), open.getComponent().getClassName());

        AppCirculateActivity picker = Robolectric.buildActivity(
                com.miui.circulate.world.AppCirculateActivity.class, open).create().get();
        Intent cta = shadowOf(picker).getNextStartedActivity();
        assertEquals(CtaActivity.class.getName(), cta.getComponent().getClassName());
        assertEquals("drariroAppCirculate", cta.getStringExtra("app_name"));
        assertEquals("com.example.notes", cta.getStringExtra("package_name"));
        // The picker closes once its blur fade ends, or after 2 s at the latest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(picker.isFinishing());
    }
}
