package com.miui.circulate.world.headset.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.CirculateWorldActivity;
import com.xiaomi.continuity.ContinuityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device centre's headset panel shows the title of the headset the Bluetooth host reports: the
 * host's two bonded headsets, each made the active one in turn, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetDetailFragmentTest {

    @After
    public void forgetHeadsetModels() {
        System.clearProperty("bluetooth.headsets");
    }

    @Test
    public void headsetPanelShowsEachBondedHeadsetsTitleAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "interconnection_service", 1);
        // The host's two bonded devices are headsets of these models, connected for calls too.
        System.setProperty("bluetooth.headsets", "00:11:22:33:44:01|01011901;00:11:22:33:44:02|01011902");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset calls = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, calls);
        DrariRoApplicationTest.startUiProcess();
        for (BluetoothDevice headset : adapter.getBondedDevices()) {
            // Android reports a device's name as its alias until the user renames it.
            shadowOf(headset).setAlias(headset.getName());
            shadowOf(calls).addConnectedDevice(headset);
        }
        CirculateWorldActivity world = Robolectric.buildActivity(CirculateWorldActivity.class).setup().get();
        FragmentManager fragments = world.getSupportFragmentManager();

        for (BluetoothDevice headset : adapter.getBondedDevices()) {
            // The user makes it the active headset; the host's Bluetooth says so.
            ReflectionHelpers.callInstanceMethod(calls, "setActiveDevice",
                    ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, headset));
            app.sendBroadcast(new Intent("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
            ContinuityHost.idleUntil(() -> service(headset) != null);
            assertNotNull(service(headset));

            HeadsetDetailFragment.showHeadsetDetail(fragments, service(headset), null, null);
            shadowOf(Looper.getMainLooper()).idle();
            HeadsetDetailFragment detail = (HeadsetDetailFragment) fragments.findFragmentByTag("HeadsetDetailFragment");
            assertEquals(headset.getName(), detail.title.getText().toString());

            // A tap outside the panel closes it; it is destroyed once its exit animation ends.
            detail.mainView.performClick();
            ContinuityHost.idleUntil(() -> fragments.findFragmentByTag("HeadsetDetailFragment") == null);
            assertNull(fragments.findFragmentByTag("HeadsetDetailFragment"));
        }
    }

    /** The headset service a host of the device list reports for that headset. */
    private static EvreVikInfo service(BluetoothDevice headset) {
        for (CirculateDeviceInfo host : CirculateDeviceManager.getInstance().getDevicesByProtocol(393216)) {
            EvreVikInfo service = host.find(393216);
            if (service != null && headset.getAddress().equalsIgnoreCase(service.deviceId)) {
                return service;
            }
        }
        return null;
    }
}
