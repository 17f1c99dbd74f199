/*
 * Tracks Bluetooth devices connected over A2DP and publishes them to an IStatusListener as
 * DeviceInfo entries with volume, headset and speaker flags and a connect state. Devices enter
 * connectedDevices through the A2DP profile proxy callback or through ACL broadcasts.
 * syncDeviceList then copies them into deviceList, and updateDeviceList rebuilds deviceInfoList
 * and deviceMap from that copy, marks the active device and notifies the listener. init must run
 * first, because it sets the initialized flag that most public methods check. Follow-up refreshes
 * are posted to one Handler with 0.5 s or 1 s delays, and unInit drops any that are still pending.
 */
package com.xiaomi.cast.device.bt;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouter;

import com.xiaomi.cast.api.DeviceInfo;
import com.xiaomi.cast.api.IStatusListener;
import com.xiaomi.cast.device.BtConnectHelper;
import com.xiaomi.cast.device.DeviceSource;
import com.xiaomi.cast.ui.PermissionActivity;
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.BluetoothClassHelper;
import com.miui.circulate.log.Logger2;

/**
 * All lists are created in init, so the initialized guards are what keep the public methods from
 * reaching null fields.
 */
public class BtDeviceManager {
    private static final String TAG = "BtDeviceManager";
    /**
     * Application context taken in init; the receiver registration and the permission activity
     * launch both go through it.
     */
    private Context context;
    private IStatusListener statusListener;
    private BtConnectHelper btConnectHelper;
    /**
     * Set in init before the receiver is registered and cleared in unInit; most public methods
     * return early while it is false.
     */
    private boolean initialized;
    private BluetoothAdapter bluetoothAdapter;
    private AudioManager audioManager;
    /**
     * The list last handed to the listener; updateDeviceList rebuilds it and
     * refreshDeviceConnectState then sets each entry's connect state.
     */
    private List<DeviceInfo> deviceInfoList;
    /**
     * Maps each address to its device and is rebuilt in the same pass as deviceInfoList, so
     * connectDevice can turn a DeviceInfo id back into a BluetoothDevice.
     */
    private HashMap<String, BluetoothDevice> deviceMap;
    /**
     * Snapshot of connectedDevices made by syncDeviceList; updateDeviceList reads only this list.
     */
    private List<BluetoothDevice> deviceList;
    /**
     * Working set filled from the A2DP proxy and ACL broadcasts; entries are added without a
     * duplicate check, and updateDeviceList collapses repeats by address.
     */
    private List<BluetoothDevice> connectedDevices;
    private BluetoothA2dp bluetoothA2dp;
    private MxBluetoothManager mxBluetoothManager;
    /**
     * Address of the A2DP active device, or empty when there is none; refreshDeviceConnectState
     * writes it under the instance lock.
     */
    private String activeDeviceAddress;
    /**
     * Bound to the looper of the thread that constructs this object, so every delayed refresh runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Receives the proxy requested by getProfileProxy; startScan also calls onServiceConnected
     * directly when a proxy is already held.
     */
    private final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

