/*
 * Keeps a live list of audio output devices (the local speaker plus bonded Bluetooth devices that
 * A2DP reports as connected) and moves playback between them. Public calls and broadcast events
 * mostly post messages to a private handler thread, where the `...Impl` methods rebuild the list,
 * compute selection and connection states, and report changes through the callback. Profile proxy
 * fields are filled asynchronously by the service listener and read on the handler thread.
 * `mCurrentBtAddress` is refreshed by `updateActiveBt` before it is used in matching or in the
 * selection logic. Route switches are requested by broadcasting an intent, or by setting the
 * active device directly, and are then followed by a delayed refresh that picks up the outcome.
 */
package com.miui.miplay.audio.service.device;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.miplay.audio.service.MelmeZaAudioService;
import com.miui.miplay.audio.service.bt.IBluetoothDeviceManager;
import com.miui.miplay.audio.service.device.impl.BoundedBluetoothDevice;
import com.miui.miplay.audio.service.device.impl.LocalSpeaker;
import com.miui.miplay.audio.service.utils.BluetoothAdapterHelper;
import com.drariro.inputservice.stat.SystemProperties;
import com.miui.circulate.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothDeviceManagerLegacy implements IBluetoothDeviceManager {
    private static final String TAG = "BluetoothDeviceManager";

    /**
     * Action string of the A2DP active-device broadcast, spelled out so the receiver can register
     * for it by name.
     */
    public final static String BluetoothA2dp_ACTION_ACTIVE_DEVICE_CHANGED = "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";
    /**
     * Width of one address slot in the packed setting read by `isLeAudioConnected`: 17 address
     * characters plus one separator.
     */
    private final static int BLUETOOTH_MAC_LENGTH = 18;

    /**
     * Copy-on-write so that callers of `getAvailableDevice` and the refresh loop can iterate while
     * the handler thread adds or removes entries. After the first refresh the local speaker is
     * kept at index 0.
     */
    private final List<AbsDevice> mDevices = new CopyOnWriteArrayList<>();
    private final Receiver mReceiver = new Receiver();

    private final HandlerThread mBluetoothHandlerThread;
    private final PackageManager mPackageManager;
    private final Context mContext;
    private final H mHandler;
    private final OnDeviceChangeCallback mDeviceChangeCallback;
    private final LocalSpeaker mLocalSpeaker;
    private final BluetoothAdapter mBluetoothAdapter;
    private final AudioManager mAudioManager;
    private final MelmeZaAudioService mService;

    /**
     * Address of the device found active by `updateActiveBt`. An empty string means nothing is
     * active. Writes in `updateActiveBt` and reads in `switchToBluetoothDeviceImpl` take the
     * monitor of this manager.
     */
    private String mCurrentBtAddress;

    /**
     * Profile proxies start as null and are set or cleared from the service listener callbacks.
     * Every reader checks for null first.
     */
    private BluetoothA2dp mA2dp = null;
    private BluetoothHeadset mHeadset = null;
    private BluetoothProfile mLeAudio = null;

    /**
     * Serialises all discovery, refresh and switch work onto the manager's own looper thread.
     */
    private static class H extends Handler {
        private static final int MSG_REFRESH = 1;
        /**
         * Kept separate from `MSG_REFRESH` so that `sendRefreshDelay` and `sendRefreshImmediately`
         * can cancel a pending post-switch refresh without removing ordinary refreshes.
         */
        private static final int MSG_TIMEOUT_REFRESH = 0;
        private static final int MSG_START_DISCOVERY = 2;
        private static final int MSG_STOP_DISCOVERY = 3;
        private static final int MSG_SWITCH_TO_BLUETOOTH_DEVICE = 4;
        private static final int MSG_SWITCH_TO_LOCAL = 5;
        private static final int MSG_REFRESH_DEVICE_LIST = 6;


        /**
         * Weak reference, so queued messages do not keep the manager alive. Messages that arrive
         * after it has been collected are dropped.
         */
        private final WeakReference<BluetoothDeviceManagerLegacy> mRef;

        public H(Looper looper, BluetoothDeviceManagerLegacy manager) {
            super(looper);
            mRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothDeviceManagerLegacy manager = mRef.get();
            if (manager == null) {
                return;
            }

            // Every exception is caught here, so a failing Bluetooth or broadcast call ends only
            // the current message and the looper keeps running.
            try {
                switch (msg.what) {
                    case MSG_SWITCH_TO_LOCAL:
                        manager.switchToLocalImpl();
                        break;
                    case MSG_START_DISCOVERY:
                        manager.mBluetoothAdapter.startDiscovery();
                        manager.refreshBluetoothDeviceImpl();
                        break;
                    case MSG_STOP_DISCOVERY:
                        manager.mBluetoothAdapter.cancelDiscovery();
                        break;
                    case MSG_TIMEOUT_REFRESH:
                    case MSG_REFRESH:
                    case MSG_REFRESH_DEVICE_LIST:
                        manager.refreshBluetoothDeviceImpl();
                        break;
                    case MSG_SWITCH_TO_BLUETOOTH_DEVICE:
                        manager.switchToBluetoothDeviceImpl((BoundedBluetoothDevice) msg.obj);
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }

        /**
         * Cancels any pending timeout refresh and queues a new refresh 500 ms out. Refreshes
         * already queued are left alone, so a burst of broadcasts gives one refresh each.
         */
        public void sendRefreshDelay() {
            removeMessages(MSG_TIMEOUT_REFRESH);
            sendMessageDelayed(obtainMessage(MSG_REFRESH), 500);
        }

        /**
         * Same as `sendRefreshDelay`, but with a 100 ms delay.
         */
        public void sendRefreshImmediately() {
            removeMessages(MSG_TIMEOUT_REFRESH);
            sendMessageDelayed(obtainMessage(MSG_REFRESH), 100);
        }

        /**
         * Queued after a switch request so that the list is rebuilt 800 ms later, once the route
         * change has had time to take effect. It is not cancelled by earlier timeout messages.
         */
        public void sendTimeoutRefresh() {
            sendMessageDelayed(obtainMessage(MSG_TIMEOUT_REFRESH), 800);
        }
    }

    /**
     * Stores each proxy as its profile connects and clears it on disconnect. Profile numbers that
     * do not match any of the three branches are ignored.
     */
    private class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                if (profile == BluetoothProfile.A2DP) {
                    Logger.d(TAG, "A2dp connect");
                    mA2dp = (BluetoothA2dp) proxy;
                } else if (profile == 22) {
                    // Profile number 22 is the one this code logs and stores as LE audio. It is
                    // also used for the proxy request in the constructor and in `release`.
                    Logger.d(TAG, "LE_AUDIO connect");
                    mLeAudio = proxy;
                } else if (profile == BluetoothProfile.HEADSET) {
                    Logger.d(TAG, "HEADSET connect");
                    mHeadset = (BluetoothHeadset) proxy;
                }
            } catch (Exception e) {
                Logger.e(TAG, "onServiceConnected ", e);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            try {
                if (profile == BluetoothProfile.A2DP) {
                    Logger.d(TAG, "A2DP disconnect");
                    mA2dp = null;
                } else if (profile == 22) {
                    Logger.d(TAG, "LE_AUDIO disconnect");
                    mLeAudio = null;
                } else if (profile == BluetoothProfile.HEADSET) {
                    Logger.d(TAG, "HEADSET disconnect");
                    mHeadset = null;
                }
            } catch (Exception e) {
                Logger.e(TAG, "error service disconnected ", e);
            }
        }
    }

    /**
     * Runs for every action registered in the constructor. Only a headset-plug event triggers a
     * switch here; all other actions just lead to the refresh at the end.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Logger.i(TAG, "action:" + intent.getAction());
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
                // A state of 1 routes to local at once. A state of 0 routes back to Bluetooth only
                // when some profile proxy reports a connected device. Intents with no state extra,
                // or other values, cause no switch.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", -1);
                    if (state == 1) {
                        Logger.i(TAG, "headset plug, switch to local");
                        switchToLocalDevice();
                    } else if (state == 0) {
                        Logger.i(TAG, "headset unplug");
                        //强制切回蓝牙，只在local device 断开后触发
                        if (hasConnectedBluetoothDevice()) {
                            Logger.i(TAG, "headset unplug, switch to bt");
                            switchToBT();
                        } else {
                            Logger.i(TAG, "headset unplug, no active bluetooth device");
                        }
                    }
                }
            } else if (TextUtils.equals(action, BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                intent.hasExtra(BluetoothProfile.EXTRA_STATE);
            }

            // Every received action, handled or not, ends in a refresh 500 ms later.
            mHandler.sendRefreshDelay();
        }
    }

    /**
     * Starts the handler thread before creating `H`, because `H` needs its looper. It then asks
     * for three profile proxies, registers for broadcasts and queues the first refresh.
     */
    public BluetoothDeviceManagerLegacy(MelmeZaAudioService service, OnDeviceChangeCallback callback) {
        mService = service;
        mContext = service.getContext();
        mPackageManager = mContext.getPackageManager();
        mDeviceChangeCallback = callback;
        mBluetoothHandlerThread = new HandlerThread("BluetoothHandlerThread");
        mBluetoothHandlerThread.start();
        mHandler = new H(mBluetoothHandlerThread.getLooper(), this);
        mAudioManager = (AudioManager) service.getContext().getSystemService(Context.AUDIO_SERVICE);


        // The speaker is named from system properties once here and renamed during each refresh
        // through `updateName`.
        mLocalSpeaker = new LocalSpeaker(getLocalPhoneName(), mAudioManager);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothServiceListener listen = new BluetoothServiceListener();
        // Proxy requests complete asynchronously through `BluetoothServiceListener`, so the proxy
        // fields can still be null during early refreshes.
        mBluetoothAdapter.getProfileProxy(service.getContext(), listen, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(service.getContext(), listen, BluetoothProfile.HEADSET);
        mBluetoothAdapter.getProfileProxy(service.getContext(), listen, 22);

        // A registration failure is only logged. The manager keeps working but will not react to
        // broadcasts.
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            iFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            iFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            iFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
            iFilter.addAction(BluetoothA2dp_ACTION_ACTIVE_DEVICE_CHANGED);
            iFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            service.getContext().registerReceiver(mReceiver, iFilter);
        } catch (Exception e) {
            Logger.e(TAG, "register receiver failed", e);
        }
        // If the A2DP proxy has not connected by the time this first refresh runs,
        // `isConnectedDevice` returns false for every device, and the list holds only the local
        // speaker until a later refresh.
        mHandler.sendRefreshDelay();
    }

    /**
     * Starting discovery also triggers a device-list refresh on the handler thread.
     */
    public void scanDevice() {
        Logger.d(TAG, "start scan");
        mHandler.sendEmptyMessage(H.MSG_START_DISCOVERY);
    }

    public void stopScan() {
        Logger.d(TAG, "stop scan");
        mHandler.sendEmptyMessage(H.MSG_STOP_DISCOVERY);
    }

    /**
     * Returns the live internal list itself, not a copy, so callers see later changes.
     */
    @Override
    public Collection<? extends AbsDevice> getAvailableDevice() {
        return mDevices;
    }

    @Override
    public void release() {
        try {
            // The looper is quit first, so that queued messages stop before the proxies they use
            // are closed. Each proxy is closed in its own try block, so one failure does not skip
            // the rest.
            mBluetoothHandlerThread.quitSafely();
            if (mA2dp != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            }
        } catch (Exception e) {
            Logger.e(TAG, "release a2dp failed", e);
        }
        try {
            if (mLeAudio != null) {
                mBluetoothAdapter.closeProfileProxy(22, mLeAudio);
            }
        } catch (Exception e) {
            Logger.e(TAG, "release le audio failed", e);
        }
        try {
            if (mHeadset != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            }
        } catch (Exception e) {
            Logger.e(TAG, "release headset failed", e);
        }
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Logger.e(TAG, "release failed", e);
        }
        mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * Marks the target with connection state 3 at once and performs the switch asynchronously,
     * returning 0. Targets that are not bonded Bluetooth devices get -103 and no message is
     * posted.
     */
    @Override
    public int switchToBluetoothDevice(DeviceRecord previous) {
        AbsDevice device = previous.getDevice();
        if (device instanceof BoundedBluetoothDevice) {
            device.setDeviceConnectionState(3);
            mHandler.obtainMessage(H.MSG_SWITCH_TO_BLUETOOTH_DEVICE, device).sendToTarget();
            return 0;
        }
        return -103;
    }

    /**
     * Only resets the recorded connection state of every listed entry, including the local
     * speaker. No Bluetooth call is made.
     */
    @Override
    public void disconnectAllBluetoothDevice() {
        for (AbsDevice device : mDevices) {
            device.setDeviceConnectionState(0);
        }
    }

    /**
     * Marks the speaker with connection state 3 before posting the switch. The actual outcome
     * shows up in a later refresh.
     */
    @Override
    public int switchToLocal() {
        mLocalSpeaker.setDeviceConnectionState(3);
        switchToLocalDevice();
        return 0;
    }


    public void switchToLocalDevice() {
        mHandler.sendEmptyMessage(H.MSG_SWITCH_TO_LOCAL);
    }

    /**
     * Queued rather than run inline, so that a refresh never overlaps a switch or another refresh.
     */
    @Override
    public void refreshBluetoothDevice() {
        mHandler.sendEmptyMessage(H.MSG_REFRESH_DEVICE_LIST);
    }

    /**
     * When `updateActiveBt` reports that the route is active through the LE path, no switch
     * broadcast is sent and error -109 goes to the service instead. Otherwise the route-to-local
     * broadcast is chosen by the companion package check. In both cases a timeout refresh follows.
     */
    private void switchToLocalImpl() {
        try {
            if (updateActiveBt()) {
                mService.dispatchError(-109, "fail to switch local");
            } else if (isIdmInterfaceAvailable()) {
                idmSwitchToLocal();
            } else {
                njSwitchToLocal();
            }
            mHandler.sendTimeoutRefresh();
        } catch (Exception e) {
            Logger.e(TAG, "error to switch to local device ", e);
        }
    }

    /**
     * When the requested device is already the active one, the route-to-Bluetooth broadcast is
     * sent. Any other device is made active through the adapter helper. A refresh is then queued
     * 800 ms out.
     */
    private void switchToBluetoothDeviceImpl(BoundedBluetoothDevice device) {
        String address = device.getAddress();

        synchronized (this) {
            if (TextUtils.equals(address, mCurrentBtAddress)) {
                switchToBT();
            } else {
                BluetoothAdapterHelper.setActiveDevice(mBluetoothAdapter, device.getDevice());
            }

            mHandler.sendTimeoutRefresh();
        }
    }

    /**
     * Rebuilds the list in five passes: collect connected bonded devices, drop stale entries,
     * merge new or renamed ones, recompute the selection and connection states, then place the
     * local speaker. `listChanged` works as a 0/1 flag that decides whether the callback fires.
     */
    private void refreshBluetoothDeviceImpl() {
        int listChanged = 0;
        boolean leAudioOn = updateActiveBt();
        boolean a2dpOn = mAudioManager.isBluetoothA2dpOn();
        boolean speakerOn = mAudioManager.isSpeakerphoneOn();
        Logger.i(TAG, "active:" + ", leAudioOn:" + leAudioOn + ", a2dpOn:" + a2dpOn + ", speakerOn:" + speakerOn + ", wiredHeadset:" + mAudioManager.isWiredHeadsetOn());
        // Only bonded devices are considered, and of those only the ones in the A2DP connected
        // list are kept. A device connected only over the headset or LE profile is not listed.
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();

        List<BoundedBluetoothDevice> boundDeviceList = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            Logger.d(TAG, "device:" + device.getName() + ", alias: " + device.getAlias());
            if (isConnectedDevice(device.getAddress())) {
                boolean isHeadset = mHeadset != null && mHeadset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
                // The user-set alias is used when present. Otherwise the device name is used.
                String name = device.getAlias();
                if (TextUtils.isEmpty(name)) {
                    name = device.getName();
                }
                boundDeviceList.add(new BoundedBluetoothDevice(device.getAddress(), name, device, mAudioManager, isHeadset));
            }
        }
        // The copy-on-write iterator walks a snapshot, so `mDevices.remove` inside the loop cannot
        // disturb it.
        Iterator<AbsDevice> deviceIterator = mDevices.iterator();

        while (deviceIterator.hasNext()) {
            AbsDevice device = deviceIterator.next();
            if (device instanceof BoundedBluetoothDevice) {
                if (isDeviceLoss((BoundedBluetoothDevice) device, boundDeviceList)) {
                    // An entry counts as lost when no collected device has the same address. The
                    // callback is given its id right away.
                    mDevices.remove(device);
                    mDeviceChangeCallback.onDeviceLoss(device.getDeviceId());
                    listChanged = 1;
                }
            }
        }

        for (BoundedBluetoothDevice bluetoothDevice : boundDeviceList) {
            // Matching relies on the `equals` of the device classes. Non-Bluetooth entries found
            // at the index are skipped.
            int index = mDevices.indexOf(bluetoothDevice);
            if (index >= 0 && index < mDevices.size()) {
                AbsDevice device = mDevices.get(index);
                if (!(device instanceof BoundedBluetoothDevice)) {
                    continue;
                }
                if (!TextUtils.equals(device.getDeviceInfo().getName(), bluetoothDevice.getDeviceInfo().getName())) {
                    device.getDeviceInfo().setName(bluetoothDevice.getDeviceInfo().getName());
                    listChanged = 1;
                }

                boolean oldIsHeadset = device.getDeviceInfo().isBluetoothHeadset();
                boolean newIsHeadset = bluetoothDevice.getDeviceInfo().isBluetoothHeadset();
                Bundle extra = device.getDeviceInfo().getExtra();
                // An entry with an unchanged headset flag `continue`s here, so a rename alone has
                // already set the flag. A changed flag is written into the extras only when an
                // extra bundle exists.
                if (oldIsHeadset == newIsHeadset || extra == null) {
                    continue;
                }
                extra.putBoolean("isHeadset", newIsHeadset);
            } else {
                mDevices.add(bluetoothDevice);
            }

            // Reached for newly added entries and for entries whose headset flag was written.
            listChanged = 1;
        }

        // Projection state 1 forces every Bluetooth entry to the unselected state and the local
        // speaker to be deselected too.
        boolean projecting = mService.getProjectionState() == 1;
        boolean hashBluetoothDeviceOn = false;
        for (AbsDevice device : mDevices) {
            if (device instanceof BoundedBluetoothDevice) {
                // An entry is selected only when an A2DP or LE route is on, no projection is
                // running, and its address equals `mCurrentBtAddress`. Example: with a2dpOn true,
                // not projecting and a matching address, it gets select status 3 and connection
                // state 1. Otherwise it gets 0 and 2.
                boolean b = (leAudioOn || a2dpOn) && !projecting && isCurrentActiveDevice(((BoundedBluetoothDevice) device).getAddress());
                boolean stateChange;
                boolean selectChange;
                if (b) {
                    selectChange = device.setDeviceSelectStatus(3);
                    stateChange = device.setDeviceConnectionState(1);
                    hashBluetoothDeviceOn = true;
                } else {
                    selectChange = device.setDeviceSelectStatus(0);
                    stateChange = device.setDeviceConnectionState(2);
                }
                if (stateChange || selectChange) {
                    listChanged = 1;
                }
            }
        }

        // The speaker is deselected when a Bluetooth route is on with a known active address and
        // the speakerphone is off, or while projecting, or when any Bluetooth entry was just
        // selected. In every other case it gets select status 3.
        boolean localSpeakerSelectChange;
        //speakerOn 时，本地优先
        if (((leAudioOn || a2dpOn) && !speakerOn && !TextUtils.isEmpty(mCurrentBtAddress)) || projecting || hashBluetoothDeviceOn) {
            localSpeakerSelectChange = mLocalSpeaker.setDeviceSelectStatus(0);
        } else {
            localSpeakerSelectChange = mLocalSpeaker.setDeviceSelectStatus(3);
        }

        if (localSpeakerSelectChange) {
            listChanged = 1;
        }


        // The speaker is inserted at the front only the first time, or again if it was ever
        // removed.
        if (!mDevices.contains(mLocalSpeaker)) {
            mDevices.add(0, mLocalSpeaker);
            listChanged = 1;
        }

        // The rename runs on every refresh, and its result alone can trigger the callback even
        // when the list did not change.
        boolean nameChange = mLocalSpeaker.updateName(getLocalPhoneName());
        if (nameChange || listChanged == 1) {
            mDeviceChangeCallback.onDeviceListChange();
        }
    }

    /**
     * Treats the companion package as usable only when it is installed with a version code of at
     * least 40. If the package is missing or the lookup throws, false is returned.
     */
    private boolean isIdmInterfaceAvailable() {
        try {
            PackageInfo info = mPackageManager.getPackageInfo("com.xiaomi.mi_connect_service", 0);
            if (info != null) {
                Logger.i(TAG, "package vc:" + info.versionCode);
                return info.versionCode >= 40;
            }
        } catch (Exception e) {
            Logger.e(TAG, "isIdmInterfaceAvailable", e);
        }
        return false;
    }

    /**
     * Both broadcast variants carry `route` 0 for Bluetooth and 1 for local. They differ only in
     * the action and target package, chosen by `isIdmInterfaceAvailable`.
     */
    private void switchToBT() {
        try {
            if (isIdmInterfaceAvailable()) {
                idmSwitchToBt();
            } else {
                njSwitchToBt();
            }
        } catch (Exception e) {
            Logger.e(TAG, "error to switch to bt ", e);
        }
    }

    private void idmSwitchToBt() {
        Logger.i(TAG, "switch to bt, idm");
        Intent intent = new Intent("com.android.bluetooth.notification_new");
        intent.setPackage("com.xiaomi.mi_connect_service");
        intent.putExtra("route", 0);
        mContext.sendBroadcast(intent);
    }

    private void njSwitchToBt() {
        Logger.i(TAG, "switch to bt, nj");
        Intent intent = new Intent("com.android.bluetooth.notification");
        intent.setPackage("com.android.bluetooth");
        intent.putExtra("route", 0);
        mContext.sendBroadcast(intent);
    }

    private void idmSwitchToLocal() {
        Logger.i(TAG, "switch to local, idm");
        Intent intent = new Intent("com.android.bluetooth.notification_new");
        intent.setPackage("com.xiaomi.mi_connect_service");
        intent.putExtra("route", 1);
        mContext.sendBroadcast(intent);
    }

    private void njSwitchToLocal() {
        Logger.i(TAG, "switch to local, nj");
        Intent intent = new Intent("com.android.bluetooth.notification");
        intent.setPackage("com.android.bluetooth");
        intent.putExtra("route", 1);
        mContext.sendBroadcast(intent);
    }

    /**
     * Finds the active device and stores its address in `mCurrentBtAddress`. Returns true only
     * when A2DP has no active device and a listed device's LE pair reports connected. An A2DP
     * active device, a missing proxy, or an exception all return false, and the last two also
     * clear the address.
     */
    private boolean updateActiveBt() {
        try {
            if (mA2dp != null) {
                // `getActiveDevice` is called by reflection on the A2DP proxy. Any lookup or
                // invoke failure ends up in the catch below.
                Class<?> clazz = Class.forName("android.bluetooth.BluetoothA2dp");
                Method getActiveBluetoothMethod = clazz.getMethod("getActiveDevice");
                getActiveBluetoothMethod.setAccessible(true);
                BluetoothDevice device = (BluetoothDevice) getActiveBluetoothMethod.invoke(mA2dp);
                synchronized (this) {
                    // With no A2DP active device, the first listed Bluetooth entry whose paired LE
                    // devices are connected becomes the current address.
                    if (device == null) {
                        mCurrentBtAddress = "";
                        for (AbsDevice absDevice : mDevices) {
                            if (absDevice instanceof BoundedBluetoothDevice) {
                                String bt = ((BoundedBluetoothDevice) absDevice).getAddress();
                                if (isLeAudioConnected(bt)) {
                                    mCurrentBtAddress = bt;
                                    return true;
                                }
                            }
                        }
                        return false;
                    } else {
                        mCurrentBtAddress = device.getAddress();
                        return false;
                    }
                }
            }
            mCurrentBtAddress = "";
            return false;
        } catch (Exception e) {
            mCurrentBtAddress = "";
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks for the given address in a packed global setting and reads the two addresses in the
     * next slots. It reports true when either of those is connected over the LE proxy. Without the
     * LE proxy it returns false at once.
     */
    private boolean isLeAudioConnected(String nowBtAddress) {
        boolean connected = false;
        try {
            if (mLeAudio == null) {
                return false;
            }
            // Fixed default addresses, used when the setting is missing, too short, or does not
            // contain the address.
            String leftMac = "00:00:00:00:00:00";
            String rightMac = "00:00:00:00:00:00";
            String allMac = Settings.Global.getString(mContext.getContentResolver(), "three_mac_for_ble_f");
            // At least three slots of 18 characters (54 in total) are needed before any slicing is
            // attempted.
            if (allMac != null && allMac.length() >= BLUETOOTH_MAC_LENGTH * 3 && allMac.contains(nowBtAddress)) {
                int position = allMac.indexOf(nowBtAddress);
                // Example: if the address is found at position 0, left is characters 18 to 34 and
                // right is characters 36 to 52, each a 17-character address from the next two
                // slots.
                leftMac = allMac.substring(position + BLUETOOTH_MAC_LENGTH, position + 17 + BLUETOOTH_MAC_LENGTH);
                rightMac = allMac.substring(position + BLUETOOTH_MAC_LENGTH * 2, position + 17 + BLUETOOTH_MAC_LENGTH * 2);
            }

            if (mBluetoothAdapter != null) {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice((leftMac));
                BluetoothDevice device1 = mBluetoothAdapter.getRemoteDevice((rightMac));
                // Any exception from an address lookup or from reading the setting is caught
                // below, and the result stays false.
                if (device == null && device1 == null) {
                    return false;
                }
                if (isConnectedLeAudioDevice(device) || isConnectedLeAudioDevice(device1)) {
                    connected = true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "isLeAudioConnected failed ", e);
        }
        return connected;
    }

    /**
     * Compares the LE connection state with 2. A null proxy gives false.
     */
    private boolean isConnectedLeAudioDevice(BluetoothDevice device) {
        if (mLeAudio == null) {
            return false;
        }
        return mLeAudio.getConnectionState(device) == 2;
    }

    /**
     * Scans the A2DP connected-device list for an exact address match. An empty address, a missing
     * proxy, or an exception all give false.
     */
    private boolean isConnectedDevice(String address) {

        try {
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            if (mA2dp != null && mA2dp.getConnectedDevices() != null && mA2dp.getConnectedDevices().size() > 0) {
                for (int i = 0; i < mA2dp.getConnectedDevices().size(); i++) {
                    BluetoothDevice device = mA2dp.getConnectedDevices().get(i);
                    if (address.equals(device.getAddress())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "error to check ", e);
        }
        return false;
    }

    /**
     * A null or empty current address matches no device, so nothing is treated as active.
     */
    private boolean isCurrentActiveDevice(String address) {
        if (mCurrentBtAddress == null || TextUtils.isEmpty(mCurrentBtAddress)) {
            return false;
        }
        return TextUtils.equals(address, mCurrentBtAddress);
    }

    /**
     * Linear scan by address over the freshly collected list. A device is lost when no entry
     * shares its address.
     */
    private boolean isDeviceLoss(BoundedBluetoothDevice device, List<BoundedBluetoothDevice> boundDeviceList) {
        boolean found = false;
        for (BoundedBluetoothDevice boundedBluetoothDevice : boundDeviceList) {
            if (TextUtils.equals(boundedBluetoothDevice.getAddress(), device.getAddress())) {
                found = true;
                break;
            }
        }
        return !found;
    }


    /**
     * Tries the user-set device name, then the market name, then the model, and uses a fixed
     * fallback string when all of them are empty.
     */
    private String getLocalPhoneName() {
        String name = SystemProperties.getString("persist.sys.device_name", "");
        if (TextUtils.isEmpty(name)) {
            name = SystemProperties.getString("ro.product.marketname", "");
            if (TextUtils.isEmpty(name)) {
                name = SystemProperties.getString("ro.product.model", "");
            }

            if (TextUtils.isEmpty(name)) {
                name = "手机";
            }
        }
        return name;
    }

    /**
     * Counts connected devices over all three proxies, treating a null proxy as zero. If one query
     * throws, the counts after it stay at zero, and the result is true when any count is positive.
     */
    private boolean hasConnectedBluetoothDevice() {
        int aCount = 0;
        int hCount = 0;
        int lCount = 0;
        try {
            if (mA2dp != null) {
                aCount = mA2dp.getConnectedDevices().size();
            }
            if (mHeadset != null) {
                hCount = mHeadset.getConnectedDevices().size();
            }

            if (mLeAudio != null) {
                lCount = mLeAudio.getConnectedDevices().size();
            }
        } catch (Exception e) {
            Logger.e(TAG, "hasConnectedBluetoothDevice", e);
        }
        Logger.i(TAG, "a:" + aCount + ", h:" + hCount + ", l:" + lCount);
        return aCount > 0 || hCount > 0 || lCount > 0;
    }
}
