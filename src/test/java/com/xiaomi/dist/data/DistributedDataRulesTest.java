package com.xiaomi.dist.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.xiaomi.dist.data.kit.DistributedDataManager;
import com.xiaomi.dist.data.kit.SyncConfig;
import com.xiaomi.dist.data.kit.callback.DataServiceCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Requests through the distributed data provider, checked against the shipped access rules
 * (assets dist_data_config/rules.json). Calls go through the provider's binder transport, which
 * records the calling package as the platform does for a ContentResolver call.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributedDataRulesTest {

    private static final String AUTHORITY = "com.xiaomi.dist.data.service";
    /** The app-info collector's service (com.xiaomi.dist.pms.distdata.DistDataManager). */
    private static final String PMS_SERVICE = "9e2fb76c8737e6f26dbff1109e4711f9";

    private Application app;
    private ContentProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Created before consent is given, so its start-up work (channel and device sync) stays off.
        provider = Robolectric.setupContentProvider(DistributedDataProvider.class, AUTHORITY);
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_service_state", 1);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.uid = app.getApplicationInfo().uid + 1;
        shadowOf(app.getPackageManager()).installPackage(other);
    }

    /** Sends one request as callingPackage; returns {sync code, async code, async bundle}. */
    private Object[] request(String callingPackage, String method, String serviceId,
                             ContentValues values) throws Exception {
        CompletableFuture<Object[]> reply = new CompletableFuture<>();
        Bundle args = new Bundle();
        args.putString("dist_data_service_id", serviceId);
        // The provider stores under the local device id, empty while no networking service is bound.
        args.putString("dist_data_remote_device_id", "");
        args.putParcelable("dist_data_entity_list", values);
        args.putParcelable("dist_data_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                reply.complete(new Object[]{resultCode, resultData});
            }
        });
        int uid = app.getPackageManager().getPackageUid(callingPackage, 0);
        AttributionSource caller = new AttributionSource.Builder(uid)
                .setPackageName(callingPackage).build();
        ShadowBinder.setCallingUid(uid);
        int code;
        try {
            code = provider.getIContentProvider().call(caller, AUTHORITY, method, null, args)
                    .getInt("dist_data_result");
        } finally {
            ShadowBinder.reset();
        }
        if (code != 0) {
            return new Object[]{code, null, null};
        }
        // the answer comes from the provider's shared worker pool, which may still be busy with
        // another provider instance's start-up work
        Object[] async = reply.get(30, TimeUnit.SECONDS);
        return new Object[]{code, async[0], async[1]};
    }

    private static ContentValues entry(String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    @Test
    public void appItselfPutsAndGetsAppInfo() throws Exception {
        String self = app.getPackageName();
        byte[] info = "{\"versionCode\":3}".getBytes();
        // the kit's getDataService starts every session with init
        assertEquals(0, request(self, "init", PMS_SERVICE, null)[1]);
        Object[] put = request(self, "put", PMS_SERVICE, entry("com.example.app", info));
        assertEquals(0, put[0]);
        assertEquals(0, put[1]);

        Object[] get = request(self, "get", PMS_SERVICE, entry("com.example.app", null));
        assertEquals(0, get[1]);
        ContentValues found = ((Bundle) get[2]).getParcelable("dist_data_entity_list");
        assertArrayEquals(info, found.getAsByteArray("com.example.app"));
    }

    @Test
    public void requestsOutsideTheRulesAreRefused() throws Exception {
        String self = app.getPackageName();
        // a service the rules do not name
        assertEquals(201, request(self, "put", "unknown-service", entry("k", new byte[]{1}))[0]);
        // a known service, but a package on neither list may neither write nor read
        assertEquals(302, request("com.other.app", "put", PMS_SERVICE, entry("k", new byte[]{1}))[1]);
        assertEquals(303, request("com.other.app", "get", PMS_SERVICE, entry("k", null))[1]);
        // an unknown method on a known service
        assertEquals(202, request(self, "merge", PMS_SERVICE, entry("k", null))[0]);
    }

    @Test
    public void putAndDeleteBeforeInitAreAnsweredWithTheInitError() throws Exception {
        // no session has initialised the store yet
        String self = app.getPackageName();
        assertEquals(301, request(self, "put", PMS_SERVICE, entry("k", new byte[]{1}))[1]);
        assertEquals(301, request(self, "delete", PMS_SERVICE, entry("k", null))[1]);
    }

    @Test
    public void aProviderCallThatThrowsIsAnsweredWithAFailure() {
        ShadowContentResolver.registerProviderInternal(AUTHORITY, new DistributedDataProvider() {
            @Override
            public Bundle call(String method, String service, Bundle args) {
                throw new SecurityException("no access");
            }
        });
        int[] answer = {-1};
        DistributedDataManager.getInstance(app).getDataService(PMS_SERVICE, new SyncConfig(), null,
                (DataServiceCallback) (code, service) -> answer[0] = code);
        // before the service has answered once, the kit waits half a second to ask
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, answer[0]);
    }
}
