package com.drariro.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.AttributionSource;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.drariro.data.sp.PrefWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** Other apps ask the cast state and set the distributed-service consent through the public provider. */
@RunWith(RobolectricTestRunner.class)
public class PublicDrariRoProviderTest {

    private static final Uri PUBLIC = Uri.parse("content://com.drariro.service.public");

    private static Bundle call(String method, Bundle extras) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return resolver.call(PUBLIC, method, null, extras);
    }

    @Test
    public void dfsConsentSetByACallerIsReadBackAndNothingIsCasting() {
        assertFalse(call("drariro_casting", null).getBoolean("drariro_casting"));
        assertFalse(call("privacydfs_get", null).getBoolean("enable"));

        Bundle on = new Bundle();
        on.putBoolean("enable", true);
        assertNull(call("privacydfs_set", on));
        assertTrue(call("privacydfs_get", null).getBoolean("enable"));
        // An unknown method answers nothing.
        assertNull(call("no_such_method", null));
    }

    @Test
    public void dfsConsentIsNotSetByAnotherAppsCaller() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.uid = Process.myUid() + 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        Bundle on = new Bundle();
        on.putBoolean("enable", true);
        ShadowBinder.setCallingUid(other.applicationInfo.uid);
        Robolectric.setupContentProvider(PublicDrariRoProvider.class).getIContentProvider().call(
                new AttributionSource.Builder(other.applicationInfo.uid).setPackageName(other.packageName).build(),
                PUBLIC.getAuthority(), "privacydfs_set", null, on);
        ShadowBinder.reset();
        assertFalse(call("privacydfs_get", null).getBoolean("enable"));
    }

    @Test
    public void agreedCtaCountsAsDfsConsent() {
        PrefWrapper.setPermissionCTA(RuntimeEnvironment.getApplication(), true);
        assertTrue(call("privacydfs_get", null).getBoolean("enable"));
    }
}
