package com.miui.miplay.audio.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.HandlerThread;

import app.audio2.BluetoothAudioDevice;
import app.audio2.LocalSpeakerDevice;
import app.audio2.WiredAudioDevice;
import app.melmeza.util.Logger2;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.service.utils.BluetoothAdapterHelper;
import com.xiaomi.melmeza.audioshare.AudioShareManager;
import com.xiaomi.melmeza.audioshare.IAudioShareRepository;
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the phone-side outputs: the local speaker, the connected Bluetooth audio devices and a
 * wired device while the client supports it. Active-device and connection broadcasts are turned
 * into device states and listener calls; a subclass does the actual switching.
 */
public abstract class BaseDeviceManager implements BluetoothDeviceManager {
    private static final String TAG = "BaseDeviceManager";
    private static final String ACTION_A2DP_ACTIVE_DEVICE_CHANGED = "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";
    private static final String ACTION_A2DP_CONNECTION_STATE_CHANGED = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    private static final String ACTION_HEADSET_PLUG = "android.intent.action.HEADSET_PLUG";

    /**
     * Told when a Bluetooth device is (re)listed and when a Bluetooth switch has a result
     * (1 connected; other values are failures).
     */
    public interface BoundedDeviceListener {
        void onBoundedDevicesChanged(BluetoothAudioDevice device);

        void onBluetoothConnectionChanged(String address, int status);
    }

    /**
     * Told when a switch to the wired device has a result (1 connected).
     */
    public interface WiredDeviceListener {
        void onWiredConnectionChanged(String address, int status);
    }

