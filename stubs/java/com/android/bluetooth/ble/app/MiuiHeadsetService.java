// Stand-in for the vendor Bluetooth app's headset service (action miui.bluetooth.mible.BluetoothHeadsetService,
// package com.xiaomi.bluetooth), which the Bluetooth SDK binds to learn which headset model a device
// is. It answers from the host's bonded headsets: a device bonded on this host's adapter whose model
// code the run gives, in the system property bluetooth.headsets ("address|model;..."), is supported
// as that model (checkSupport answers the code); any other device is not (null). Callbacks are kept
// per device until unregistered; the stand-in reports no ring state. The other calls (commands,
// AirPods and TWS queries, audio switch, find ring) are not modelled and are refused.
package com.android.bluetooth.ble.app;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MiuiHeadsetService extends IMiuiHeadsetService.Stub {
    private final Map<String, Set<IInterface>> mCallbacks = new HashMap<>();

    @Override
    public synchronized void registerCallbackDevice(IInterface callback, BluetoothDevice device) {
        mCallbacks.computeIfAbsent(device == null ? "" : device.getAddress(), a -> new HashSet<>()).add(callback);
    }

    @Override
    public synchronized void unregister(IInterface callback, BluetoothDevice device) {
        Set<IInterface> callbacks = mCallbacks.get(device == null ? "" : device.getAddress());
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public String checkSupport(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        boolean bonded = false;
        for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            bonded |= d.getAddress().equalsIgnoreCase(device.getAddress());
        }
        if (!bonded) {
            return null;
        }
        for (String entry : System.getProperty("bluetooth.headsets", "").split(";")) {
            String[] fields = entry.split("\\|");
            if (fields.length == 2 && fields[0].equalsIgnoreCase(device.getAddress())) {
                return fields[1];
            }
        }
        return null;
    }

    @Override
    public String setCommonCommand(int command, String value, BluetoothDevice device) throws RemoteException {
        throw refused("setCommonCommand");
    }

    @Override
    public boolean isMiTWS(String address) throws RemoteException {
        throw refused("isMiTWS");
    }

    @Override
    public boolean checkIsMiTWS(String address) throws RemoteException {
        throw refused("checkIsMiTWS");
    }

    @Override
    public boolean mileRioForAirPods(String address, boolean open) throws RemoteException {
        throw refused("mileRioForAirPods");
    }

    @Override
    public boolean getMileRioState(String address) throws RemoteException {
        throw refused("getMileRioState");
    }

    @Override
    public boolean checkIsAirPods(String address) throws RemoteException {
        throw refused("checkIsAirPods");
    }

    @Override
    public String[] getAirPodsState(String address) throws RemoteException {
        throw refused("getAirPodsState");
    }

    @Override
    public String isSupportAudioSwitch(String address) throws RemoteException {
        throw refused("isSupportAudioSwitch");
    }

    private static RemoteException refused(String call) {
        return new RemoteException(call + " is not supported by this host's Bluetooth app");
    }
}
