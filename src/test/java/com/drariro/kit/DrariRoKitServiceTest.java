package com.drariro.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;

import app.drariro.runtime.StatusCodes;

import com.drariro.base.DrariRoKitInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The runtime binds the kit service and asks it to start one of this app's sub-process services;
 * only this app's uid, system or same-signed callers may.
 */
@RunWith(RobolectricTestRunner.class)
public class DrariRoKitServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void install(ShadowPackageManager pm, String name, int uid, Signature sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {sig});
        pm.installPackage(info);
        pm.setPackagesForUid(uid, name);
    }

    private DrariRoKitInterface bind() {
        DrariRoKitService service = Robolectric.buildService(DrariRoKitService.class).create().startCommand(0, 1).get();
        assertNotNull("started without a foreground notification", shadowOf(service).getLastForegroundNotification());
        return DrariRoKitInterface.Stub.asInterface(service.onBind(new Intent()));
    }

    private static Intent start(String process) {
        return new Intent("drariro.intent.action.START_PROCESS").setPackage("com.drariro.service")
                .setData(Uri.parse("process://com.drariro.service/" + process));
    }

    @After
    public void resetCaller() {
        ShadowBinder.reset();
    }

    @Test
    public void ownCallerStartsASubProcessServiceAndTheMainProcessIsSkipped() throws Exception {
        // the runtime finds a client's kit service by this action
        assertEquals(DrariRoKitService.class.getName(), app.getPackageManager().queryIntentServices(
                new Intent("drariro.intent.action.CLIENT_CALLBACK_SERVICE").setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo.name);
        DrariRoKitInterface kit = bind();
        Intent sub = start("com.drariro.service:ui");
        assertEquals(0, kit.startForegroundService(sub));
        assertEquals(sub, shadowOf(app).getNextStartedService());

        assertEquals(0, kit.startForegroundService(start("com.drariro.service")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sameSignedAppAndSystemAreServedWhileOtherSignedOrUnknownCallersAreRefused() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(new Signature[] {new Signature("0a0b")});
        install(pm, "com.example.sameSigned", 10301, new Signature("0a0b"));
        install(pm, "com.example.foreign", 10302, new Signature("0c0d"));
        DrariRoKitInterface kit = bind();

        ShadowBinder.setCallingUid(10302);
        assertEquals(StatusCodes.CODE_MINUS_6, kit.startForegroundService(start("com.drariro.service:ui")));
        ShadowBinder.setCallingUid(10399);
        assertEquals(StatusCodes.CODE_MINUS_6, kit.startForegroundService(start("com.drariro.service:ui")));
        assertNull(shadowOf(app).getNextStartedService());

        ShadowBinder.setCallingUid(10301);
        assertEquals(0, kit.startForegroundService(start("com.drariro.service:ui")));
        assertNotNull(shadowOf(app).getNextStartedService());
        // The system uid of any user is served without a package check.
        ShadowBinder.setCallingUid(10 * 100000 + 1000);
        assertEquals(0, kit.startForegroundService(start("com.drariro.service:ui")));
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
