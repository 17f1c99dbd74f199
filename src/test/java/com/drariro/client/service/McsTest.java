package com.drariro.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.drariro.api.v1.aidl.IMcs;
import com.drariro.api.v1.aidl.IMcsDeviceListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** The legacy cast API: each calling app holds at most one client, and device events reach its listeners. */
@RunWith(RobolectricTestRunner.class)
public class McsTest {

    @After
    public void clear() {
        McsCallerClientList.getInstance().clear();
        ShadowBinder.reset();
    }

    @Test
    public void callerGetsAClientOnConnectAndOnlyTheLastCallerKeepsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setNameForUid(10401, "com.example.gallery");
        pm.setNameForUid(10402, "com.example.video");
        Mcs service = Robolectric.buildService(Mcs.class).create().get();
        IMcs mcs = IMcs.Stub.asInterface(service.onBind(new Intent()));

        ShadowBinder.setCallingUid(10401);
        // Before connect the caller has no client: every command reports -4.
        assertEquals(-4, mcs.startShow());
        assertEquals(-4, mcs.disconnect());
        // A device presence has not listed is not found.
        assertEquals(-2, mcs.connect("unlisted-tv", 1000));
        assertNotNull(McsCallerClientList.getInstance().get("com.example.gallery"));

        // Another caller's connect drops the first caller's client.
        ShadowBinder.setCallingUid(10402);
        assertEquals(-2, mcs.connect("unlisted-tv", 1000));
        assertNotNull(McsCallerClientList.getInstance().get("com.example.video"));
        assertNull(McsCallerClientList.getInstance().get("com.example.gallery"));
    }

    @Test
    public void newListenerHearsKnownDevicesAndAnUpdateArrivesAsLostThenFound() throws Exception {
        List<String> events = new ArrayList<>();
        IMcsDeviceListener.Stub listener = new IMcsDeviceListener.Stub() {
            @Override
            public void onDeviceFound(String deviceId, String name, String type) {
                events.add("found " + deviceId + " " + name);
            }

            @Override
            public void onDeviceLost(String deviceId) {
                events.add("lost " + deviceId);
            }

            @Override
            public void onDeviceFound2(String deviceId, String name, String type, String p2pMac,
                    String wifiMac, String connectTime) {
                events.add("found2 " + deviceId);
            }
        };
        McsDeviceListener devices = new McsDeviceListener(RuntimeEnvironment.getApplication());
        devices.onDeviceFound("tv-1", "Living room", "AirPlay");
        devices.onDeviceFound("tv-2", "Kitchen", "AirPlay");
        devices.onDeviceLost("tv-2");

        devices.addListener(listener);
        devices.onDeviceUpdate("tv-1", "Den", "AirPlay");
        devices.removeListener(listener);
        devices.onDeviceLost("tv-1");

        assertEquals(List.of("found tv-1 Living room", "lost tv-1", "found tv-1 Den"), events);
    }

    @Test
    public void aListenerWhoseCallFailedOnceHearsTheNextDevice() throws Exception {
        List<String> events = new ArrayList<>();
        IMcsDeviceListener.Stub listener = new IMcsDeviceListener.Stub() {
            @Override
            public void onDeviceFound(String deviceId, String name, String type) throws RemoteException {
                events.add("found " + deviceId);
                if (events.size() == 1) {
                    throw new RemoteException("busy");
                }
            }

            @Override
            public void onDeviceLost(String deviceId) {
                events.add("lost " + deviceId);
            }

            @Override
            public void onDeviceFound2(String deviceId, String name, String type, String p2pMac,
                    String wifiMac, String connectTime) {
                events.add("found2 " + deviceId);
            }
        };
        McsDeviceListener devices = new McsDeviceListener(RuntimeEnvironment.getApplication());
        devices.addListener(listener);
        devices.onDeviceFound("tv-1", "Living room", "AirPlay");
        devices.onDeviceFound("tv-2", "Kitchen", "AirPlay");
        devices.onDeviceLost("tv-1");

        assertEquals(List.of("found tv-1", "found tv-2", "lost tv-1"), events);
    }
}