    private final Context context;
    private final MelmeZaDeviceListener listener;
    private final AudioManager audioManager;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final MxBluetoothManager mxBluetoothManager;
    private final CopyOnWriteArraySet<BoundedDeviceListener> boundedListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<WiredDeviceListener> wiredListeners = new CopyOnWriteArraySet<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger2.info(TAG, "onReceive " + action);
            worker.getThreadHandler().post(() -> {
                refreshDevices();
                if (ACTION_A2DP_ACTIVE_DEVICE_CHANGED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        for (BoundedDeviceListener l : boundedListeners) {
                            l.onBluetoothConnectionChanged(device.getAddress(), 1);
                        }
                    }
                }
                if (currentDevice instanceof WiredAudioDevice) {
                    for (WiredDeviceListener l : wiredListeners) {
                        l.onWiredConnectionChanged(currentDevice.getDeviceId(), 1);
                    }
                }
            });
        }
    };

    protected final HandlerThread worker;
    protected final List<AudioDevice2> devices = new CopyOnWriteArrayList<>();
    protected final LocalSpeakerDevice localSpeaker;
    protected final Object pendingLock = new Object();
    /**
     * Id of the device a switch was last asked for, under pendingLock; null once it settles.
     */
    protected String pendingDeviceId;
    /**
     * The device that currently plays the phone's media.
     */
    protected volatile AudioDevice2 currentDevice;
    protected final AtomicBoolean bluetoothActive = new AtomicBoolean(false);
    /**
     * The Bluetooth device that shares audio, if any.
     */
    protected volatile BluetoothAudioDevice audioShareDevice;
    protected final AudioShareManager audioShareManager;
    /**
     * LE Audio devices: device id to address.
     */
    protected final Map<String, String> leDeviceMap = new ConcurrentHashMap<>();
    protected volatile boolean wiredSupported;

    public BaseDeviceManager(Context context, MelmeZaDeviceListener listener, ProjectionStateProvider provider) {
        this.context = context;
        this.listener = listener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mxBluetoothManager = MxBluetoothManager.getInstanceForIsMiTWS(context);
        worker = new HandlerThread(TAG);
        worker.start();
        audioShareManager = new AudioShareManager(context, new IAudioShareRepository.IAudioShareListener() {
            @Override
            public void onAudioSharedStateChanged(BluetoothDevice device, int state) {
                worker.getThreadHandler().post(BaseDeviceManager.this::refreshDevices);
            }

            @Override
            public void onAudioSharedVolumeChange(int volume) {
            }

            @Override
            public void onAudioSharePairing() {
            }
        });
        localSpeaker = new LocalSpeakerDevice(audioManager);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_A2DP_ACTIVE_DEVICE_CHANGED);
        filter.addAction(ACTION_A2DP_CONNECTION_STATE_CHANGED);
        filter.addAction(ACTION_HEADSET_PLUG);
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public abstract int connectBluetoothDevice(DeviceRecord deviceRecord);

    public abstract int switchToLocal();

    public abstract int switchToWired(DeviceRecord deviceRecord);

    public abstract int disconnectDevice(DeviceRecord deviceRecord);

    public abstract void resetAll();

    public abstract boolean hasPendingBluetooth();

    public abstract boolean hasPendingWired();

    @Override
    public int selectLocalSpeaker() {
        setPendingDeviceId(localSpeaker.getDeviceId());
        return switchToLocal();
    }

    @Override
    public int selectBluetoothDevice(DeviceRecord record) {
        setPendingDeviceId(record.getDeviceName());
        return connectBluetoothDevice(record);
    }

    @Override
    public int selectWiredDevice(DeviceRecord record) {
        setPendingDeviceId(record.getDeviceName());
        return switchToWired(record);
    }

    @Override
    public int cancelSelect(DeviceRecord record) {
        return disconnectDevice(record);
    }

    @Override
    public void clearSelection() {
        resetAll();
    }

    @Override
    public void clearBluetoothSelection() {
        for (AudioDevice2 device : devices) {
            if (device instanceof BluetoothAudioDevice) {
                device.setConnectionState(0, 0);
                device.setPlayState(0);
            }
        }
    }

    @Override
    public void startBluetoothScan() {
        worker.getThreadHandler().post(this::refreshDevices);
    }

    @Override
    public Collection<AudioDevice2> getBluetoothDevices() {
        return Collections.unmodifiableList(devices);
    }

    @Override
    public LocalSpeakerDevice getLocalSpeakerDevice() {
        return localSpeaker;
    }

    @Override
    public void release() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger2.info(TAG, "receiver not registered");
        }
        audioShareManager.release();
        worker.quitSafely();
    }

    public void registerBoundedDevicesListener(BoundedDeviceListener l) {
        boundedListeners.add(l);
    }

    public void unregisterBoundedDevicesListener(BoundedDeviceListener l) {
        boundedListeners.remove(l);
    }

    public void registerWiredDeviceListener(WiredDeviceListener l) {
        wiredListeners.add(l);
    }

    public void unregisterWiredDeviceListener(WiredDeviceListener l) {
        wiredListeners.remove(l);
    }

    /**
     * A switch is under way while a Bluetooth or wired connection waits for its result.
     */
    protected boolean isBusy() {
        return hasPendingBluetooth() || hasPendingWired();
    }

    private void setPendingDeviceId(String deviceId) {
        synchronized (pendingLock) {
            pendingDeviceId = deviceId;
        }
    }

    /**
     * Route id for OutputSwitcher: "A2DP" selects the route named by the device's address.
     */
    protected String resolveDeviceId(BluetoothDevice device) {
        return device == null ? null : "A2DP";
    }

    /**
     * True when the address is an active A2DP device.
     */
    protected boolean isDeviceActive(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        for (BluetoothDevice device : BluetoothAdapterHelper.getActiveDevices(bluetoothAdapter, BluetoothProfile.A2DP)) {
            if (device != null && address.equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a device that is connected or connecting can be disconnected.
     */
    protected boolean canDisconnect(BluetoothAudioDevice device) {
        int state = device.getConnectionState(0);
        return state == 1 || state == 3;
    }

    /**
     * After a switch was sent: the device states are read again.
     */
    protected void notifyDeviceSwitched() {
        worker.getThreadHandler().post(this::refreshDevices);
    }

    /**
     * Drops every connecting (3) state and the pending id.
     */
    protected void clearConnectingState() {
        setPendingDeviceId(null);
        for (AudioDevice2 device : devices) {
            if (device.getConnectionState(0) == 3) {
                device.setConnectionState(0, 0);
            }
        }
        notifyDeviceStateChanged();
    }

    protected void notifyDeviceStateChanged() {
        listener.onDeviceListChange();
    }

    protected void refreshWiredState() {
        worker.getThreadHandler().post(this::refreshDevices);
    }

    /**
     * Rebuilds the list: local speaker, each connected A2DP device, then the wired device while
     * wired output is supported and plugged in. The device that plays media is marked connected
     * (1) and becomes currentDevice.
     */
    public void refreshDevices() {
        List<AudioDevice2> list = new ArrayList<>();
        list.add(localSpeaker);
        List<BluetoothDevice> active = bluetoothAdapter == null ? Collections.emptyList()
                : BluetoothAdapterHelper.getActiveDevices(bluetoothAdapter, BluetoothProfile.A2DP);
        BluetoothAudioDevice activeBluetooth = null;
        BluetoothAudioDevice shareDevice = null;
        for (BluetoothDevice device : connectedA2dpDevices()) {
            BluetoothAudioDevice audioDevice = findBluetooth(device.getAddress());
            if (audioDevice == null) {
                Bundle extra = new Bundle();
                DeviceInfo info = new DeviceInfo(device.getName(), device.getAddress(), 2, extra);
                audioDevice = new BluetoothAudioDevice(device, audioManager, info, audioShareManager);
            }
            if (mxBluetoothManager.isLeAudio(device)) {
                leDeviceMap.put(mxBluetoothManager.getDeviceId(device), device.getAddress());
            }
            if (audioShareManager.isAudioSharingActive(device.getAddress())) {
                shareDevice = audioDevice;
            }
            if (active.contains(device)) {
                activeBluetooth = audioDevice;
            }
            list.add(audioDevice);
            for (BoundedDeviceListener l : boundedListeners) {
                l.onBoundedDevicesChanged(audioDevice);
            }
        }
        int wiredType = wiredOutputType();
        WiredAudioDevice wired = null;
        if (wiredSupported && wiredType != 0) {
            wired = findWired();
            if (wired == null) {
                wired = new WiredAudioDevice("WiredDevice", 4, audioManager);
            }
            list.add(wired);
        }
        AudioDevice2 current = activeBluetooth != null ? activeBluetooth : wired != null ? wired : localSpeaker;
        for (AudioDevice2 device : list) {
            if (device == current) {
                device.setConnectionState(1, 0);
            } else if (device.getConnectionState(0) == 1) {
                device.setConnectionState(0, 0);
            }
        }
        currentDevice = current;
        bluetoothActive.set(activeBluetooth != null);
        audioShareDevice = shareDevice;
        devices.clear();
        devices.addAll(list);
        notifyDeviceStateChanged();
    }

    private List<BluetoothDevice> connectedA2dpDevices() {
        List<BluetoothDevice> result = new ArrayList<>();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return result;
        }
        try {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                BluetoothClass btClass = device.getBluetoothClass();
                if (device.isConnected() && (btClass == null
                        || BluetoothAdapterHelper.doesClassMatch(btClass, BluetoothClass.PROFILE_A2DP))) {
                    result.add(device);
                }
            }
        } catch (SecurityException e) {
            Logger2.info(TAG, "no bluetooth permission: " + e);
        }
        return result;
    }

    private BluetoothAudioDevice findBluetooth(String address) {
        for (AudioDevice2 device : devices) {
            if (device instanceof BluetoothAudioDevice && ((BluetoothAudioDevice) device).getAddress().equals(address)) {
                return (BluetoothAudioDevice) device;
            }
        }
        return null;
    }

    private WiredAudioDevice findWired() {
        for (AudioDevice2 device : devices) {
            if (device instanceof WiredAudioDevice) {
                return (WiredAudioDevice) device;
            }
        }
        return null;
    }

    private int wiredOutputType() {
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = info.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_HDMI) {
                return type;
            }
        }
        return 0;
    }
}
