package com.xiaomi.dist.notification.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.Gson;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.utils.PreferencesManager;
import com.xiaomi.dist.notification.discover.NotifiDevice;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The notification subscription screen shows, per app, whether the device last subscribed it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionAppActivityTest {

    /** The preferences singleton keeps this test's preference files open; later tests get fresh ones. */
    @After
    public void forgetPreferenceFiles() {
        ReflectionHelpers.setStaticField(PreferencesManager.class, "mInstance", null);
    }

    @Test
    public void screenChecksTheAppsCachedAsSubscribed() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("receive_app_list_prefs", Context.MODE_PRIVATE).edit()
                .putInt("subscription_protocol_version", 1)
                .putString("subscription_app_list_watch-3", new Gson().toJson(new DeviceSubInfo("watch-3", "Watch", 2, 1,
                        Collections.singletonList(new DeviceSubInfo.SubscriptionAppInfo("com.tencent.mm")))))
                .commit();
        Intent intent = new Intent("com.drariro.service.notification.SUBSCRIPTION_APP")
                .setPackage(app.getPackageName())
                .putExtra("device_info", new NotifiDevice("watch-3", false));

        SubscriptionAppActivity activity = Robolectric.buildActivity(SubscriptionAppActivity.class, intent)
                .setup().get();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);

        assertTrue(((CheckBoxPreference) fragment.findPreference("check_box_pref_key_app_wechat")).isChecked());
        assertFalse(((CheckBoxPreference) fragment.findPreference("check_box_pref_key_app_qq")).isChecked());
    }
}
