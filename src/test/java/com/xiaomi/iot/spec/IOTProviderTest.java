package com.xiaomi.iot.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.xiaomi.iot.spec.init.SpecPhoneManager;
import com.xiaomi.iot.spec_common.MmkvManager;
import com.xiaomi.iot.spec_common.net.SpecNetClient;

import org.json.JSONObject;

import java.security.Provider;
import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wear apps ask the IoT spec provider for the phone's capability permissions; the provider starts
 * its spec environment (with the MMKV stores) and forwards the check to the capability provider.
 */
@RunWith(RobolectricTestRunner.class)
public class IOTProviderTest {

    private static final Uri IOT = Uri.parse("content://com.drariro.service.iot.spec");

    /** The system capability provider, answering every permission check with status 7. */
    public static class CapabilityProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putInt("Status", "check_permission".equals(method) && extras.getInt("Capability") == 1201 ? 7 : 0);
            return b;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Bundle key(String key) {
        Bundle b = new Bundle();
        b.putString("key", key);
        return b;
    }

    @Test
    public void permissionCheckIsForwardedToTheCapabilityProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CapabilityProvider.class, "com.xiaomi.aicr.provider.OpenCapabilityProvider");

        assertEquals(7, app.getContentResolver().call(IOT, "get_permission", null, key("prop.2.1.4")).getInt("result"));
        // A supported key without a capability code is refused without asking.
        assertEquals(-200, app.getContentResolver().call(IOT, "get_permission", null, key("prop.2.1.5")).getInt("result"));
        assertNull(app.getContentResolver().call(IOT, "get_permission", null, null));
    }

    @Test
    public void providerStartGivesTheCloudClientItsConfigWhichSendsNothingWithoutAnAccount() {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().call(IOT, "get_permission", null, key("prop.2.1.5"));
        // A TV SDK run earlier in the JVM puts Spongy Castle first, which can't load the default trust store.
        Provider spongy = Security.getProvider("SC");
        Security.removeProvider("SC");
        try {
            assertEquals(-1, SpecNetClient.INSTANCE.request("/miotspec/ddf", new JSONObject()).getCode());
        } finally {
            if (spongy != null) {
                Security.insertProviderAt(spongy, 1);
            }
        }
    }

    @Test
    public void onlyWhiteListedPackagesWithTheirSignatureHashAreTrusted() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.wear";
        pi.signingInfo = new SigningInfo();
        shadowOf(pi.signingInfo).setSignatures(new Signature[] {new Signature("0a0b0c")});
        shadowOf(app.getPackageManager()).installPackage(pi);

        assertTrue(SpecPhoneManager.INSTANCE.isTrustedPackage(app, app.getPackageName()));
        assertTrue(SpecPhoneManager.INSTANCE.isTrustedPackage(app, "com.xiaomi.aicr"));
        assertFalse(SpecPhoneManager.INSTANCE.isTrustedPackage(app, "com.example.wear"));

        MMKV whiteList = MmkvManager.openMmkv("white_list", "account_token");
        MmkvManager.putString(whiteList, "com.example.wear", "00");
        assertFalse(SpecPhoneManager.INSTANCE.isTrustedPackage(app, "com.example.wear"));
        String hash = SpecPhoneManager.INSTANCE.sha256Hex(new Signature("0a0b0c").toCharsString());
        MmkvManager.putString(whiteList, "com.example.wear", hash);
        assertTrue(SpecPhoneManager.INSTANCE.isTrustedPackage(app, "com.example.wear"));
    }
}
