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
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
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
import com.drariro.inputservice.stat.SystemProperties;
import com.miui.circulate.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothDeviceManager implements IBluetoothDeviceManager {
    private static final String TAG = "BluetoothDeviceManager";
    public static final String BluetoothA2dp_ACTION_ACTIVE_DEVICE_CHANGED = "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";
    private final List<AbsDevice> mDevices = new CopyOnWriteArrayList<>();
    private final MelmeZaAudioService mService;
    private final Context mContext;
    private final OutputSwitcher mOutputSwitcher;
    private final OnDeviceChangeCallback mDeviceChangeCallback;
    private final H mHandler;
    private final Receiver mReceiver = new Receiver();
    private final AudioManager mAudioManager;
    private final LocalSpeaker mLocalSpeaker;
    private final HandlerThread mBluetoothHandlerThread = new HandlerThread("BluetoothHandlerThread");
    private final BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mA2dp = null;
    private BluetoothHeadset mHeadset = null;
    private BluetoothProfile mLeAudio = null;

    private String mCurrentBtAddress;

    private static final int BLUETOOTH_MAC_LENGTH = 18;

    public BluetoothDeviceManager(MelmeZaAudioService melmeZaAudioService, OnDeviceChangeCallback onDeviceChangeCallback) {
        mService = melmeZaAudioService;
        mContext = melmeZaAudioService.getContext();
        mOutputSwitcher = new OutputSwitcher(mService, this);
        mDeviceChangeCallback = onDeviceChangeCallback;
        mBluetoothHandlerThread.start();
        mHandler = new H(mBluetoothHandlerThread.getLooper(), this);
        mAudioManager = (AudioManager) melmeZaAudioService.getContext().getSystemService(Context.AUDIO_SERVICE);
        mLocalSpeaker = new LocalSpeaker(getLocalPhoneName(), mAudioManager);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothServiceListener listener = new BluetoothServiceListener();
        // Proxies are delivered asynchronously to the listener. Until then mA2dp, mHeadset and
        // mLeAudio stay null, and a refresh sees no connected devices.
        mBluetoothAdapter.getProfileProxy(melmeZaAudioService.getContext(), listener, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(melmeZaAudioService.getContext(), listener, BluetoothProfile.HEADSET);
        mBluetoothAdapter.getProfileProxy(melmeZaAudioService.getContext(), listener, BluetoothProfile.LE_AUDIO);

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp_ACTION_ACTIVE_DEVICE_CHANGED);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

            melmeZaAudioService.getContext().registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            Logger.e(TAG, "register receiver failed", e);
        }
        // The first refresh builds the initial list, including the local speaker, 500 ms after
        // construction.
        mHandler.sendRefreshDelay();
    }

    @Override
    public Collection<? extends AbsDevice> getAvailableDevice() {
        return mDevices;
    }

    @Override
    public void release() {
        // quitSafely drops delayed refreshes that have not come due yet. Each proxy close has its
        // own try, so an exception there is logged and the remaining steps still run.
        try {
            mBluetoothHandlerThread.quitSafely();
            if (mA2dp != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            }
        } catch (Exception e) {
            Logger.e(TAG, "release a2dp failed", e);
        }

        try {
            if (mLeAudio != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.LE_AUDIO, mLeAudio);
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
            mOutputSwitcher.release();
        } catch (Exception e) {
            Logger.e(TAG, "release failed", e);
        }
    }

    @Override
    public int switchToBluetoothDevice(DeviceRecord deviceRecord) {
        AbsDevice device = deviceRecord.getDevice();
        // -103 is returned for any device that is not a BoundedBluetoothDevice, and no switch is
        // queued.
        if (!(device instanceof BoundedBluetoothDevice)) {
            return -103;
        }

        // State 3 is set on the caller's thread right away. The switch itself runs on
        // BluetoothHandlerThread, and the timeout refresh there later overwrites this state.
        device.setDeviceConnectionState(3);
        mHandler.obtainMessage(H.MSG_SWITCH_TO_BLUETOOTH_DEVICE, device).sendToTarget();
        return 0;
    }

    @Override
    public void disconnectAllBluetoothDevice() {
        for (AbsDevice device : mDevices) {
            device.setDeviceConnectionState(0);
        }
    }

    @Override
    public int switchToLocal() {
        mLocalSpeaker.setDeviceConnectionState(3);
        switchToLocalDevice();
        return 0;
    }

    public void switchToLocalDevice() {
        mHandler.sendEmptyMessage(H.MSG_SWITCH_TO_LOCAL);
    }

    @Override
    public void refreshBluetoothDevice() {
        mHandler.sendEmptyMessage(H.MSG_REFRESH_DEVICE_LIST);
    }

    private void switchToLocalImpl() {
        try {
            // An LE Audio device being active counts as a failure to switch to local: the error is
            // dispatched and the output is not switched. A refresh follows either way.
            if (updateActiveBt()) {
                mService.dispatchError(-109, "fail to switch local");
            } else {
                mOutputSwitcher.switchToLocal();
            }
            mHandler.sendTimeoutRefresh();
        } catch (Exception e) {
            Logger.e(TAG, "error to switch to local device ", e);
        }
    }

    private void switchToBluetoothDeviceImpl(BoundedBluetoothDevice boundedBluetoothDevice) {
        mOutputSwitcher.switchBluetooth(mBluetoothAdapter, boundedBluetoothDevice.getDevice());
        mHandler.sendTimeoutRefresh();
    }

    private void refreshBluetoothDeviceImpl() {
        List<BoundedBluetoothDevice> bondedBluetoothDevice = new ArrayList<>();
        boolean dataSetChange = false;
        int activeRouteType = AudioDeviceInfo.TYPE_UNKNOWN;
        try {
            boolean isLeAudioConnected = updateActiveBt();
            boolean isA2dpConnected = mAudioManager.isBluetoothA2dpOn();
            boolean isSpeaker = mAudioManager.isSpeakerphoneOn();
            boolean isWiredHeadset = mAudioManager.isWiredHeadsetOn();

            // Determine the device type currently routing media playback.
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build();
            // API 33 has a public lookup. Older releases reach the hidden getDevicesForAttributes
            // through reflection. Either path yields TYPE_UNKNOWN on failure, which leaves the
            // local speaker unselected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activeRouteType = getActiveAudioRouteType_T(mAudioManager, audioAttributes);
            } else {
                activeRouteType = getActiveAudioRouteType_S(mAudioManager, audioAttributes);
            }
            Logger.i(TAG, "active:, leAudioOn:" + isLeAudioConnected +
                    ", a2dpOn:" + isA2dpConnected
                    + ", speakerOn:" + isSpeaker
                    + ", wiredHeadset:" + isWiredHeadset
                    + ", routeType: " + activeRouteType);

            // Only bonded devices that A2DP lists as connected are kept. A device connected solely
            // over HEADSET or LE Audio is left out.
            for (BluetoothDevice bluetoothDevice : mBluetoothAdapter.getBondedDevices()) {
                Logger.d(TAG, "device:" + bluetoothDevice.getName() + ", alias: " + bluetoothDevice.getAlias());
                if (!isConnectedDevice(bluetoothDevice.getAddress())) {
                    continue;
                }

                boolean isBluetoothHeadset = false;
                if (mHeadset != null) {
                    isBluetoothHeadset = mHeadset.getConnectionState(bluetoothDevice) == BluetoothHeadset.STATE_CONNECTED;
                }

                String name = bluetoothDevice.getAlias();
                if (TextUtils.isEmpty(name)) {
                    name = bluetoothDevice.getName();
                }
                BoundedBluetoothDevice connectedBluetoothDevice = new BoundedBluetoothDevice(bluetoothDevice.getAddress(),
                        name, bluetoothDevice, mAudioManager, isBluetoothHeadset);
                bondedBluetoothDevice.add(connectedBluetoothDevice);
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        // Any device absent from this pass counts as lost. If the scan above threw partway,
        // devices not yet reached are removed as well.
        for (Iterator<AbsDevice> iterator = mDevices.iterator(); iterator.hasNext(); ) {
            AbsDevice bluetoothDevice = iterator.next();
            if (bluetoothDevice instanceof BoundedBluetoothDevice && isDeviceLoss((BoundedBluetoothDevice) bluetoothDevice, bondedBluetoothDevice)) {
                mDevices.remove(bluetoothDevice);
                mDeviceChangeCallback.onDeviceLoss(bluetoothDevice.getDeviceId());
                dataSetChange = true;
            }
        }

        // indexOf relies on AbsDevice equality to match an existing entry. A match keeps the old
        // object and copies over only the name and the isHeadset extra.
        for (BoundedBluetoothDevice bluetoothDevice : bondedBluetoothDevice) {
            int index = mDevices.indexOf(bluetoothDevice);
            if (index < 0 || index >= mDevices.size()) {
                mDevices.add(bluetoothDevice);
                dataSetChange = true;
            } else {
                AbsDevice oldDevice = mDevices.get(index);
                if (!(oldDevice instanceof BoundedBluetoothDevice)) {
                    continue;
                }
                if (!TextUtils.equals(oldDevice.getDeviceInfo().getName(), bluetoothDevice.getDeviceInfo().getName())) {
                    oldDevice.getDeviceInfo().setName(bluetoothDevice.getDeviceInfo().getName());
                    dataSetChange = true;
                }

                boolean oldIsBluetoothHeadset = oldDevice.getDeviceInfo().isBluetoothHeadset();
                boolean newBluetoothHeadset = bluetoothDevice.getDeviceInfo().isBluetoothHeadset();
                Bundle bundle = oldDevice.getDeviceInfo().getExtra();
                if (oldIsBluetoothHeadset != newBluetoothHeadset && bundle != null) {
                    bundle.putBoolean("isHeadset",
                            newBluetoothHeadset);
                    dataSetChange = true;
                }
            }
        }

        boolean isProjecting = mService.getProjectionState() == 1;
        boolean shouldSelectSelf = shouldSelectSelf(activeRouteType);
        for (AbsDevice bluetoothDevice : mDevices) {
            if (!(bluetoothDevice instanceof BoundedBluetoothDevice)) {
                continue;
            }

            BoundedBluetoothDevice connectedBluetoothDevice = (BoundedBluetoothDevice) bluetoothDevice;
            boolean selectChange = false;
            boolean stateChange = false;
            // A Bluetooth device is selected only when it is the current active address, media is
            // not routed to a local output and no projection is running. In every other case it is
            // shown unselected.
            if (shouldSelectSelf || isProjecting || !isCurrentActiveDevice(connectedBluetoothDevice.getAddress())) {
                selectChange = bluetoothDevice.setDeviceSelectStatus(0);
                stateChange = bluetoothDevice.setDeviceConnectionState(2);
            } else {
                selectChange = bluetoothDevice.setDeviceSelectStatus(3);
                stateChange = bluetoothDevice.setDeviceConnectionState(1);
            }

            if (selectChange || stateChange) {
                dataSetChange = true;
            }
        }

        boolean selectChange;
        // While projecting, neither the local speaker nor any Bluetooth device is selected.
        if (shouldSelectSelf && !isProjecting) {
            selectChange = mLocalSpeaker.setDeviceSelectStatus(3);
        } else {
            selectChange = mLocalSpeaker.setDeviceSelectStatus(0);
        }
        if (selectChange) {
            dataSetChange = true;
        }

        // The local speaker is inserted once, at position 0, and is never removed by the loss pass
        // above.
        if (!mDevices.contains(mLocalSpeaker)) {
            mDevices.add(0, mLocalSpeaker);
            dataSetChange = true;
        }

        // updateName is evaluated first so it always runs; with the operands swapped,
        // short-circuiting would skip it once dataSetChange is already true.
        dataSetChange = mLocalSpeaker.updateName(getLocalPhoneName()) || dataSetChange;

        if (dataSetChange) {
            mDeviceChangeCallback.onDeviceListChange();
        }
    }

    /**
     * Reads the A2DP active device through reflection. When A2DP reports none, the first listed
     * device whose paired LE Audio earbud is connected becomes current instead. Returns true only
     * in that LE Audio case. mCurrentBtAddress is "" whenever nothing is active or the lookup
     * fails.
     */
    private boolean updateActiveBt() {
        boolean isLeAudioConnected = false;
        try {
            if (mA2dp != null) {
                Class a2dp = Class.forName("android.bluetooth.BluetoothA2dp");
                Method isConnectMethod = a2dp.getMethod("getActiveDevice");
                isConnectMethod.setAccessible(true);
                BluetoothDevice bluetoothDevice = (BluetoothDevice) isConnectMethod.invoke(mA2dp);
                synchronized (this) {
                    // Holds the instance lock while mDevices is scanned and mCurrentBtAddress is
                    // written.
                    if (bluetoothDevice == null) {
                        mCurrentBtAddress = "";
                        for (AbsDevice device : mDevices) {
                            if (!(device instanceof BoundedBluetoothDevice)) {
                                continue;
                            }

                            String deviceId = ((BoundedBluetoothDevice) device).getAddress();
                            if (isLeAudioConnected(deviceId)) {
                                mCurrentBtAddress = deviceId;
                                isLeAudioConnected = true;
                                break;
                            }
                        }
                    } else {
                        mCurrentBtAddress = bluetoothDevice.getAddress();
                    }
                }
            } else {
                mCurrentBtAddress = "";
            }
        } catch (Exception e) {
            mCurrentBtAddress = "";
            e.printStackTrace();
        }
        return isLeAudioConnected;
    }

    private boolean isLeAudioConnected(String deviceId) {
        try {
            if (mLeAudio == null) {
                return false;
            }

            String leftTwsMac = "00:00:00:00:00:00";
            String rightTwsMac = "00:00:00:00:00:00";
            String thirdMac = "three_mac_for_ble_f";
            String bleTwsConfig = Settings.Global.getString(mContext.getContentResolver(), thirdMac);
            int leftEarStartIndex = 18;
            int leftEarEndIndex = 35;
            int rightEarStartIndex = 36;
            int rightEarEndIndex = 53;
            // The config string is read as 18-character records: a 17-character address plus one
            // separator. For deviceId at index i, the left address is chars i+18 to i+34 and the
            // right is i+36 to i+52. The 54-character minimum does not guarantee those offsets fit
            // when deviceId is not at the start; an out-of-range substring throws and the catch
            // below returns false.
            if (bleTwsConfig != null && bleTwsConfig.length() >= 18 * 3 && bleTwsConfig.contains(deviceId)) {
                int index = bleTwsConfig.indexOf(deviceId);
                leftTwsMac = bleTwsConfig.substring(index + leftEarStartIndex, index + leftEarEndIndex);
                rightTwsMac = bleTwsConfig.substring(index + rightEarStartIndex, index + rightEarEndIndex);
            }

            // With no matching config, both lookups use the default addresses set above.
            // getRemoteDevice throws on a malformed address, which also ends in false.
            if (mBluetoothAdapter != null) {
                BluetoothDevice defaultLeftDevice = mBluetoothAdapter.getRemoteDevice(leftTwsMac);
                BluetoothDevice defaultRightDevice = mBluetoothAdapter.getRemoteDevice(rightTwsMac);
                if (defaultLeftDevice == null && defaultRightDevice == null) {
                    return false;
                }
                return isConnectedLeAudioDevice(defaultLeftDevice)
                        || isConnectedLeAudioDevice(defaultRightDevice);
            }
        } catch (Exception e) {
            Logger.e(TAG, "isLeAudioConnected failed ", e);
        }
        return false;
    }

    private boolean isConnectedLeAudioDevice(BluetoothDevice bluetoothDevice) {
        if (mLeAudio == null) {
            return false;
        }
        return mLeAudio.getConnectionState(bluetoothDevice) == BluetoothAdapter.STATE_CONNECTED;
    }

    /**
     * Returns false for an empty address, when the A2DP proxy is absent, or when the check throws.
     */
    private boolean isConnectedDevice(String remoteDevAddress) {
        try {
            if (TextUtils.isEmpty(remoteDevAddress))
                return false;
            if (mA2dp != null
                    && mA2dp.getConnectedDevices() != null
                    && mA2dp.getConnectedDevices().size() > 0) {
                for (int i = 0; i < mA2dp.getConnectedDevices().size(); i++) {
                    String address = mA2dp.getConnectedDevices().get(i).getAddress();
                    if (remoteDevAddress.equals(address)) {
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
     * mCurrentBtAddress is null before the first updateActiveBt call and "" when nothing is
     * active; neither matches any device.
     */
    private boolean isCurrentActiveDevice(String deviceId) {
        return mCurrentBtAddress != null && !TextUtils.isEmpty(mCurrentBtAddress)
                && TextUtils.equals(deviceId, mCurrentBtAddress);
    }

    /**
     * Matches by address only. Name or headset-flag changes are not treated as a loss.
     */
    private boolean isDeviceLoss(BoundedBluetoothDevice oldDevice, List<BoundedBluetoothDevice> newDeviceList) {
        boolean isExist = false;
        for (BoundedBluetoothDevice bluetoothDevice : newDeviceList) {
            if (TextUtils.equals(bluetoothDevice.getAddress(), oldDevice.getAddress())) {
                isExist = true;
                break;
            }
        }
        return !isExist;
    }

    /**
     * Falls back from the user-set name to the market name, then the model, then a fixed string;
     * it is never empty.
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


    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Logger.i(TAG, "action:" + intent.getAction());
            // Every registered action, whatever it is, triggers the same debounced full refresh.
            mHandler.sendRefreshDelay();
        }
    }

    private static class H extends Handler {

        private static final int MSG_TIMEOUT_REFRESH = 0;
        private static final int MSG_REFRESH = 1;
        private static final int MSG_START_DISCOVERY = 2;
        private static final int MSG_STOP_DISCOVERY = 3;
        private static final int MSG_SWITCH_TO_BLUETOOTH_DEVICE = 4;
        private static final int MSG_SWITCH_TO_LOCAL = 5;
        private static final int MSG_REFRESH_DEVICE_LIST = 6;

        /**
         * A weak reference keeps queued messages from holding the manager alive. Messages handled
         * after it is collected are dropped.
         */
        private final WeakReference<BluetoothDeviceManager> mRef;

        public H(Looper looper, BluetoothDeviceManager bluetoothDeviceManager) {
            super(looper);
            mRef = new WeakReference<>(bluetoothDeviceManager);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothDeviceManager bluetoothDeviceManager = mRef.get();
            if (bluetoothDeviceManager == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_REFRESH:
                    case MSG_TIMEOUT_REFRESH:
                    case MSG_REFRESH_DEVICE_LIST: {
                        bluetoothDeviceManager.refreshBluetoothDeviceImpl();
                        break;
                    }
                    case MSG_START_DISCOVERY: {
                        bluetoothDeviceManager.mBluetoothAdapter.startDiscovery();
                        bluetoothDeviceManager.refreshBluetoothDeviceImpl();
                        break;
                    }
                    case MSG_STOP_DISCOVERY: {
                        bluetoothDeviceManager.mBluetoothAdapter.cancelDiscovery();
                        break;
                    }
                    case MSG_SWITCH_TO_BLUETOOTH_DEVICE: {
                        bluetoothDeviceManager.switchToBluetoothDeviceImpl((BoundedBluetoothDevice) msg.obj);
                        break;
                    }
                    case MSG_SWITCH_TO_LOCAL: {
                        bluetoothDeviceManager.switchToLocalImpl();
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }

        /**
         * A pending timeout refresh is superseded by this one. Earlier MSG_REFRESH messages are
         * not removed, so each broadcast queues its own refresh 500 ms later.
         */
        public void sendRefreshDelay() {
            removeMessages(MSG_TIMEOUT_REFRESH);
            sendMessageDelayed(obtainMessage(MSG_REFRESH), 500);
        }

        /**
         * Refreshes 800 ms after a switch so the list reflects the route that resulted, replacing
         * the provisional state set by the caller.
         */
        public void sendTimeoutRefresh() {
            sendMessageDelayed(obtainMessage(MSG_TIMEOUT_REFRESH), 800);
        }
    }

    private class BluetoothServiceListener implements BluetoothProfile.ServiceListener {

        /**
         * Runs on the main thread while the handler thread reads these fields. Proxy types other
         * than the three requested are ignored.
         */
        @Override
        public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
            try {
                if (profile == BluetoothProfile.A2DP) {
                    Logger.d(TAG, "A2dp connect");
                    mA2dp = (BluetoothA2dp) bluetoothProfile;
                } else if (profile == BluetoothProfile.LE_AUDIO) {
                    Logger.d(TAG, "LE_AUDIO connect");
                    mLeAudio = bluetoothProfile;
                } else if (profile == BluetoothProfile.HEADSET) {
                    Logger.d(TAG, "HEADSET connect");
                    mHeadset = (BluetoothHeadset) bluetoothProfile;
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
                } else if (profile == BluetoothProfile.LE_AUDIO) {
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

    private static Method sAudioManager_GetDevicesForAttributes_Method;
    private static Method sAudioDeviceAttributes_getType_Method;

    /**
     * Only the first device in the list is read. The reflected Methods are resolved once and
     * cached in static fields.
     */
    private static int getDevicesForAttributesReflect(AudioManager audioManager, AudioAttributes audioAttributes) throws Exception {
        if (sAudioManager_GetDevicesForAttributes_Method == null) {
            Class audioManagerClass = AudioManager.class;
            sAudioManager_GetDevicesForAttributes_Method = audioManagerClass.getMethod("getDevicesForAttributes",
                    AudioAttributes.class);
            sAudioManager_GetDevicesForAttributes_Method.setAccessible(true);
        }
        List<Object> listAudioDeviceAttributes = (List<Object>) sAudioManager_GetDevicesForAttributes_Method.invoke(audioManager, audioAttributes);
        if (listAudioDeviceAttributes == null || listAudioDeviceAttributes.isEmpty()) {
            return AudioDeviceInfo.TYPE_UNKNOWN;
        }
        Object audioDeviceAttributes = listAudioDeviceAttributes.get(0);
        if (sAudioDeviceAttributes_getType_Method == null) {
            Class audioDeviceAttributesClass = Class.forName("android.media.AudioDeviceAttributes");
            sAudioDeviceAttributes_getType_Method = audioDeviceAttributesClass.getMethod("getType");
            sAudioDeviceAttributes_getType_Method.setAccessible(true);
        }
        return (int) sAudioDeviceAttributes_getType_Method.invoke(audioDeviceAttributes);
    }

    public static int getActiveAudioRouteType_S(AudioManager audioManager, AudioAttributes audioAttributes) {
        try {
            return getDevicesForAttributesReflect(audioManager, audioAttributes);
        } catch (Exception e) {
            return AudioDeviceInfo.TYPE_UNKNOWN;
        }
    }

    public static int getActiveAudioRouteType_T(AudioManager audioManager, AudioAttributes audioAttributes) {
        try {
            List<AudioDeviceInfo> audioDeviceInfos = audioManager.getAudioDevicesForAttributes(audioAttributes);
            if (audioDeviceInfos == null || audioDeviceInfos.isEmpty()) {
                return AudioDeviceInfo.TYPE_UNKNOWN;
            }
            return audioDeviceInfos.get(0).getType();
        } catch (Exception e) {
        }
        return AudioDeviceInfo.TYPE_UNKNOWN;
    }

    /**
     * Wired and USB headsets count as the phone itself, so Bluetooth devices are deselected while
     * media routes to them.
     */
    private static boolean shouldSelectSelf(int selfDeviceType) {
        switch (selfDeviceType) {
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                return true;
            default:
                return false;
        }
    }

}
