package com.android.bluetooth.ble.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/**
 * Start helper: registers the Bluetooth app's headset service stand-in for the intent the Bluetooth
 * SDK binds, as the host that has the Bluetooth app would. It answers from the host's bonded
 * headsets and the models the run gives ({@code bluetooth.headsets}).
 */
public final class BluetoothAppHost {

    private BluetoothAppHost() {
    }

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("miui.bluetooth.mible.BluetoothHeadsetService").setPackage("com.xiaomi.bluetooth");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.xiaomi.bluetooth", MiuiHeadsetService.class.getName()), new MiuiHeadsetService());
    }
}
