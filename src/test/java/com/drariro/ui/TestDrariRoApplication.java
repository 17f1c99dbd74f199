package com.drariro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.bluetooth.ble.app.BluetoothAppHost;
import com.drariro.base.utils.AccountHelper;
import com.drariro.kit.DrariRoContext;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.miui.circulate.milerio.runtime.impl.NoiseManager;
import com.miui.circulate.world.api.BluetoothManagerImpl;
import com.miui.circulate.world.melmeza.MelmeZaController;
import com.miui.circulate.world.service.CirculateFramework2;
import com.xiaomi.dist.camera.kit.CameraController;
import com.xiaomi.dist.camera.ui.PromptDialogManager;
import com.xiaomi.dist.data.DBController;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTrace;
import org.robolectric.util.ReflectionHelpers;

import com.xiaomi.dist.notification.common.cloud.NotificationToCloudClient;
import com.xiaomi.dist.notification.common.utils.PreferencesManager;
import com.xiaomi.dist.notification.listener.handle.NotificationHandler;
import com.xiaomi.dist.notification.trans.client.NotifTransClient;
import com.xiaomi.dist.notification.trans.client.callback.CallbackManager;
import com.xiaomi.dist.notification.trans.encryption.KeyStoreManager;
import com.xiaomi.dist.notification.trans.receive.NotificationProcessor;
import com.xiaomi.dist.notification.trans.receive.NotificationSubscribeManger;
import com.xiaomi.dist.notification.trans.receive.ReceiverKeyStoreManager;
import com.xiaomi.dist.notification.trans.receive.SubscribeController;
import com.xiaomi.dist.notification.trans.receive.mipush.MiPushRegister;
import com.xiaomi.dist.notification.trans.server.ServerLoader;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.mxbluetoothsdk.service.MxBluetoothService;

import java.lang.reflect.Method;
import java.security.Security;

/**
 * The Application each test runs (robolectric.properties): the program's own, with the host's
 * part for every test. A bind to one of this package's services creates the service and hands back
 * its binder (Robolectric's real bound services, switched on in the build's test settings); the
 * Bluetooth app's headset service is its stand-in's, registered as the host's.
 */
public class TestDrariRoApplication extends DrariRoApplication implements TestLifecycleApplication {

    /** Android creates the main process's providers before the Application's onCreate. */
    @Override
    public void onCreate() {
        createProviders(this, getPackageName());
        super.onCreate();
    }

    /**
     * Creates the providers the manifest declares in the named process on its Application, as
     * Android does at its start.
     */
    static void createProviders(Context context, String processName) {
        try {
            for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                if (processName.equals(provider.processName)) {
                    ContentProvider created = Class.forName(provider.name).asSubclass(ContentProvider.class)
                            .getDeclaredConstructor().newInstance();
                    created.attachInfo(context, provider);
                    for (String authority : provider.authority.split(";")) {
                        ShadowContentResolver.registerProviderInternal(authority, created);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
        AndroidHost.installKeyStore();
        // The package is signed, as every installed package is: its signatures and its signing
        // info name the same certificate.
        PackageInfo own = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        own.signatures = new Signature[] {new Signature("0a0b0c0d")};
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(own.signatures);
        BluetoothAppHost.start();
        // Each test is a new process: the notification preferences, key stores and processor open
        // this Application's files, the Bluetooth service, the device centre's Bluetooth manager
        // and the ring player are built on it, the camera's prompt dialogs have their own dismiss
        // receiver, and the device's UI mode (a car's, where a test gave the automotive feature) is
        // read again.
        // The notification sharing clients and servers also hold this Application and its account.
        ReflectionHelpers.setStaticField(PreferencesManager.class, "mInstance", null);
        for (Class<?> notificationSharing : new Class<?>[] {KeyStoreManager.class, ReceiverKeyStoreManager.class,
                NotificationProcessor.class, NotifTransClient.class, CallbackManager.class,
                NotificationHandler.class, NotificationToCloudClient.class, SubscribeController.class,
                NotificationSubscribeManger.class, MiPushRegister.class}) {
            ReflectionHelpers.setStaticField(notificationSharing, "sInstance", null);
        }
        for (String server : new String[] {"mMessageServer", "mTransClient", "mTransService", "mXntcTransService",
                "mRpcService", "mRpcServer"}) {
            ReflectionHelpers.setField(ServerLoader.getInstance(), server, null);
        }
        ReflectionHelpers.setStaticField(UIModeUtils.class, "sUiModeType", null);
        ReflectionHelpers.setStaticField(MxBluetoothService.class, "mMxBluetoothService", null);
        ReflectionHelpers.setStaticField(BluetoothManagerImpl.class, "sInstance", null);
        PromptDialogManager.instance = null;
        ReflectionHelpers.setStaticField(NoiseManager.class, "maker", null);
        // The distributed data store is opened on this Application's files, with nothing initialised.
        ReflectionHelpers.setStaticField(DBController.class, "sInstance", null);
        // The kit is installed anew, with its account helper, and the team upgrade built again.
        ReflectionHelpers.setStaticField(DrariRoContext.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(TeamUpgradeManager.class, "instance", null);
        // The TV SDK is set up anew, and the Spongy Castle provider it put first in an earlier
        // test's process (it can't load the default trust store) goes with that process.
        ReflectionHelpers.setStaticField(QuasanixSdk.class, "initialized", false);
        Security.removeProvider("SC");
        // The device centre's audio controller has heard no audio service state yet.
        MelmeZaController.INSTANCE.setState(0);
        // Android's trace calls never throw: the circulate framework begins a protocol's init
        // section again while an earlier init of it is still running.
        ShadowTrace.doNotUseSetCrashOnIncorrectUsage(false);
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // The test's process ends: the circulate framework's start (its clients' installs bind the
        // camera kit) finishes within it, and its camera controller goes with it.
        CirculateFramework2 framework = ReflectionHelpers.getStaticField(CirculateFramework2.class, "instance");
        Looper looper = framework == null ? null : ((HandlerThread) ReflectionHelpers.getField(framework, "handlerThread")).getLooper();
        if (looper != null) {
            shadowOf(looper).idle();
        }
        ReflectionHelpers.setStaticField(CameraController.class, "sInstance", null);
    }
}