        public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
            if (i == BluetoothProfile.A2DP) {
                try {
                    Logger2.info(BtDeviceManager.TAG, "A2dp connect");
                    BtDeviceManager.this.bluetoothA2dp = (BluetoothA2dp) bluetoothProfile;
                    List<BluetoothDevice> info = BtDeviceManager.this.bluetoothA2dp.getConnectedDevices();
                    for (BluetoothDevice bluetoothDevice : info) {
                        Logger2.info(BtDeviceManager.TAG, "Connected a2dp device: " + bluetoothDevice.getName() + " - " + bluetoothDevice.getAddress());
                    }
                    // Replaces the working set with the proxy's current view, so devices that are
                    // no longer connected are dropped.
                    BtDeviceManager.this.connectedDevices.clear();
                    BtDeviceManager.this.connectedDevices.addAll(info);
                    // The snapshot must be refreshed before updateDeviceList builds entries from
                    // it.
                    BtDeviceManager.this.syncDeviceList();
                    BtDeviceManager.this.updateDeviceList();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.warn(BtDeviceManager.TAG, "onServiceConnected " + e);
                }
            }
        }

        public void onServiceDisconnected(int i) {
            if (i == BluetoothProfile.A2DP) {
                try {
                    Logger2.info(BtDeviceManager.TAG, "A2DP disconnect");
                    BtDeviceManager.this.bluetoothA2dp = null;
                    // Only the snapshot is cleared here; connectedDevices keeps its entries until
                    // the next proxy connection replaces them.
                    BtDeviceManager.this.deviceList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.warn(BtDeviceManager.TAG, "error service disconnected " + e);
                }
            }
        }
    };
    /**
     * Registered in init for the three actions below; each branch ends by scheduling
     * updateDeviceList after a delay instead of calling it at once.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.info(BtDeviceManager.TAG, "onReceive: action " + action);
            // No list changes on this action; the delayed rebuild only recomputes volume and
            // connect states for the same devices.
            if ("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED".equals(action)) {
                BtDeviceManager.this.handler.postDelayed(new Runnable() {

                    public void run() {
                        BtDeviceManager.this.updateDeviceList();
                    }
                }, 1000L);
            } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                // Nothing is checked until 1 s later, so isA2dpConnected sees the proxy's state at
                // that moment, not at broadcast time.
                if (BtDeviceManager.this.bluetoothAdapter != null) {
                    BtDeviceManager.this.handler.postDelayed(new Runnable() {

                        public void run() {
                            BluetoothDevice bluetoothDevice;
                            Set<BluetoothDevice> bondedDevices;
                            // The device comes from the broadcast extra captured by this runnable;
                            // the bonded set below only confirms pairing by address.
                            BluetoothDevice bluetoothDevice2 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            Logger2.info(BtDeviceManager.TAG, "onReceive: changeDevice name " + bluetoothDevice2.getName() + " , alians " + bluetoothDevice2.getAlias());
                            Iterator<BluetoothDevice> it = null;
                            try {
                                bondedDevices = BtDeviceManager.this.bluetoothAdapter.getBondedDevices();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // When getBondedDevices fails, the iterator stays null, the loop
                                // exits at once and the device is logged as ignored.
                                bondedDevices = null;
                            }
                            if (bondedDevices != null) {
                                it = bondedDevices.iterator();
                            }
                            // Only accept a device that is paired and connected over A2DP
                            while (true) {
                                if (it == null) {
                                    break;
                                } else if (!it.hasNext()) {
                                    break;
                                } else {
                                    bluetoothDevice = it.next();
                                    // Both conditions must hold: the address matches a bonded
                                    // device and appears in the proxy's connected list. With no
                                    // proxy, isA2dpConnected is false and the device is ignored.
                                    if (bluetoothDevice.getAddress().equals(bluetoothDevice2.getAddress()) && BtDeviceManager.this.isA2dpConnected(bluetoothDevice2.getAddress())) {
                                        // Added without checking for an existing entry; any
                                        // repeats collapse later because updateDeviceList keys
                                        // entries by address.
                                        BtDeviceManager.this.connectedDevices.add(bluetoothDevice2);
                                        BtDeviceManager.this.syncDeviceList();
                                        BtDeviceManager.this.handler.postDelayed(new Runnable() {

                                            public void run() {
                                                BtDeviceManager.this.updateDeviceList();
                                            }
                                        }, 1000L);
                                        // Returning here skips the not-paired log, which runs only
                                        // when no bonded address matched.
                                        return;
                                    }
                                }
                            }
                            Logger2.info(BtDeviceManager.TAG, "Connected device is not paired, ignoring: " + bluetoothDevice2.getName());
                        }
                    }, 1000L);
                }
            } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // Removal happens at once rather than after a delay, and every entry with this
                // address is removed, including repeats left by earlier connects.
                BtDeviceManager.this.handleRemoveDevices(bluetoothDevice.getAddress());
                BtDeviceManager.this.syncDeviceList();
                BtDeviceManager.this.handler.postDelayed(new Runnable() {

                    public void run() {
                        BtDeviceManager.this.updateDeviceList();
                    }
                }, 1000L);
            }
        }
    };
    /**
     * Passed to BtConnectHelper in init; any route change triggers a full rebuild of the device
     * list.
     */
    private final MediaRouter.Callback routeCallback = new MediaRouter.Callback() {

        @Override
        public void onRouteChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
            super.onRouteChanged(mediaRouter, routeInfo);
            Logger2.info(BtDeviceManager.TAG, "onRouteChanged");
            BtDeviceManager.this.updateDeviceList();
        }
    };
    /**
     * Starts true and is overwritten on each refreshDeviceConnectState; both isLocal() and the
     * connect-state loop read it.
     */
    private boolean isLocal = true;

    /**
     * Gives connect state 1 to the A2DP active device only while the output is not a local route
     * type, and gives every other entry state 2. Example: an output type of 0 counts as local, so
     * all entries get 2 even if one address matches the active device.
     */
    private void refreshDeviceConnectState() {
        int routeType;
        Logger2.info(TAG, "refreshDeviceConnectState: mIsLocal " + this.isLocal);
        BluetoothDevice activeDevice = getActiveDevice();
        synchronized (this) {
            if (activeDevice != null) {
                this.activeDeviceAddress = activeDevice.getAddress();
            } else {
                this.activeDeviceAddress = "";
            }
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build();
        // getAudioDevicesForAttributes needs API 33, so older releases use route type 0, which
        // isLocalRouteType accepts, and isLocal is then always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            routeType = getRouteType(this.audioManager, attributes);
        } else {
            routeType = 0;
        }
        boolean local = isLocalRouteType(routeType);
        this.isLocal = local;
        Logger2.info(TAG, "routeType: " + routeType + " , local " + local);
        boolean currentLocal = this.isLocal;
        for (DeviceInfo deviceInfo : this.deviceInfoList) {
            if (!currentLocal && isActiveDevice(deviceInfo.getId())) {
                deviceInfo.setConnectState(1);
            } else {
                deviceInfo.setConnectState(2);
            }
        }
    }

    /**
     * Writes an absolute index on the music stream; the flag asks the system to play no sound and
     * no vibration for the change.
     */
    private void setDeviceVolume(int i) {
        AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
        if (audioManager == null) {
            Logger2.warn(TAG, "AudioManager is null");
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        Logger2.info(TAG, "Bluetooth device volume set to: " + i);
    }

    /**
     * The route types listed here count as local playback; any other value makes the route
     * non-local.
     */
    private boolean isLocalRouteType(int i) {
        return i == 0 || i == 2 || i == 24 || i == 22 || i == 3 || i == 4;
    }

    /**
     * Takes the type of the first device the system would use for these attributes; an empty
     * result or any exception yields 0, which counts as local.
     */
    private int getRouteType(AudioManager audioManager, AudioAttributes audioAttributes) {
        try {
            List<AudioDeviceInfo> audioDevicesForAttributes = audioManager.getAudioDevicesForAttributes(audioAttributes);
            if (audioDevicesForAttributes != null && !audioDevicesForAttributes.isEmpty()) {
                return audioDevicesForAttributes.get(0).getType();
            }
        } catch (Exception unused) {
        }
        return 0;
    }

    /**
     * Returns null when no proxy is held or the reflective call fails, which leaves
     * activeDeviceAddress empty so that no entry is marked active.
     */
    private BluetoothDevice getActiveDevice() {
        try {
            if (this.bluetoothA2dp != null) {
                // getActiveDevice is a hidden API, so it is called by reflection
                Method method = Class.forName("android.bluetooth.BluetoothA2dp").getMethod("getActiveDevice", new Class[0]);
                method.setAccessible(true);
                return (BluetoothDevice) method.invoke(this.bluetoothA2dp, new Object[0]);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn(TAG, "getActiveDevice: error " + e);
            return null;
        }
    }

    /**
     * Maximum index of the music stream, or -1 when no AudioManager is available.
     */
    private int getMaxVolume() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
        if (audioManager == null) {
            Logger2.warn(TAG, "AudioManager is null");
            return -1;

        }

        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Current music stream index, or -1 without an AudioManager; every device entry reports this
     * same stream.
     */
    private int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
        if (audioManager == null) {
            Logger2.warn(TAG, "AudioManager is null");
            return -1;
        }

        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Copies connectedDevices rather than sharing it, so later changes reach deviceList only
     * through another call here.
     */
    private void syncDeviceList() {
        this.deviceList.clear();
        this.deviceList.addAll(this.connectedDevices);
    }

    /**
     * Removes every entry whose address equals str through the iterator, which avoids a
     * ConcurrentModificationException while walking the list; an unknown address removes nothing.
     */
    private void handleRemoveDevices(String str) {
        Logger2.info(TAG, "handleRemoveDevices: address " + str);
        Iterator it = this.connectedDevices.iterator();
        while (it.hasNext()) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) it.next();
            Logger2.info(TAG, "onReceive addp device: " + bluetoothDevice.getName() + " - " + bluetoothDevice.getAddress());
            if (bluetoothDevice.getAddress().equals(str)) {
                it.remove();
                Logger2.info(TAG, "Removed disconnected device: " + bluetoothDevice.getName() + " - " + bluetoothDevice.getAddress());
            }
        }
    }

    /**
     * True only when a proxy is held and its connected list contains str; a null or empty str, a
     * missing proxy and any exception all give false. The connected list is fetched again on each
     * loop step.
     */
    private boolean isA2dpConnected(String str) {
        int i = 0;
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            BluetoothA2dp bluetoothA2dp = this.bluetoothA2dp;
            if (bluetoothA2dp == null || bluetoothA2dp.getConnectedDevices() == null || this.bluetoothA2dp.getConnectedDevices().isEmpty()) {
                return false;
            }
            int size = this.bluetoothA2dp.getConnectedDevices().size();
            while (true) {
                if (i >= size) {
                    break;
                } else if (str.equals(this.bluetoothA2dp.getConnectedDevices().get(i).getAddress())) {
                    return true;
                } else {
                    i++;
                }
            }
            return false;
        } catch (Exception e) {
            Logger2.error(TAG, "error to check ", e);
        }
        return false;
    }

    /**
     * A null or empty stored address never matches, so when there is no active device no entry is
     * marked.
     */
    private boolean isActiveDevice(String str) {
        if (this.activeDeviceAddress != null && !TextUtils.isEmpty(this.activeDeviceAddress) && TextUtils.equals(str, this.activeDeviceAddress)) {
            return true;
        }
        return false;
    }

    /**
     * Builds one entry per address from deviceList, so repeated devices leave a single entry, and
     * the output order follows the HashMap, not the list. It then sets connect states and passes
     * the same deviceInfoList object to the listener.
     */
    private void updateDeviceList() {
        Logger2.info(TAG, "onDeviceListChange");
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }
        HashMap hashMap = new HashMap();
        this.deviceMap.clear();
        for (BluetoothDevice bluetoothDevice : this.deviceList) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setId(bluetoothDevice.getAddress());
            deviceInfo.setName(bluetoothDevice.getAlias());

            int currentVolume = getCurrentVolume();
            int maxVolume = getMaxVolume();

            if (maxVolume == 0) maxVolume = 100; // Default to 100 if max volume is unknown

            // Example: index 7 of maximum 15 gives 46.67, which the cast truncates to 46; volume
            // max is fixed at 100, so every entry uses a percent scale.
            float volumePercentage = ((float) currentVolume / maxVolume) * 100;

            deviceInfo.setType(3);
            deviceInfo.setVolume((int) volumePercentage);
            deviceInfo.setVolumeMax(100);

            Bundle bundle = new Bundle();
            bundle.putInt("bleDeivceType", bluetoothDevice.getType());
            bundle.putInt("device_source", DeviceSource.BLUETOOTH);

            // The class is put into the bundle only when the helper returns one.
            BluetoothClass btClass = BluetoothClassHelper.getBluetoothClass(bluetoothDevice);
            if (btClass != null) {
                bundle.putParcelable("BluetoothClass", btClass);
            }
            boolean isHeadset = false;
            // Result 1 forces headset, result 4 falls back to the Bluetooth class, and any other
            // result leaves isHeadset false.
            int headsetCheckResult = mxBluetoothManager.checkIsMiTWS(bluetoothDevice);
            Logger2.info(TAG, "headsetCheckResult:" + headsetCheckResult);
            if (headsetCheckResult == 4) {
                isHeadset = BluetoothClassHelper.isHeadset(btClass);
            } else if (headsetCheckResult == 1) {
                isHeadset = true;
            }
            // The speaker check takes the headset result as input, so it must run after that
            // check.
            boolean isSpeaker = BluetoothClassHelper.isSpeaker(btClass, isHeadset);
            bundle.putBoolean("isHeadset", isHeadset);
            bundle.putBoolean("isSpeaker", isSpeaker);

            bundle.putString("bluetoothMac", bluetoothDevice.getAddress());
            bundle.putString("miAccountId", "LOCAL");
            deviceInfo.setExtra(bundle);

            // Filled in the same pass as the entries, so connectDevice can reach only devices from
            // the last published list.
            this.deviceMap.put(deviceInfo.getId(), bluetoothDevice);
            hashMap.put(deviceInfo.getId(), deviceInfo);
        }

        // Cleared and refilled in place rather than replaced, so any holder of this list object
        // sees the new contents.
        this.deviceInfoList.clear();
        this.deviceInfoList.addAll(hashMap.values());
        // Must follow the refill, because it walks deviceInfoList to set the connect states.
        refreshDeviceConnectState();
        for (DeviceInfo deviceInfo2 : this.deviceInfoList) {
            Logger2.info(TAG, "onDeviceListChange: " + deviceInfo2);
        }
        IStatusListener iStatusListener = this.statusListener;
        if (iStatusListener != null) {
            iStatusListener.onDeviceListChange(this.deviceInfoList);
        }
    }

    /**
     * Clamps d to 0 to 100 percent and scales it to a stream index. Example: d 50 with maximum 15
     * gives 7.5, rounded to 8; d 150 is clamped to 100 and gives 15.
     */
    public void setVolume(double d) {
        Logger2.info(TAG, "setVolume: " + d);
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }
        if (d < 0.0d) {
            d = 0.0d;
        } else if (d > 100.0d) {
            d = 100.0d;
        }
        int round = (int) Math.round((d / 100.0d) * ((double) getMaxVolume()));

        Logger2.info(TAG, "handle volume index : " + round);
        setDeviceVolume(round);
    }

    /**
     * Runs no discovery; it re-reads A2DP connections, either through the held proxy at once or by
     * requesting a proxy whose callback rebuilds the list. The permission check opens
     * PermissionActivity but does not stop the method.
     */
    public void startScan() {
        Logger2.info(TAG, "startScan");
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_ADVERTISE") != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setClass(this.context, PermissionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
        // Reusing the held proxy takes the same refresh path as a fresh connection without another
        // getProfileProxy call.
        if (this.bluetoothA2dp != null) {
            this.serviceListener.onServiceConnected(BluetoothProfile.A2DP, this.bluetoothA2dp);
            return;
        }
        this.bluetoothAdapter.getProfileProxy(this.context, this.serviceListener, BluetoothProfile.A2DP);
    }

    /**
     * Only logs, with or without init; there is nothing for it to stop.
     */
    public void stopScan() {
        Logger2.info(TAG, "stopScan");
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
        }
    }

    /**
     * initialized is cleared, so a later init call registers the receiver again and takes the new
     * listener.
     */
    public void unInit() {
        Logger2.info(TAG, "unInit");
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // btConnectHelper exists only on API 30 and above, the same condition under which init
            // creates it.
            BtConnectHelper btConnectHelper = this.btConnectHelper;
            if (btConnectHelper != null) {
                btConnectHelper.release();
            }
        }
        // Drops pending delayed refreshes so that none of them runs after the receiver and proxy
        // are gone.
        this.handler.removeCallbacksAndMessages(null);
        BluetoothA2dp bluetoothA2dp = this.bluetoothA2dp;
        if (bluetoothA2dp != null) {
            this.bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
            this.bluetoothA2dp = null;
        }
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver
            // that is not registered.
            this.context.unregisterReceiver(this.bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.initialized = false;
    }

    /**
     * Resolves the DeviceInfo id through deviceMap, so only devices from the last published list
     * can be connected; below API 30 it logs not found. A list refresh follows 500 ms later.
     */
    public void connectDevice(DeviceInfo deviceInfo) {
        Logger2.info(TAG, "connectDevice id " + deviceInfo.getId());
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
        } else if (!this.deviceMap.containsKey(deviceInfo.getId()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Logger2.warn(TAG, "device not found!");
        } else {
            this.btConnectHelper.connectDevice(this.bluetoothAdapter, this.deviceMap.get(deviceInfo.getId()));
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    BtDeviceManager.this.updateDeviceList();
                }
            }, 500);
        }
    }

    /**
     * On API 30 and above, hands routing back to the local output through btConnectHelper and
     * refreshes after 500 ms; on older releases it does nothing.
     */
    public void connectToLocal() {
        Logger2.info(TAG, "connectToLocal");
        if (!this.initialized) {
            Logger2.warn(TAG, "device manager has not init return");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.btConnectHelper.connectToLocal();
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    BtDeviceManager.this.updateDeviceList();
                }
            }, 500);
        }
    }

    public void disconnect() {
    }

    public void disconnectDevice(DeviceInfo deviceInfo) {
    }

    /**
     * A second call while initialized only reports true to the new listener; the stored listener
     * is not replaced. Fields are created before the receiver is registered, so its callbacks find
     * non-null lists.
     */
    public void init(Context context, IStatusListener iStatusListener) {
        Logger2.info(TAG, "init");
        if (this.initialized) {
            if (iStatusListener != null) {
                iStatusListener.onInitComplete(true);
            }
            Logger2.warn(TAG, "device manager has init return");
            return;
        }
        // The application context is kept so that the receiver registration does not depend on the
        // lifetime of whatever context the caller passed.
        this.context = context.getApplicationContext();
        this.deviceInfoList = new ArrayList<>();
        this.deviceMap = new HashMap<>();
        this.connectedDevices = new ArrayList<>();
        this.deviceList = new ArrayList<>();
        this.statusListener = iStatusListener;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.audioManager = (AudioManager) this.context.getSystemService("audio");
        this.mxBluetoothManager = MxBluetoothManager.getInstanceForIsMiTWS(context);
        // Set before onInitComplete is called, so the listener is told true.
        this.initialized = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.btConnectHelper = new BtConnectHelper(this.context, this.routeCallback);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        this.context.registerReceiver(this.bluetoothReceiver, intentFilter);
        IStatusListener iStatusListener2 = this.statusListener;
        if (iStatusListener2 != null) {
            iStatusListener2.onInitComplete(this.initialized);
        }
    }

    /**
     * False when the device has no Bluetooth adapter or init has not run.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * Value from the last refreshDeviceConnectState; true before any refresh has run.
     */
    public boolean isLocal() {
        return this.isLocal;
    }

}
