package com.miui.circulateplus.world.appcirculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.world.CtaActivity;
import com.miui.circulateplus.world.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selmelin.SelmeLinPluginImpl;

/**
 * App circulation picker: the mirror plugin opens it with the app's extras; without the
 * interconnection consent it hands those extras to the consent screen and closes; with it, it
 * lists the devices the host offers.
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

    @Test
    public void pickerListsTheHostsDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        DrariRoApplicationTest.startUiProcess();
        // The host opens the picker with the foreground app's task.
        Intent open = new Intent(app, com.miui.circulate.world.AppCirculateActivity.class).putExtra("id", 7)
                .putExtra("packageName", "com.example.notes").putExtra("className", "com.example.notes.EditActivity");
        AppCirculateActivity picker = Robolectric.buildActivity(
                com.miui.circulate.world.AppCirculateActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.appcirculate_equipment_list);
        // The circulate session is ready once its protocol clients have started or given up.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.appcirculate_name_text)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Study Pad", "Office PC")), names);
    }
}
