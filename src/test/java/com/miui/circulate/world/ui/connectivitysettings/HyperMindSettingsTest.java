package com.miui.circulate.world.ui.connectivitysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.world.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The HyperMind settings screen asks the cloud for its switch; this host can't reach the cloud,
 * so the screen says so and a tap on the switch, with the consent given, leaves it as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class HyperMindSettingsTest {

    @Test
    public void anUnreachableCloudIsReportedAndTheSwitchStaysOff() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "SP_KEY_HM_PRIVACY_WARNING_ENABLE", 1);
        DrariRoApplicationTest.startUiProcess();

        HyperMindSettingsActivity activity = Robolectric.buildActivity(HyperMindSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String error = app.getString(R.string.hyper_mind_switch_connect_error);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("HyperMindSettingsActivity");
        CheckBoxPreference hyperMind = fragment.findPreference("pref_key_hyper_mind");
        assertFalse(hyperMind.isChecked());

        ShadowToast.reset();
        hyperMind.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(hyperMind.isChecked());
        assertEquals(0, Settings.Secure.getInt(resolver, "pref_key_connectivity_hyper_mind_state", 0));
    }
}
