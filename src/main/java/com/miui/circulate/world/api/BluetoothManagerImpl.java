/*
 * Keeps a list of bonded Bluetooth devices that the A2DP profile reports as connected, and tells
 * registered listeners on the main thread whenever that list or a device's headset flag changes.
 * The constructor starts a handler thread. Once its looper is ready, the handler is created and
 * posts INIT, which requests the A2DP, headset and LE audio profile proxies and registers a
 * broadcast receiver. Each matching broadcast, and each refreshBluetoothDevice call, queues
 * REFRESH_NOW, so updateConnectedDevices runs on the handler thread. The device list, the active
 * address and the listener dispatch share the instance lock.
 */
package com.miui.circulate.world.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothManagerImpl implements BluetoothManager2 {

    private static final String TAG = "BluetoothManagerImpl";

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while the main-thread
     * dispatch iterates.
     */
    private final List<DevicesListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the instance lock and changed only in updateConnectedDevices on the handler
     * thread; listeners receive this list itself, not a copy.
     */
    private final List<BluetoothDeviceDesc> devices = new ArrayList<>();

    private final BluetoothStateReceiver receiver = new BluetoothStateReceiver();
    /**
     * Creating the handler here ties it to this thread's looper; until this runs the handler field
     * is null, which is why refreshBluetoothDevice checks it.
     */
    private final HandlerThread handlerThread = new HandlerThread("BluetoothHandlerThread") {
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new BluetoothHandler(getLooper(), BluetoothManagerImpl.this);
            handler.obtainMessage(BluetoothHandler.INIT).sendToTarget();
        }
    };

    private final Handler mainHandler;
    private final Context context;

    /**
     * The profile proxies arrive asynchronously through ProfileListener, stay null until their
     * service connects and return to null on disconnect; every reader checks for null.
     */
    private BluetoothA2dp a2dpProfile = null;
    private BluetoothHeadset headsetProfile = null;
    private BluetoothProfile leAudioProfile = null;
    private AudioManager audioManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The headset device last judged active; each update resets it to null unless all the routing
     * conditions hold.
     */
    private BluetoothDevice activeDevice;
    private BluetoothHandler handler;
    /**
     * Set by updateActiveDevice to the address A2DP reports as active, or to the first listed
     * device with an LE audio match; it is empty when neither is found.
     */
    private String activeAddress;

    /**
     * Private, so instances come only from getInstance, which passes the application context.
     */
    private BluetoothManagerImpl(Context context) {
        this.context = context;
        handlerThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts to the main looper, so listeners run on the main thread. Holding the instance lock
     * during dispatch keeps updateConnectedDevices from changing the list while a listener reads
     * it.
     */
    private void notifyDevicesChanged() {
        CirculateLog.log(TAG, "dispatchBluetoothChange, " + devices.size());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothManagerImpl.this) {
                    for (DevicesListener it : listeners) {
                        it.onDevicesChanged(devices);
                    }
                }
            }
        });
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CirculateLog.log(TAG, "action:" + (intent == null ? "" : intent.getAction()));
            // Every action in the filter triggers the same full rescan; the intent itself is only
            // logged.
            handler.refresh();
        }
    }

    /**
     * Static and holding only a weak reference to the manager, so queued messages do not keep it
     * reachable; once the manager is collected, messages are dropped.
     */
    private static class BluetoothHandler extends Handler {

        public static final int REFRESH = 0;
        public static final int REFRESH_NOW = 1;
        public static final int DISCOVERY = 2;
        public static final int CANCEL_DISCOVERY = 3;
        public static final int UPDATE_DEVICES = 6;
        public static final int INIT = 7;

        private final WeakReference<BluetoothManagerImpl> implRef;

        public BluetoothHandler(Looper looper, BluetoothManagerImpl impl) {
            super(looper);
            implRef = new WeakReference<>(impl);
        }

        /**
         * Drops pending REFRESH messages and queues REFRESH_NOW. Earlier REFRESH_NOW messages stay
         * queued, so each call yields its own rescan.
         */
        public void refresh() {
            removeMessages(REFRESH);
            sendMessage(obtainMessage(REFRESH_NOW));
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothManagerImpl impl = implRef.get();
            if (impl == null) {
                return;
            }
            // An exception from any message is logged and swallowed, so the handler thread keeps
            // looping. One example is a rescan that runs before INIT has set the audio manager and
            // the adapter.
            try {
                switch (msg.what) {
                    // REFRESH, REFRESH_NOW and UPDATE_DEVICES all perform the same rescan.
                    case REFRESH:
                    case REFRESH_NOW:
                    case UPDATE_DEVICES:
                        impl.updateConnectedDevices();
                        break;
                    case DISCOVERY:
                        impl.bluetoothAdapter.startDiscovery();
                        impl.updateConnectedDevices();
                        break;
                    case CANCEL_DISCOVERY:
                        impl.bluetoothAdapter.cancelDiscovery();
                        break;
                    case INIT:
                        impl.init();
                        break;
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "", e);
            }
        }
    }

    /**
     * Runs on the handler thread from INIT. The proxies connect later through ProfileListener
     * callbacks, so a rescan soon after init can find them still null and report no devices.
     */
    @SuppressLint("MissingPermission")
    private void init() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ProfileListener listener = new ProfileListener();
        bluetoothAdapter.getProfileProxy(context, listener, BluetoothProfile.A2DP);
        bluetoothAdapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET);
        bluetoothAdapter.getProfileProxy(context, listener, BluetoothProfile.LE_AUDIO);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // If registration fails, the error is logged and broadcasts go unobserved, but
            // explicit refreshBluetoothDevice calls still rescan.
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "register receiver failed", e);
        }
    }

    /**
     * One listener serves all three proxy requests and stores each proxy by its profile id; any
     * other id is ignored.
     */
    private class ProfileListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                if (profile == BluetoothProfile.A2DP) {
                    CirculateLog.log(TAG, "A2dp connect");
                    a2dpProfile = (BluetoothA2dp) proxy;
                } else if (profile == BluetoothProfile.LE_AUDIO) {
                    CirculateLog.log(TAG, "LE_AUDIO connect");
                    leAudioProfile = proxy;
                } else if (profile == BluetoothProfile.HEADSET) {
                    CirculateLog.log(TAG, "HEADSET connect");
                    headsetProfile = (BluetoothHeadset) proxy;
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "onServiceConnected ", e);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            try {
                if (profile == BluetoothProfile.A2DP) {
                    CirculateLog.log(TAG, "A2DP disconnect");
                    a2dpProfile = null;
                } else if (profile == BluetoothProfile.LE_AUDIO) {
                    CirculateLog.log(TAG, "LE_AUDIO disconnect");
                    leAudioProfile = null;
                } else if (profile == BluetoothProfile.HEADSET) {
                    CirculateLog.log(TAG, "HEADSET disconnect");
                    headsetProfile = null;
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "error service disconnected ", e);
            }
        }
    }

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile BluetoothManager2 sInstance;

    /**
     * The first call builds the instance from the given context's application context; later calls
     * return that same instance whatever context they pass.
     */
    public static BluetoothManager2 getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BluetoothManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothManagerImpl(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    private boolean isA2dpConnected(String address) {
        try {
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            // Reports false for an empty address, a missing proxy or an empty connected list.
            // Otherwise it is true only when an A2DP-connected device has exactly this address,
            // and any error is logged and gives false.
            if (a2dpProfile == null || a2dpProfile.getConnectedDevices() == null || a2dpProfile.getConnectedDevices().size() <= 0) {
                return false;
            }
            for (int i = 0; i < a2dpProfile.getConnectedDevices().size(); i++) {
                if (address.equals(a2dpProfile.getConnectedDevices().get(i).getAddress())) {
                    return true;
                }
            }
        } catch (Exception e) {
            CirculateLog.logError(TAG, "error to check ", e);
        }
        return false;
    }

    /**
     * True only when the LE audio proxy reports STATE_CONNECTED for the device.
     */
    private boolean isLeAudioConnected(BluetoothDevice bluetoothDevice) {
        if (leAudioProfile == null) {
            return false;
        }
        return leAudioProfile.getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * True when no entry in targetList has the same address; the caller uses it to find old
     * entries that are missing from the new scan.
     */
    private boolean isNewDevice(BluetoothDeviceDesc device, List<BluetoothDeviceDesc> targetList) {
        for (BluetoothDeviceDesc it : targetList) {
            if (TextUtils.equals(it.getAddress(), device.getAddress())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A device counts as a headset if its class is headphones or wearable headset, or if the
     * headset profile reports it connected.
     */
    private boolean isHeadsetDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        boolean isHeadset = headsetProfile != null && headsetProfile.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
        return BluetoothClassUtil.isAudioDeviceClass(device.getBluetoothClass()) || isHeadset;
    }

    /**
     * Reads a global setting string. When it contains the given address, the two addresses that
     * follow it are looked up, and an LE audio connection on either of them counts for this
     * address. Errors are logged and give false.
     */
    private boolean isLeAudioConnectedForAddress(String address) {
        try {
            if (leAudioProfile == null) {
                return false;
            }
            String address1 = "00:00:00:00:00:00";
            String address2 = "00:00:00:00:00:00";
            String bleModuleAddress = Settings.Global.getString(context.getContentResolver(), "three_mac_for_ble_f");
            // Requires at least 54 characters, which is room for three 17-character addresses with
            // separators.
            if (bleModuleAddress != null && bleModuleAddress.length() >= 54 && bleModuleAddress.contains(address)) {
                // the two addresses that follow the given one in the setting
                int index = bleModuleAddress.indexOf(address);
                // With the given address at index i, the next address spans i+18 to i+35 and the
                // one after spans i+36 to i+53, allowing one separator after each address. For i =
                // 0 these are characters 18–34 and 36–52.
                address1 = bleModuleAddress.substring(index + 18, index + 35);
                address2 = bleModuleAddress.substring(index + 36, index + 53);
            }
            // When the setting lacks the address, the two default strings declared above are
            // looked up instead.
            if (bluetoothAdapter != null) {
                BluetoothDevice left = bluetoothAdapter.getRemoteDevice(address1);
                BluetoothDevice right = bluetoothAdapter.getRemoteDevice(address2);
                if (left != null || right != null) {
                    return isLeAudioConnected(left) || isLeAudioConnected(right);
                }
            }
        } catch (Exception e) {
            CirculateLog.logError(TAG, "isLeAudioConnected failed ", e);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void updateConnectedDevices() {
        CirculateLog.log(TAG, "-----------------------------------------------------------------------");
        BluetoothDevice lastActiveDevice = activeDevice;
        String old = lastActiveDevice == null ? "" : lastActiveDevice.getAddress();
        // Must run before the loop, which compares each device with the activeAddress set here.
        // The result is true when the active address came from an LE audio match.
        boolean isBleCirculate = updateActiveDevice();

        boolean a2dpOn = audioManager.isBluetoothA2dpOn();
        boolean speakOn = audioManager.isSpeakerphoneOn();
        boolean headsetOn = audioManager.isWiredHeadsetOn();

        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        List<BluetoothDeviceDesc> newDevices = new ArrayList<>();

        BluetoothDevice newActiveDevice = null;

        for (BluetoothDevice it : bonded) {
            if (isA2dpConnected(it.getAddress())) {
                boolean isHeadset = isHeadsetDevice(it);
                // Only a headset device whose address equals activeAddress can become the new
                // active device.
                if (isHeadset && TextUtils.equals(activeAddress, it.getAddress())) {
                    newActiveDevice = it;
                }
                CirculateLog.log(TAG, "connected device:" + it.getName() + ", isHeadset:" + isHeadset);
                newDevices.add(new BluetoothDeviceDesc(it, isHeadset));
            } else {
                CirculateLog.log(TAG, "not connected " + it.getName());
            }
        }

        boolean devicesChanged = false;

        // Entries that are no longer connected are removed first, then new ones are added or
        // existing ones updated, so surviving devices keep their order and new devices go to the
        // end. For example, old [A, B] and scan [B, C] remove A and append C, giving [B, C] and a
        // change.
        synchronized (this) {
            Iterator<BluetoothDeviceDesc> iterator = devices.iterator();
            while (iterator.hasNext()) {
                BluetoothDeviceDesc it = iterator.next();
                if (isNewDevice(it, newDevices)) {
                    devicesChanged = true;
                    iterator.remove();
                }
            }

            for (BluetoothDeviceDesc it : newDevices) {
                // indexOf uses BluetoothDeviceDesc.equals, which compares only the wrapped device,
                // so a known device is found and updated rather than duplicated.
                int index = devices.indexOf(it);
                if (index < 0) {
                    // new device, append
                    devicesChanged = true;
                    devices.add(it);
                } else {
                    // update device
                    BluetoothDeviceDesc target = devices.get(index);
                    // Only a flipped headset flag counts as a change; a device seen again with the
                    // same flag leaves devicesChanged as it was.
                    devicesChanged |= target.setHeadset(it.getHeadset());
                }
            }
        }

        // The notification is posted outside the lock; the main-thread dispatch takes the lock
        // itself.
        if (devicesChanged) {
            notifyDevicesChanged();
        }

        synchronized (this) {
            // An active device is kept only when no wired headset or speakerphone is on, and audio
            // goes over A2DP or an LE audio match was found. A connected headset with the active
            // address must also have been found; otherwise the active device is cleared.
            if (!headsetOn && (a2dpOn || isBleCirculate) && !speakOn
                    && !TextUtils.isEmpty(activeAddress) && (newActiveDevice != null)) {
                activeDevice = newActiveDevice;
            } else {
                activeDevice = null;
            }

            BluetoothDevice newLastActiveDevice = activeDevice;
            String ng = newLastActiveDevice == null ? "" : newLastActiveDevice.getAddress();
            CirculateLog.log(TAG, "old:" + old);
            CirculateLog.log(TAG, "new:" + ng);
        }
        CirculateLog.log(TAG, "-----------------------------------------------------------------------");
    }

    @SuppressLint("MissingPermission")
    private boolean updateActiveDevice() {
        boolean isBleCirculate = false;
        try {
            if (a2dpProfile != null) {
                Class<?> a2dpClass = Class.forName("android.bluetooth.BluetoothA2dp");
                Method method = a2dpClass.getMethod("getActiveDevice");
                method.setAccessible(true);
                BluetoothDevice activeDevice = (BluetoothDevice) method.invoke(a2dpProfile);

                synchronized (this) {
                    // This scans the devices from the previous update, because it runs before the
                    // new scan is merged into the list.
                    if (activeDevice == null) {
                        activeAddress = "";
                        for (BluetoothDeviceDesc it : devices) {
                            if (isLeAudioConnectedForAddress(it.getAddress())) {
                                isBleCirculate = true;
                                activeAddress = it.getAddress();
                                break;
                            }
                        }
                    } else {
                        activeAddress = activeDevice.getAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A reflection failure leaves activeAddress unchanged and the result false.
            e.printStackTrace();
        }
        return isBleCirculate;
    }

    /**
     * Returns a snapshot of the internal list, taken under this lock.
     */
    @Override
    public synchronized List<BluetoothDeviceDesc> getConnectedDevices() {
        return new ArrayList<>(devices);
    }

    @Override
    public void addListener(DevicesListener listener) {
        // A listener that is already registered, as judged by equals, is not added a second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(DevicesListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void refreshBluetoothDevice() {
        // The handler exists only once the handler thread's looper is prepared.
        if (handler != null) {
            // Queues REFRESH_NOW, so the rescan runs later on the handler thread, and any change
            // reaches listeners after that, on the main thread.
            handler.refresh();
        }
    }
}
