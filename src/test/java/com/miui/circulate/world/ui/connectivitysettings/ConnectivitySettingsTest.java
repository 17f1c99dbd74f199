package com.miui.circulate.world.ui.connectivitysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.drariro.ui.DrariRoApplicationTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connectivity settings screen shows the interconnection master switch and turns the service
 * on when the consent dialog answers; the settings provider keeps per-feature device lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivitySettingsTest {

    @Test
    public void consentAnswerTurnsTheConnectionServiceOn() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "settings_key_interconnection_privacy_state", 1);
        Settings.Secure.putInt(resolver, "pref_key_connectivity_service_state", 0);
        DrariRoApplicationTest.startUiProcess();

        ConnectivityActivity activity = Robolectric.buildActivity(ConnectivityActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("ConnectivityActivity");
        CheckBoxPreference master = fragment.findPreference("check_box_pref_key_connection_service");
        assertFalse(master.isChecked());
        assertFalse(fragment.findPreference("text_pref_key_share_file").isEnabled());

        // A refusal leaves the switch off; an acceptance turns the service on.
        app.sendBroadcast(new Intent("com.xiaomi.settings.Cta").setPackage(app.getPackageName())
                .putExtra("message_result_code", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.Secure.getInt(resolver, "pref_key_connectivity_service_state", -1));
        app.sendBroadcast(new Intent("com.xiaomi.settings.Cta").setPackage(app.getPackageName())
                .putExtra("message_result_code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(resolver, "pref_key_connectivity_service_state", -1));
        assertTrue(master.isChecked());
        assertTrue(fragment.findPreference("text_pref_key_share_file").isEnabled());
    }

    @Test
    public void providerStoresAddedDevicesAndNotifiesTheirUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Robolectric.setupContentProvider(SettingsProvider.class, "com.drariro.settingsprovider");
        List<Uri> changed = new ArrayList<>();
        resolver.registerContentObserver(SettingsProvider.DEVICE_INFO_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });

        Bundle extras = new Bundle();
        extras.putString("deviceInfo", new JSONObject().put("deviceId", "d1").put("deviceType", 3)
                .put("deviceName", "Pad").put("status", 1).put("lastUsedTime", 5L).toString());
        resolver.call("com.drariro.settingsprovider", "addDevice", "f1", extras);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Settings.Secure.getString(resolver, "f1").contains("\"deviceId\":\"d1\""));
        Uri uri = changed.get(0);
        assertEquals("/deviceInfo/f1/addDevice", uri.getPath());
        assertEquals("d1", uri.getQueryParameter("deviceId"));
        assertEquals("3", uri.getQueryParameter("deviceType"));
        assertEquals("", uri.getQueryParameter("extra"));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.call("com.drariro.settingsprovider", "renameAll", "f1", new Bundle()));
    }
}
