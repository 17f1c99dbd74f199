package com.drariro.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.miui.circulate.world.CirculateWorldComponent;
import com.miui.circulate.world.WorldRuntime;
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import com.android.systemui.controlcenter.controls.DevicesControlCenterService;
import com.drariro.base.utils.AndroidContextUtil;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.world.service.CirculateFramework2;

/**
 * The program starts as Android starts it: Robolectric creates the Application named in the
 * manifest in the main process; the host starts the same class again for the :ui process.
 */
@RunWith(RobolectricTestRunner.class)
public class DrariRoApplicationTest {

    /**
     * Starts the Application as the host does for the device centre's :ui process. Bluetooth is
     * on, with two bonded devices that A2DP reports connected. The system mirror app is installed,
     * and it knows two remote devices, a pad and a PC. System UI's device-controls service is its
     * stand-in's, with the apps' controls the run gives ({@code device.controls}).
     */
    public static DrariRoApplication startUiProcess() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (String address : new String[] {"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            shadowOf(device).setName("Speaker " + address.substring(15));
            // As Android reports a bonded loudspeaker connected over A2DP: its alias is its name,
            // its class a loudspeaker's, and the device connected.
            shadowOf(device).setAlias("Speaker " + address.substring(15));
            shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER)));
            shadowOf(device).setConnected(true);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
            bonded.add(device);
        }
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        PackageInfo mirror = new PackageInfo();
        mirror.packageName = "com.xiaomi.mirror";
        mirror.versionCode = 30721;
        mirror.applicationInfo = new ApplicationInfo();
        mirror.applicationInfo.packageName = mirror.packageName;
        mirror.applicationInfo.metaData = new Bundle();
        shadowOf(app.getPackageManager()).installPackage(mirror);
        System.setProperty("mirror.devices", "pad1|Study Pad|AndroidPad;pc1|Office PC|Windows");
        ComponentName controls = new ComponentName("com.android.systemui", DevicesControlCenterService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("miui.intent.action.DEVICE_CONTROLS")
                .setComponent(controls), controls, new DevicesControlCenterService());
        return startProcess("com.drariro.service:ui");
    }

    /** Starts the Application again as the host does for the process of that name, its providers first. */
    public static DrariRoApplication startProcess(String processName) {
        ShadowApplication.setProcessName(processName);
        // A new process: its name is looked up again, and the circulate framework, its context and
        // their managers are built again. No device card of the old process refreshes positions
        // any more, so its timer ticks stop before the context they read is reset.
        Map<?, ?> refreshTasks = ReflectionHelpers.getStaticField(MPACirculateDetailViewModel.class, "refreshTaskMap");
        refreshTasks.values().forEach(task -> ((TimerTask) task).cancel());
        refreshTasks.clear();
        ReflectionHelpers.setStaticField(AndroidContextUtil.class, "processName", null);
        ReflectionHelpers.setStaticField(CirculateFramework2.class, "instance", null);
        ReflectionHelpers.setStaticField(CirculateContext.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(CirculateContext.class.getClassLoader(), "com.miui.circulate.api.DefaultCirculateContext"), "managers")).clear();
        DrariRoApplication app = new DrariRoApplication();
        shadowOf(app).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        TestDrariRoApplication.createProviders(app, processName);
        app.onCreate();
        return app;
    }

    @Test
    public void mainProcessRegistersTheCastReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DrariRoApplication);
        assertSame(app, DrariRoApplication.getAppContext());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.intentFilter.hasAction("com.xiaomi.melmeza.client.action.DISCONNECT_WIFIDISPLAY")));
    }

    @Test
    public void uiProcessStartsTheDeviceCentreRuntime() {
        DrariRoApplication ui = startUiProcess();
        assertSame(ui, WorldRuntime.INSTANCE.getApplication());
        assertSame(ui, CirculateWorldComponent.INSTANCE.getApplication());
    }
}
