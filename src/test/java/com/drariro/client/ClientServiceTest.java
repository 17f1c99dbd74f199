package com.drariro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import app.caller.CallerClientList;

import com.drariro.api.v1.aidl.IMcs;
import com.drariro.server.DeviceManager2;
import com.drariro.server.DrariRoServerService;

import device3.DeviceType2;
import device3.DeviceWrap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

/** Other apps bind the cast API; only system apps, same-signed or listed apps may call it. */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {

    private static final Signature OURS = new Signature("0a0b");

    private static void install(ShadowPackageManager pm, String name, int uid, Signature sig, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        info.signatures = new Signature[] {sig};
        pm.installPackage(info);
        pm.setPackagesForUid(uid, name);
    }

    private static IMcs bindApi(Application app) {
        // The API service binds the cast server in its own process.
        DrariRoServerService server = Robolectric.buildService(DrariRoServerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DrariRoServerService.class), server.onBind(new Intent()));
        ClientService service = Robolectric.buildService(ClientService.class).create().get();
        return IMcs.Stub.asInterface(service.onBind(new Intent()));
    }

    @After
    public void reset() {
        CallerClientList.getInstance().disposeAll();
        DeviceManager2.getInstance().getLocalDevices().remove("miracast-tv");
        ShadowBinder.reset();
    }

    @Test
    public void aMiracastDeviceIsNotOneAContentCastCanServe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(shadowOf(app.getPackageManager()), "com.example.system", 10202, OURS, ApplicationInfo.FLAG_SYSTEM);
        IMcs mcs = bindApi(app);
        DeviceManager2.getInstance().getLocalDevices().put("miracast-tv", new DeviceWrap("miracast-tv", DeviceType2.MIRACAST));

        ShadowBinder.setCallingUid(10202);
        assertEquals(-2, mcs.connect("miracast-tv", 1));
    }

    @Test
    public void callerIsCheckedBeforeTheCastCommandRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
        install(pm, "com.example.sameSigned", 10201, OURS, 0);
        install(pm, "com.example.system", 10202, new Signature("0c0d"), ApplicationInfo.FLAG_SYSTEM);
        install(pm, "com.example.foreign", 10203, new Signature("0c0d"), 0);
        IMcs mcs = bindApi(app);

        // Allowed callers reach the command: with no cast session it reports -4.
        for (int uid : new int[] {10201, 10202}) {
            ShadowBinder.setCallingUid(uid);
            assertEquals(-4, mcs.disconnect());
        }
        ShadowBinder.setCallingUid(10203);
        try {
            mcs.disconnect();
            fail("an app signed otherwise and not listed was let through");
        } catch (SecurityException expected) {
            // refused
        } finally {
            ShadowBinder.reset();
        }
    }
}
