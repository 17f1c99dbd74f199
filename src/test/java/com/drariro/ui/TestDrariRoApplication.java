package com.drariro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.bluetooth.ble.app.BluetoothAppHost;
import com.miui.circulate.world.service.CirculateFramework2;
import com.xiaomi.dist.camera.kit.CameraController;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowTrace;
import org.robolectric.util.ReflectionHelpers;

import com.xiaomi.dist.notification.common.utils.PreferencesManager;
import com.xiaomi.dist.notification.trans.encryption.KeyStoreManager;
import com.xiaomi.dist.notification.trans.receive.NotificationProcessor;
import com.xiaomi.dist.notification.trans.receive.ReceiverKeyStoreManager;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.mxbluetoothsdk.service.MxBluetoothService;

import java.lang.reflect.Method;

/**
 * The Application each test runs (robolectric.properties): the program's own, with the host's
 * rule for every test. Robolectric connects a bind to a service it has no binder for with a null
 * binder, where Android would run the service; the cast API service, which the circulate
 * framework's cast client binds from work an earlier test started, is not run in tests, so its
 * binds fail as the host's would for a service that is not there. So do those of the TV remote
 * service (its cross-device channel is not here), which the framework's controller client binds,
 * and of the Bluetooth app's headset service, which this host lacks, bound for its Bluetooth devices.
 */
public class TestDrariRoApplication extends DrariRoApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, "com.drariro.client.ClientService"));
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, "com.drariro.tvremote.channel.TvRemoteService"));
        BluetoothAppHost.start();
        // Each test is a new process: the notification preferences, key stores and processor open
        // this Application's files, the Bluetooth service is built on it, and the device's UI mode
        // (a car's, where a test gave the automotive feature) is read again.
        ReflectionHelpers.setStaticField(PreferencesManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(KeyStoreManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ReceiverKeyStoreManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NotificationProcessor.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UIModeUtils.class, "sUiModeType", null);
        ReflectionHelpers.setStaticField(MxBluetoothService.class, "mMxBluetoothService", null);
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
