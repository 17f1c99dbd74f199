package com.xiaomi.mxbluetoothsdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.bluetooth.mma.MiuiMMAService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A headset connects through the Bluetooth app's MMA service; its target info command is framed,
 * answered by the headset and parsed into the battery levels the manager reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MxBluetoothManagerTest {

    @Test
    public void connectedHeadsetReportsTheBatteryItAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putString(app.getContentResolver(), "mi_mma_service_enable", "true");
        String address = "11:22:33:44:55:66";
        byte[] addressBytes = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        MiuiMMAService host = new MiuiMMAService();
        host.putAttribute(address, 0x02, 7, new byte[]{80, 70, 50});
        host.putAttribute(address, 0x09, 1, addressBytes);
        host.putAttribute(address, 0x09, 2, addressBytes);
        host.putAttribute(address, 0x09, 3, new byte[]{1});
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.bluetooth.mma.MiuiMMAService").setPackage("com.xiaomi.bluetooth"),
                new ComponentName("com.xiaomi.bluetooth", "com.xiaomi.bluetooth.mma.MiuiMMAService"), host);
        shadowOf(app).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");
        int[][] battery = new int[1][];
        MxBluetoothManager manager = MxBluetoothManager.getInstance(app);
        manager.registerCallback(new MxBluetoothManager.MMACallback() {
            @Override
            public void onBatteryLevel(BluetoothDevice d, int[] levels) {
                battery[0] = levels;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        manager.connectMma(device);
        for (int i = 0; i < 200 && battery[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertArrayEquals(new int[]{80, 70, 50}, battery[0]);
    }

    @Test
    public void callbackGivenToGetInstanceHearsTheBattery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = bondedHeadsetBehindMma(app);
        int[][] battery = new int[1][];
        ReflectionHelpers.setStaticField(MxBluetoothManager.class, "sInstance", null);
        try {
            MxBluetoothManager manager = MxBluetoothManager.getInstance(app, batteryInto(battery));
            shadowOf(Looper.getMainLooper()).idle();

            manager.connectMma(device);
            awaitBattery(battery);
        } finally {
            ReflectionHelpers.setStaticField(MxBluetoothManager.class, "sInstance", null);
        }

        assertArrayEquals(new int[]{80, 70, 50}, battery[0]);
    }

    @Test
    public void remainingCallbackHearsTheBatteryAfterAnotherIsUnregistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = bondedHeadsetBehindMma(app);
        int[][] battery = new int[1][];
        MxBluetoothManager manager = MxBluetoothManager.getInstance(app);
        MxBluetoothManager.MMACallback other = new MxBluetoothManager.MMACallback();
        manager.registerCallback(other);
        manager.registerCallback(batteryInto(battery));
        manager.unregisterCallback(other);
        shadowOf(Looper.getMainLooper()).idle();

        manager.connectMma(device);
        awaitBattery(battery);

        assertArrayEquals(new int[]{80, 70, 50}, battery[0]);
    }

    @Test
    public void airpodsInstanceHearsTheBatteryOfAConnectedHeadset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = bondedHeadsetBehindMma(app);
        Settings.Secure.putInt(app.getContentResolver(), "AIRPODS_ADAPTER_JAR_ENABLE", 1);
        int[][] battery = new int[1][];
        MxBluetoothManager manager = MxBluetoothManager.getInstanceForAirpods(app, device);
        manager.registerCallback(batteryInto(battery));
        shadowOf(Looper.getMainLooper()).idle();

        manager.connectMma(device);
        awaitBattery(battery);

        assertArrayEquals(new int[]{80, 70, 50}, battery[0]);
    }

    // The headset and MMA service of the first test.
    private static BluetoothDevice bondedHeadsetBehindMma(Application app) {
        Settings.Global.putString(app.getContentResolver(), "mi_mma_service_enable", "true");
        String address = "11:22:33:44:55:66";
        byte[] addressBytes = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        MiuiMMAService host = new MiuiMMAService();
        host.putAttribute(address, 0x02, 7, new byte[]{80, 70, 50});
        host.putAttribute(address, 0x09, 1, addressBytes);
        host.putAttribute(address, 0x09, 2, addressBytes);
        host.putAttribute(address, 0x09, 3, new byte[]{1});
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.bluetooth.mma.MiuiMMAService").setPackage("com.xiaomi.bluetooth"),
                new ComponentName("com.xiaomi.bluetooth", "com.xiaomi.bluetooth.mma.MiuiMMAService"), host);
        shadowOf(app).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");
        return device;
    }

    private static MxBluetoothManager.MMACallback batteryInto(int[][] battery) {
        return new MxBluetoothManager.MMACallback() {
            @Override
            public void onBatteryLevel(BluetoothDevice d, int[] levels) {
                battery[0] = levels;
            }
        };
    }

    private static void awaitBattery(int[][] battery) throws InterruptedException {
        for (int i = 0; i < 200 && battery[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
