package com.xiaomi.dist.pms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.continuity.networking.INetworkingManager;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.data.DistributedDataProvider;
import com.xiaomi.dist.data.kit.IDistDataNotifyListener;
import com.xiaomi.dist.pms.distdata.DistDataManager;
import com.xiaomi.dist.pms.service.DisDataListenerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The distributed data service asks for two apps' package info: the collector stores it in the
 * distributed data service, and the distributed PMS reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PkgInfoCollectorTest {

    @Before
    @After
    public void forgetSingletons() {
        ReflectionHelpers.setStaticField(PkgInfoCollector.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NetworkingManager.class, "sInstance", null);
    }

    private static void install(ShadowPackageManager pm, String name, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        pm.installPackage(info);
    }

    private static void idleMainUntil(CompletableFuture<?> done, long atLeastMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        long min = System.currentTimeMillis() + atLeastMillis;
        while ((!done.isDone() || System.currentTimeMillis() < min) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void twoAppsPackageInfoIsStoredAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "settings_key_interconnection_privacy_state", 1);
        Settings.Secure.putInt(resolver, "pref_key_connectivity_service_state", 1);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "com.example.notes", "2.1");
        install(pm, "com.example.maps", "7.0");
        // The continuity host tells this device's id.
        ComponentName networking = new ComponentName("com.xiaomi.mi_connect_service", NetworkingManager.SERVICE_CLASS_NAME);
        install(pm, networking.getPackageName(), "1");
        pm.addServiceIfNotPresent(networking);
        TrustedDeviceInfo local = new TrustedDeviceInfo();
        local.setDeviceId("phone-1");
        Binder host = new Binder();
        host.attachInterface(new INetworkingManager.Default() {
            @Override
            public TrustedDeviceInfo getLocalDeviceInfo() {
                return local;
            }
        }, INetworkingManager.DESCRIPTOR);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage(networking.getPackageName()).setComponent(networking), networking, host);
        // The data service sees this app as its caller, as the binder would tell it.
        shadowOf(Robolectric.setupContentProvider(DistributedDataProvider.class, "com.xiaomi.dist.data.service"))
                .setCallingPackage(app.getPackageName());

        IDistDataNotifyListener listener = IDistDataNotifyListener.Stub.asInterface(Robolectric
                .buildService(DisDataListenerService.class).create().get().onBind(new Intent("com.xiaomi.dist.action.DATA_LISTENER")));
        Bundle data = new Bundle();
        data.putStringArrayList("pull_key_list", new ArrayList<>(Arrays.asList("com.example.notes", "com.example.maps")));
        listener.notify(new Intent().putExtra("data", data));
        // The kit's first request waits half a second on the main thread for the data service.
        idleMainUntil(CompletableFuture.completedFuture(null), 2000);

        DistDataManager reader = new DistDataManager(app);
        CompletableFuture<IDistributedPms.AppInfo[]> read = CompletableFuture.supplyAsync(() ->
                new IDistributedPms.AppInfo[] {reader.get("com.example.notes"), reader.get("com.example.maps")});
        idleMainUntil(read, 0);
        assertEquals("2.1", read.get()[0].versionName);
        assertEquals("7.0", read.get()[1].versionName);
    }
}
