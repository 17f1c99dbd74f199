package com.xiaomi.dist.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.xiaomi.dist.data.communicate.ContinuityStaticConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The distributed data provider: its consent gate and the checks on a caller's request. */
@RunWith(RobolectricTestRunner.class)
public class DistributedDataProviderTest {

    private static final String AUTHORITY = "com.xiaomi.dist.data.service";

    private static int staticConfigState(Application app) {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, ContinuityStaticConfigService.class));
    }

    @Test
    public void startFollowsTheConsentSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        Robolectric.buildContentProvider(DistributedDataProvider.class).create();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, staticConfigState(app));

        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_service_state", 1);
        Robolectric.buildContentProvider(DistributedDataProvider.class).create();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, staticConfigState(app));
    }

    @Test
    public void incompleteRequestsAreAnsweredWithTheirCode() {
        Robolectric.setupContentProvider(DistributedDataProvider.class, AUTHORITY);
        Uri uri = Uri.parse("content://" + AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        assertEquals(100, resolver.call(uri, "put", null, null).getInt("dist_data_result"));
        Bundle args = new Bundle();
        assertEquals(101, resolver.call(uri, "put", null, args).getInt("dist_data_result"));
        args.putString("dist_data_service_id", "svc");
        assertEquals(102, resolver.call(uri, "put", null, args).getInt("dist_data_result"));
    }
}
