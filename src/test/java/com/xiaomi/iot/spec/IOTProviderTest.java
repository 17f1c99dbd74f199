package com.xiaomi.iot.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.drariro.ui.DrariRoApplicationTest;
import com.tencent.mmkv.MMKV;
import com.xiaomi.account.provider.AccountServiceProvider;
import com.xiaomi.iot.cloud.IotCloudServer;
import com.xiaomi.iot.spec.account.MiIotAccountManager;
import com.xiaomi.iot.spec.init.SpecPhoneManager;
import com.xiaomi.iot.spec_common.MmkvManager;
import com.xiaomi.iot.spec_common.net.SpecNetClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;

import velvavio.env.EnvConfig;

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

    /** Installs an app whose provider declares the phone spec services given. */
    private static void installSpecApp(Application app, String pkg, String services, Signature sign) {
        ProviderInfo spec = new ProviderInfo();
        spec.packageName = pkg;
        spec.name = pkg + ".SpecProvider";
        spec.authority = pkg + ".spec";
        spec.metaData = new Bundle();
        spec.metaData.putString("spec://ability/service", services);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.providers = new ProviderInfo[] {spec};
        if (sign != null) {
            info.signingInfo = new SigningInfo();
            shadowOf(info.signingInfo).setSignatures(new Signature[] {sign});
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * With privacy accepted, the provider's gate opens when the user signs in after the start: the
     * phone is bound at the cloud and the phone spec (the cloud's DDF, with what trusted apps'
     * providers declare) names its iids. The cloud's white list, fetched once signed in, makes a
     * listed app trusted, though the start ran before the sign-in.
     */
    @Test
    public void afterSignInThePhoneIsBoundAndItsSpecIidsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        Robolectric.setupContentProvider(AccountServiceProvider.class, "com.xiaomi.account.provider.DeviceManagerProvider");
        Robolectric.setupContentProvider(AccountServiceProvider.class, "com.xiaomi.account.provider.AccountDataProvider");
        installSpecApp(app, "com.xiaomi.aicr", "2.1:1.0", null);
        installSpecApp(app, "com.example.lamp", "2.3:1.0", new Signature("0d0e0f"));
        installSpecApp(app, "com.example.clock", "2.4:1.0", new Signature("0a0b0c"));
        installSpecApp(app, "com.example.wear", "2.4:1.0", new Signature("0d0e0f"));

        String urn = "urn:miot-spec-v2:%s:phone:0000A001:drariro-phone:%s";
        JSONArray services = new JSONArray();
        for (int iid : new int[] {1, 3}) {
            services.put(new JSONObject().put("iid", iid).put("type", String.format(urn, "service", "1.0")));
        }
        JSONObject ddf = new JSONObject().put("type", String.format(urn, "device", "1")).put("modules",
                new JSONArray().put(new JSONObject().put("iid", 2).put("services", services)));
        IotCloudServer cloud = new IotCloudServer("token-1001", ddf, 1);
        cloud.whiteList.put(new JSONObject().put("appName", "Lamp").put("packageName", "com.example.lamp")
                .put("sign", new Signature("0d0e0f").toCharsString()));
        cloud.whiteList.put(new JSONObject().put("appName", "Clock").put("packageName", "com.example.clock")
                .put("sign", new Signature("0d0e0f").toCharsString()));
        cloud.start();
        Settings.Global.putString(app.getContentResolver(), "iot_cloud_host", "http://localhost:" + cloud.getListeningPort());
        // The process that started without consent has done its start's work; it starts again on
        // this host (privacy accepted), and its provider initialises the spec.
        shadowOf(Looper.getMainLooper()).idle();
        DrariRoApplicationTest.startProcess(app.getPackageName());
        try {
            app.getContentResolver().call(IOT, "bind_cur_phone", null, new Bundle());
            // The user signs in after the start.
            String sid = EnvConfig.INSTANCE.getAppId();
            AccountManager accounts = AccountManager.get(app);
            Account account = new Account("1001", "com.xiaomi");
            shadowOf(accounts).addAccount(account);
            accounts.setAuthToken(account, sid, "token-1001");
            accounts.setUserData(account, sid + "_ssecurity", "c2VjdXJpdHk=");
            accounts.setUserData(account, "encrypted_user_id", "c1001");
            app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")
                    .setPackage(app.getPackageName()).putExtra("extra_update_type", 2));
            for (int i = 0; i < 200 && !(SpecPhoneManager.INSTANCE.isSpecIid("2.1.1")
                    && cloud.isBound(MiIotAccountManager.INSTANCE.getEncodedFid())); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(SpecPhoneManager.INSTANCE.isSpecIid("2.1.1"));
            assertTrue(SpecPhoneManager.INSTANCE.isSpecIid("2.3.1"));
            assertFalse(SpecPhoneManager.INSTANCE.isSpecIid("2.4.1"));
            assertTrue(cloud.isBound(MiIotAccountManager.INSTANCE.getEncodedFid()));
            // The cloud answers only the APIs the program calls: another is refused.
            assertEquals(404, SpecNetClient.INSTANCE.request("/appgateway-phone/miot/phoneproc/PhoneProc/NoSuchApi",
                    new JSONObject()).getCode());

            // Apps report a property, the caller's uid set only while its call runs: the report of
            // the listed app with the listed signer is uploaded; an unlisted app's and that of a
            // listed app signed by another key are not.
            cloud.subscriptions.put("", new JSONArray().put(new JSONObject().put("iid", "2.3.1").put("ruleType", "prop")));
            Bundle report = new Bundle();
            report.putString("result", new JSONArray().put(new JSONObject().put("iid", "2.3.1").put("value", 1)).toString());
            String upload = "/appgateway-phone/miot/phoneupevent-service/PhoneUpeventService/UpeventWithSub";
            int uploads;
            synchronized (cloud) {
                uploads = Collections.frequency(cloud.calls, upload);
            }
            List<String> callers = Arrays.asList("com.example.wear", "com.example.clock", "com.example.lamp");
            for (int i = 0; i < callers.size(); i++) {
                shadowOf(app.getPackageManager()).setPackagesForUid(10200 + i, callers.get(i));
                ShadowBinder.setCallingUid(10200 + i);
                app.getContentResolver().call(IOT, "properties_changed_v3", null, report);
                ShadowBinder.setCallingUid(Process.myUid());
            }
            List<String> verified = null;
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                verified = ShadowLog.getLogsForTag("IotSpec").stream().map(log -> log.msg)
                        .filter(msg -> msg.startsWith("IOTProvider call verifyByPackageName")).sorted().collect(Collectors.toList());
                synchronized (cloud) {
                    if (verified.size() >= 3 && Collections.frequency(cloud.calls, upload) > uploads) {
                        break;
                    }
                }
                Thread.sleep(50);
            }
            assertEquals(Arrays.asList("IOTProvider call verifyByPackageName, calling pkg: com.example.clock, isLegal: false",
                    "IOTProvider call verifyByPackageName, calling pkg: com.example.lamp, isLegal: true",
                    "IOTProvider call verifyByPackageName, calling pkg: com.example.wear, isLegal: false"), verified);
            synchronized (cloud) {
                assertEquals(uploads + 1, Collections.frequency(cloud.calls, upload));
            }
        } finally {
            cloud.stop();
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
