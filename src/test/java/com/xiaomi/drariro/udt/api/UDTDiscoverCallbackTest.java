package com.xiaomi.drariro.udt.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.transmit.DeviceDataListener;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discovery service tells clients in other processes of each TV it finds, as a parcelled record. */
@RunWith(RobolectricTestRunner.class)
public class UDTDiscoverCallbackTest {

    private static byte[] parcelled(ParcelDeviceData device) {
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @Test
    public void aDeviceSentToAnotherProcessIsReadAsWritten() throws RemoteException {
        List<ParcelDeviceData> updated = new ArrayList<>();
        UDTDiscoverCallback client = new UDTDiscoverCallback(new DeviceDataListener() {
            @Override public void onDeviceRemoved(ParcelDeviceData device) { }
            @Override public void onDeviceUpdated(ParcelDeviceData device) { updated.add(device); }
        });
        // The service holds the client's binder from another process: it has no local interface,
        // so every call is written to a parcel and read on the client's side.
        IBinder fromOtherProcess = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return client.transact(code, data, reply, flags);
            }
        };
        ParcelDeviceData sent = new ParcelDeviceData("Living room", "_rc._tcp.local.", "127.0.0.1", "", 601,
                "AA:BB:CC:DD:EE:FF", "7", "home");
        sent.wol = 1;
        sent.mVer = "2.4";
        sent.aMac = "11:22:33:44:55:66";
        sent.lastConnctTimestamp = 1_700_000_000_000L;
        sent.setBtMac("66:55:44:33:22:11");

        IUDTDiscoverCallback.Stub.asInterface(fromOtherProcess).onDeviceInform(sent);

        ParcelDeviceData read = updated.get(0);
        assertEquals(1_700_000_000_000L, read.lastConnctTimestamp);
        assertEquals("66:55:44:33:22:11", read.getBtMac());
        assertArrayEquals(parcelled(sent), parcelled(read));
    }

    @Test
    public void aDiscoverManagerHearsOfANewDeviceAsAdded() throws RemoteException {
        IUDTDiscoverCallback[] registered = new IUDTDiscoverCallback[1];
        Binder service = new Binder();
        service.attachInterface(new IUDTDiscoverService.Default() {
            @Override
            public int registCallback(int pid, IUDTDiscoverCallback callback) {
                registered[0] = callback;
                return 0;
            }
        }, "com.xiaomi.drariro.discover.aidl.IUDTDiscoverService");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.drariro.action.UDTDiscover").setPackage("com.xiaomi.drariro.udt"),
                new ComponentName("com.xiaomi.drariro.udt", "UDTDiscoverService"), service);
        List<String> heard = new ArrayList<>();
        new DiscoverManager(new UDTClient(7), app, new DiscoverManager.OnDiscoverListener() {
            @Override public void onDiscoverManagerReady() { }
            @Override public void onDeviceAdded(ParcelDeviceData device) { heard.add("added " + device.mName); }
            @Override public void onDeviceRemoved(ParcelDeviceData device) { heard.add("removed " + device.mName); }
            @Override public void onDeviceUpdated(ParcelDeviceData device) { heard.add("updated " + device.mName); }
        }).startDiscoverManager();
        shadowOf(Looper.getMainLooper()).idle();

        registered[0].onDeviceInform(new ParcelDeviceData("Bedroom", "_rc._tcp.local.", "127.0.0.2", "", 601,
                "AA:BB:CC:DD:EE:01", "8", "home"));
        assertEquals(List.of("added Bedroom"), heard);
    }
}
