package com.xiaomi.dist.universalclipboardservice.identity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The universal clipboard provider serves remote clips only to callers that pass this gate: the
 * listed third-party apps, or apps whose manifest declares super-clipboard support.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private static void install(Application app, String packageName, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void onlyListedOrDeclaringAppsReadRemoteClips() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle supports = new Bundle();
        supports.putBoolean(AppHelper.KEY_SUPPORT_SUPER_CLIPBOARD, true);
        Bundle declines = new Bundle();
        declines.putBoolean(AppHelper.KEY_SUPPORT_SUPER_CLIPBOARD, false);
        install(app, "com.example.notes", supports);
        install(app, "com.example.declines", declines);
        install(app, "com.example.silent", null);

        assertTrue(AppHelper.isAvailableApplication(app, "com.tencent.mm"));
        assertTrue(AppHelper.isAvailableApplication(app, "com.example.notes"));
        assertFalse(AppHelper.isAvailableApplication(app, "com.example.declines"));
        assertFalse(AppHelper.isAvailableApplication(app, "com.example.silent"));
        assertFalse(AppHelper.isAvailableApplication(app, "com.example.absent"));
    }
}
