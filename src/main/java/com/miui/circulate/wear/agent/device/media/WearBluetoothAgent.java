package com.miui.circulate.wear.agent.device.media;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.miplay.audio.device.MediaRouterCompat;

import circulate.logutil.CirculateLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the active A2DP headset; "aa:aa:aa:aa:aa:aa" stands for none. Registered callbacks hear
 * each change of the active address.
 */
public class WearBluetoothAgent {

    public interface ActiveDeviceCallback {
        void onActiveAddressChanged(String address);
    }

    private static final String TAG = "WearBluetoothAgent";
    private static final String NO_ADDRESS = "aa:aa:aa:aa:aa:aa";
    private static final String ACTION_A2DP_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";
    /** A2DP routes are named by the system route provider after the device's MAC address. */
    private static final String SYSTEM_ROUTE_PROVIDER = new ComponentName(
            "com.android.server.media",
            "com.android.server.media.SystemMediaRoute2Provider").flattenToShortString();

    private static volatile WearBluetoothAgent sInstance;

    private final Context context;
    private final CopyOnWriteArrayList<ActiveDeviceCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile String activeAddress = NO_ADDRESS;
    private BroadcastReceiver receiver;

    public static WearBluetoothAgent getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WearBluetoothAgent.class) {
                if (sInstance == null) {
                    sInstance = new WearBluetoothAgent(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private WearBluetoothAgent(Context context) {
        this.context = context;
    }

    public String getActiveAddress() {
        return activeAddress;
    }

    public synchronized void addCallback(ActiveDeviceCallback callback) {
        if (callbacks.addIfAbsent(callback) && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                    activeAddress = device == null ? NO_ADDRESS : device.getAddress();
                    CirculateLog.logDebug(TAG, "active device: " + CirculateLog.maskMacAddress(activeAddress));
                    for (ActiveDeviceCallback c : callbacks) {
                        c.onActiveAddressChanged(activeAddress);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ACTION_A2DP_ACTIVE_DEVICE_CHANGED),
                    Context.RECEIVER_EXPORTED);
        }
    }

    public synchronized void removeCallback(ActiveDeviceCallback callback) {
        if (callbacks.remove(callback) && callbacks.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** The media route id of the A2DP device with this address. */
    public String resolveDeviceAddress(String address) {
        return MediaRouterCompat.toUniqueId(SYSTEM_ROUTE_PROVIDER, address);
    }
}
