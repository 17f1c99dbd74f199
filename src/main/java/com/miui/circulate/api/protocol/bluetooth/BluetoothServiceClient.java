/*
 * Discovers paired Bluetooth audio and wearable devices and reports them as circulate services
 * under protocol id 524288. init opens A2DP, headset and LE audio profile proxies and registers a
 * broadcast receiver. Once A2DP plus headset or LE audio are connected, the client becomes
 * available and a delayed full refresh is queued. Each received broadcast becomes a message on a
 * dedicated handler thread, where refreshBluetoothDevice compares bonded, connected devices with
 * the cache in BluetoothDeviceManager2 and reports found, updated and lost services through
 * mCallback. mCurrentBtAddress and pendantBtMac keep the active device and the headset attached to
 * the local device between refreshes, and hold placeholder addresses when there is none.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothLeAudio;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.ClientImplBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import app.lookup.KeywordLookupKt;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.manager.DeviceManager;
import device.task.TaskRecord;
import session.DeviceLevelUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered through AutoService as a CirculateClient implementation, so it can be found by
 * service lookup instead of being constructed directly.
 */
@AutoService(CirculateClient.class)
public class BluetoothServiceClient extends ClientImplBase {


    /**
     * The action strings are written out as literals and matched against incoming intents with
     * TextUtils.equals in BluetoothStateReceiver.
     */
    private static final String BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED =
            "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED";
    private static final String BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.action.LE_AUDIO_ACTIVE_DEVICE_CHANGED";

    public static final String BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED =
           "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED";

    /**
     * Custom broadcast that carries a device and its new type under KEY_BLUETOOTH_DEVICE_NEW_TYPE;
     * the receiver turns it into a per-device type update message.
     */
    private static final String ACTION_BLUETOOTH_TYPE_CHANGED = "Bluetooth.ACTION.TYPE_CHANGED";
    private static final String KEY_BLUETOOTH_DEVICE_NEW_TYPE = "device_new_type";

    /**
     * Type codes read from the type column of the device-type provider or from the type-changed
     * broadcast. convertDeviceType maps each one to a circulate type string, and IGNORE or any
     * unlisted value falls back to getBluetoothTypeNative.
     */
    public static final int DEVICE_TYPE_IGNORE = 0;
    public static final int DEVICE_TYPE_OTHER = 10;
    public static final int DEVICE_TYPE_HEADSET = 11;
    public static final int DEVICE_TYPE_SPEAKER = 12;
    public static final int DEVICE_TYPE_CARKIT = 13;
    public static final int DEVICE_TYPE_HEARING_AID = 14;
    public static final int DEVICE_TYPE_FOR_WATCH = 15;

    private static final String TAG = "BluetoothServiceClient";
    /**
     * Base URI of the device-type provider; getDeviceType appends the encoded MAC address and
     * reads the type column of the first row.
     */
    private static final String CONTENT_BLUETOOTH_URI = "content://com.android.bluetooth.btservice.BluetoothDeviceTypeProvider/btdevicetype/";

    /**
     * Placeholder meaning no active device is known; stopDiscovery and updateActiveBt restore it,
     * and isActive compares addresses against whatever is stored.
     */
    private static final String DEFAULT_ACTIVE_BTMAC = "aa:aa:aa:aa:aa:aa";
    /**
     * Placeholder meaning no headset is attached to the local device; refreshBluetoothDevice skips
     * the pendant check while pendantBtMac equals it.
     */
    private static final String DEFAULT_PENDANT_BTMAC = "bb:bb:bb:bb:bb:bb";

    private BluetoothServiceController mServiceController;

    /**
     * Guards startDiscovery and stopDiscovery with compareAndSet, so a second start returns early
     * until a stop resets the flag.
     */
    protected AtomicBoolean mDiscovery = new AtomicBoolean(false);

    //是否初始化完成
    protected AtomicBoolean mA2dpAvailable = new AtomicBoolean();
    protected AtomicBoolean mHeadsetAvailable = new AtomicBoolean();
    protected AtomicBoolean mLeAudioAvailable = new AtomicBoolean();

    /**
     * Profile proxies set and cleared by ProfileServiceListener. mA2dp is read by
     * isA2dpConnectedDevice, mHeadset and mLeAudio by updateActiveBt, and unInit closes whichever
     * are non-null.
     */
    private BluetoothA2dp mA2dp = null;
    private BluetoothHeadset mHeadset = null;
    private BluetoothLeAudio mLeAudio = null;


    private final BluetoothStateReceiver mReceiver = new BluetoothStateReceiver();
    /**
     * Address of the current active audio device, written by updateActiveBt on the handler thread
     * and by stopDiscovery; volatile so isActive sees the latest write from either thread.
     */
    private volatile String mCurrentBtAddress = DEFAULT_ACTIVE_BTMAC;
    /**
     * Address of the active Mi headset that onDeviceFound reports as a service of the local
     * device. refreshBluetoothDevice reports that service lost and restores the placeholder once
     * the headset stops being active.
     */
    private String pendantBtMac = DEFAULT_PENDANT_BTMAC;
    /**
     * First LE audio active device. updateActiveBt sets it only when the headset profile reports
     * no active device, and refreshBluetoothDevice puts it first in the active list.
     */
    private volatile BluetoothDevice mLeadAudioActiveDevice = null;

    private HandlerThread mBluetoothHandlerThread;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothMessageHandler mHandler;
    /**
     * Set by init and cleared at the end of unInit, so a repeated init does not start a second
     * handler thread or register the receiver twice.
     */
    private final AtomicBoolean mActiveInitialized = new AtomicBoolean(false);
    private SoundClassifyManager mXiaoMiSoundClassifyUtils;

    @Override
    public void clientInstall(Context context, CirculateEventListener listener, String filterId) {
        CirculateLog.logInfoConditional(TAG, true ,"clientInstall");
        super.clientInstall(context, listener, filterId);
        // Creates the controller returned by getServiceController; it exists from install onward,
        // but getServiceController refuses it until the client is available.
        mServiceController = new BluetoothServiceController(mContext);
    }

    @Override
    public int getClientType() {
        // Protocol id 524288 is the same key passed to every EvreVikInfo.build, deviceInfo.find
        // and callback in this class.
        return 524288;
    }

    @Override
    public ServiceController getServiceController(int protocol) throws AppException {
        // Availability is set only after the needed profile proxies connect, so callers must wait
        // for that after init.
        if (!isAvailable()) {
            throw new AppException("getServiceController error, client not available, please init first");
        }
        return mServiceController;
    }

    private MxBluetoothManager mxBluetoothManager;
    //特殊设备,用于获取airpods的DeviceId
    private MxBluetoothManager mxAirpodsBluetoothManager;


    @Override
    @SuppressLint("WrongConstant")

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void init() {

        CirculateLog.logDebug(TAG, "start init");
        // Success is reported before the re-entry guard, so a repeated init still reports success
        // while skipping all further setup.
        mCallback.onInitSuccess(524288);

        if (!mActiveInitialized.compareAndSet(false, true)) {
            CirculateLog.logDebug(TAG, "initializing, return");
            return;
        }

        // All refresh work runs on this thread's looper, so refreshes run one at a time and never
        // on the caller's or the receiver's thread.
        mBluetoothHandlerThread = new HandlerThread("BluetoothHT");
        mBluetoothHandlerThread.start();
        mHandler = new BluetoothMessageHandler(mBluetoothHandlerThread.getLooper(), this);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // One listener serves all three profiles. The proxies arrive asynchronously in
        // onServiceConnected, and that callback is what eventually makes the client available.
        ProfileServiceListener profileServiceListener = new ProfileServiceListener();
        mBluetoothAdapter.getProfileProxy(mContext, profileServiceListener, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(mContext, profileServiceListener, BluetoothProfile.HEADSET);
        mBluetoothAdapter.getProfileProxy(mContext, profileServiceListener, BluetoothProfile.LE_AUDIO);

        // These two objects back the device-kind checks in getDeviceType; when either is null, the
        // checks that depend on it return false.
        mxBluetoothManager = MxBluetoothManager.getInstanceForIsMiTWS(mContext);
        mXiaoMiSoundClassifyUtils = SoundClassifyManager.getInstance(mContext);

        try {
            // Connection and active-device actions trigger a full refresh, the type-changed action
            // triggers a per-device type update, and the remaining actions (bond, adapter state,
            // wired headset plug) trigger a quick refresh that only prunes stale entries.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction(ACTION_BLUETOOTH_TYPE_CHANGED);
            intentFilter.addAction(BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED);
            // Registered as exported so broadcasts sent from other processes are delivered. A
            // failure is only logged, and the client then gets no broadcast-driven refreshes.
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            CirculateLog.logError(TAG, "register receiver failed", e);
        }
    }


    @Override
    public void release() {
        // Only clears availability; the handler thread, profile proxies and receiver stay in place
        // until unInit.
        setAvailable(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private boolean isA2dpConnectedDevice(BluetoothDevice macAddress) {
        try {
            // A null device or one with an empty address counts as not connected.
            if (macAddress == null || macAddress.getAddress().isEmpty()) {
                return false;
            }
            // getConnectedDevices is called again for every check and every loop step, and the
            // address is compared against each entry in turn. Any exception is logged and treated
            // as not connected.
            if (mA2dp == null || mA2dp.getConnectedDevices() == null || !(mA2dp.getConnectedDevices().size() > 0)) {
                return false;
            }
            for (int i = 0; i < mA2dp.getConnectedDevices().size(); i++) {
                if (macAddress.getAddress().equals(mA2dp.getConnectedDevices().get(i).getAddress())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            CirculateLog.logError(TAG, "error to check ", e);
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public String getBluetoothTypeNative(BluetoothDevice bluetoothDevice) {
        // Classifies a device by its Bluetooth class. A null device, a missing class, a
        // SecurityException or any class value that matches no case gives Sound.
        if (bluetoothDevice == null) {
            return "Sound";
        }
        try {
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            if (bluetoothClass == null) {
                return "Sound";
            }
            // The full device class is matched as exact values: 1028 and 1048 give btHeadset, 1796
            // gives btWatch.
            int majorDeviceClass = bluetoothClass.getDeviceClass();
            CirculateLog.logDebug(TAG, String.format("deviceClass is %x", majorDeviceClass));
            switch (majorDeviceClass) {
                case 1028:
                case 1048:
                    return "btHeadset";
                case 1796:
                    return "btWatch";
            }
            return "Sound";
        } catch (SecurityException e) {
            CirculateLog.logWarning(TAG, "getBluetoothClass error: " + e.getMessage());
            return "Sound";
        }
    }

    /**
     * 将系统的蓝牙设备类型转成流转的设备类型
     */
    private String convertDeviceType(int type, BluetoothDevice device) {
        // For example, a provider type of 12 gives btSpeaker, while 0 or an unlisted value such as
        // 99 falls through to getBluetoothTypeNative.
        String mDeviceType;
        switch (type) {
            case DEVICE_TYPE_HEADSET:
                mDeviceType = "btHeadset";
                break;
            case DEVICE_TYPE_OTHER:
                mDeviceType = "btOther";
                break;
            case DEVICE_TYPE_HEARING_AID:
                mDeviceType = "btHearingAid";
                break;
            case DEVICE_TYPE_CARKIT:
                mDeviceType = "btCarKit";
                break;
            case DEVICE_TYPE_SPEAKER:
                mDeviceType = "btSpeaker";
                break;
            case DEVICE_TYPE_FOR_WATCH:
                mDeviceType = "btWatch";
                break;
            case DEVICE_TYPE_IGNORE:
            default:
                mDeviceType = getBluetoothTypeNative(device);
                CirculateLog.logWarning(TAG, "Type is ignore or default, get type from native interface: " + mDeviceType);
                break;
        }
        return mDeviceType;
    }

    /**
     * 将蓝牙设备转换成流转的设备类型
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.S)
    private String getDeviceType(BluetoothDevice device) {
        // The checks run in a fixed order and the first match wins: car, glasses, camera glasses,
        // audio glasses, Mi headset or isAirPods, sound, screen sound. Only then is the provider
        // queried, so reordering changes the result for a device that matches more than one check.
        if (MiCarHelper.isCarBluetoothDevice(device)) {
            return "AndroidCar";
        }
        String deviceType;
        if (isGlasses(device)) {
            return "glasses";
        } else if (isCameraGlasses(device)) {
            return "CameraGlasses";
        } else if (isCirculateAudioDevice(device)) {
            return "AudioGlasses";
        } else if (isMiHeadset(device) || isAirPods(device)) {
            return "Headset";
        } else if (isMiSound(device)) {
            return "Sound";
        } else if (isMiScreenSound(device)) {
            return "ScreenSound";
        } else {
            // The address is passed through Uri.encode so its colons are escaped inside the path.
            final Uri CONTENT_URL = Uri.parse(CONTENT_BLUETOOTH_URI + Uri.encode(device.getAddress()));
            // try-with-resources closes the cursor on every return path. An empty result, a
            // missing type column, a null cursor or an exception all end in
            // getBluetoothTypeNative.
            try (Cursor cursor = mContext.getContentResolver().query(CONTENT_URL, null, null, null, null)) {
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        return getBluetoothTypeNative(device);
                    } else {
                        int typeIndex = cursor.getColumnIndex("type");
                        if (typeIndex < 0) {
                            return getBluetoothTypeNative(device);
                        }
                        int type = cursor.getInt(typeIndex);
                        CirculateLog.logDebug(TAG, "get type in cursor: " + type);
                        deviceType = convertDeviceType(type, device);
                        return deviceType;
                    }
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "", e);
            }
            return getBluetoothTypeNative(device);
        }
    }

    private boolean isAirPods(BluetoothDevice device) {
        // The airpods manager is created lazily from the first device passed in and then reused
        // for every later device.
        if (mxAirpodsBluetoothManager == null) {
            mxAirpodsBluetoothManager = MxBluetoothManager.getInstanceForAirpods(mContext, device);
        }
        if (mxAirpodsBluetoothManager != null) {
            boolean isAirpods = mxAirpodsBluetoothManager.checkIsAirPods(device.getAddress());
            CirculateLog.logDebug(TAG, "bluetoothServiceClient isAirpods? " + isAirpods);
            return isAirpods;
        }
        return false;
    }

    private String getAirpodsDeviceId(BluetoothDevice device) {
        if (mxAirpodsBluetoothManager == null) {
            mxAirpodsBluetoothManager = MxBluetoothManager.getInstanceForAirpods(mContext, device);
        }
        if (mxAirpodsBluetoothManager != null) {
            // A null manager, a null state array or an array shorter than nine entries gives an
            // empty string.
            String[] airPodsState = mxAirpodsBluetoothManager.getAirPodsState(device.getAddress());
            // 第9项为deviceId
            if (airPodsState != null && airPodsState.length >= 9) {
                CirculateLog.logDebug(TAG, "getAirpodsDeviceId: " + airPodsState[8]);
                return airPodsState[8];
            }
        }
        return "";
    }

    private int getAirpodsHeadsetType(String deviceId) {
        CirculateLog.logDebug(TAG, "get airpodsHeadsetType  deviceId:" + deviceId);
        // Classifies the id with the same lookup that getHeadsetType uses for ids from the other
        // manager.
        return KeywordLookupKt.classify(deviceId);
    }

    private int getHeadsetType(BluetoothDevice device) {
        String deviceId;
        // Returns 0 when there is no manager or the manager gives no id; otherwise it returns the
        // classification of the id.
        int altMode = 0;
        if (mxBluetoothManager != null) {
            deviceId = mxBluetoothManager.getDeviceId(device);
            CirculateLog.logDebug(TAG, "check circulate glasses:" + deviceId);
            if (deviceId != null) {
                altMode = KeywordLookupKt.classify(deviceId);
            }
        }
        return altMode;
    }

    @RequiresApi(Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private boolean isCameraGlasses(BluetoothDevice device) {
        // Each id-based check asks the manager for the device id again, so one getDeviceType call
        // can query the same id several times.
        if (mxBluetoothManager != null) {
            String deviceId = mxBluetoothManager.getDeviceId(device);
            CirculateLog.logDebug(TAG, "check isCameraGlasses: " + device.getName() + ": " + deviceId);
            if (deviceId != null && KeywordLookupKt.isCameraGlassesId(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isCirculateGlasses(BluetoothDevice device) {
        String deviceId = null;
        if (mxBluetoothManager != null) {
            deviceId = mxBluetoothManager.getDeviceId(device);
            CirculateLog.logDebug(TAG, "check circulate glasses:" + deviceId);
            if (deviceId != null) {
                if (KeywordLookupKt.isCirculateGlassesId(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCirculateDevice(BluetoothDevice device) {
        // Used by checkDuplicateWithHeadset; a Mi headset or circulate glasses both qualify.
        if (isMiHeadset(device) || isCirculateGlasses(device)) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private boolean isGlasses(BluetoothDevice device) {
        String deviceId = null;
        if (mxBluetoothManager != null) {
            deviceId = mxBluetoothManager.getDeviceId(device);
            CirculateLog.logDebug(TAG, device.getName() + ": " + deviceId);
            if (deviceId != null && KeywordLookupKt.isGlassesId(deviceId)) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private boolean isCirculateAudioDevice(BluetoothDevice device) {
        String deviceId = null;
        if (mxBluetoothManager != null) {
            deviceId = mxBluetoothManager.getDeviceId(device);
            CirculateLog.logDebug(TAG, "check is audio glasses:" + device.getName() + ": " + deviceId);
            if (deviceId != null && KeywordLookupKt.isAudioGlassesId(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMiSound(BluetoothDevice device) {
        if (mXiaoMiSoundClassifyUtils == null) {
            return false;
        }
        return mXiaoMiSoundClassifyUtils.isSound(device.getAddress());
    }

    private boolean isMiScreenSound(BluetoothDevice device) {
        if (mXiaoMiSoundClassifyUtils == null) {
            return false;
        }
        return mXiaoMiSoundClassifyUtils.isScreenSound(device.getAddress());
    }

    private boolean isMiHeadset(BluetoothDevice device) {
        if (mxBluetoothManager == null) {
            CirculateLog.logVerbose(TAG, "mxBluetoothManager is null");
            return false;
        }
        // Only a result of exactly 1 counts as a Mi headset; any other value, and a null manager,
        // give false.
        return mxBluetoothManager.checkIsMiTWS(device) == 1;
    }


    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void onDeviceFound(BluetoothDevice device) {
        // An active Mi headset is reported as a service attached to the local device instead of as
        // a device of its own, with connectState 2. pendantBtMac records it so a later refresh can
        // report that service lost.
        if (isMiHeadset(device) && isActive(device.getAddress())) {
            CirculateLog.logDebug(TAG, "onDeviceFound is Mi&Active Headset" + ":" + CirculateLog.sanitize(device.getAddress()));
            this.pendantBtMac = device.getAddress();
            CirculateDeviceInfo deviceInfo = ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice();
            EvreVikInfo evreVik = EvreVikInfo.build(524288);
            evreVik.deviceType = "Headset";

            evreVik.deviceId = device.getAddress();
            evreVik.serviceId = device.getAlias();
            evreVik.connectState = 2;
            evreVik.setHeadsetType(getHeadsetType(device));
            deviceInfo.circulateServices.add( evreVik);
            // Recording the device in BluetoothDeviceManager2 makes the next full refresh send it
            // through onDeviceUpdate instead of reporting it as found again.
            BluetoothDeviceManager2.getInstance().addDevice(device);
            mCallback.onServiceFound(524288, deviceInfo,  evreVik);
        } else {
            CirculateLog.logDebug(TAG, "onDeviceFound is normal device:" + CirculateLog.sanitize(device.getAddress()));
            // Any other device becomes its own CirculateDeviceInfo keyed by its MAC address, with
            // its type from getDeviceType and its MAC and model stored in deviceProperties.
            CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
            deviceInfo.id = device.getAddress();
            deviceInfo.idHash = device.getAddress();
            deviceInfo.devicesName = device.getAlias();
            deviceInfo.devicesType = getDeviceType(device);
            CirculateLog.logDebug(TAG, "devicesName:" + deviceInfo.devicesName + ", devicesType:" + deviceInfo.devicesType
                    + ", isActive:" + isActive(device.getAddress()) +
                    "DeviceModel: " + DeviceModelUtils.getModelName(mXiaoMiSoundClassifyUtils, device.getAddress(), deviceInfo.devicesType));
            deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                    .putString("bluetooth_mac", device.getAddress())
                    .putString("device_model", DeviceModelUtils.getModelName(mXiaoMiSoundClassifyUtils, device.getAddress(), deviceInfo.devicesType))
                    .build();
            EvreVikInfo evreVik = EvreVikInfo.build(524288);
            evreVik.deviceType = deviceInfo.devicesType;
            // A headset type is set only for devices classified as Headset, for example through
            // isMiHeadset or isAirPods in getDeviceType.
            if ("Headset".equals(evreVik.deviceType)) {
                int headsetType = getHeadsetType(device);
                evreVik.setHeadsetType(headsetType);
            }
            evreVik.deviceId = device.getAddress();
            evreVik.serviceId = device.getAlias();
            // 2 marks the currently active device and 0 any other connected device; onDeviceUpdate
            // switches between the two values later.
            evreVik.connectState = isActive(device.getAddress()) ? 2 : 0;
            deviceInfo.circulateServices.add( evreVik);
            BluetoothDeviceManager2.getInstance().addDevice(device);
            mCallback.onServiceFound(524288, deviceInfo, evreVik);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void onDeviceUpdate(BluetoothDevice device) {
        int discovered = 0;
        // Only devices already known to CirculateDeviceManager that have a protocol 524288 service
        // are updated; any other device is ignored.
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(device.getAddress());
        if (deviceInfo != null) {
            EvreVikInfo evreVik = deviceInfo.find(524288);
            if (evreVik != null) {
                boolean cacheActive = evreVik.connectState == 2;
                boolean isActive = TextUtils.equals(device.getAddress(), mCurrentBtAddress);
                CirculateLog.logDebug(TAG, "devicesName:" + deviceInfo.devicesName + ", devicesType:" + deviceInfo.devicesType
                        + ", cacheActive:" + cacheActive + ", isActive:" + isActive);
                // A callback fires only when the active state actually changes. For example, a
                // cached state of 2 while mCurrentBtAddress now holds another address sets the
                // state to 0 and reports 0.
                if (cacheActive != isActive) {
                    discovered = isActive ? 2 : 0;
                    evreVik.connectState = discovered;
                    int state = isActive ? 2 : 0;
                    mCallback.onConnectStateChange(state, deviceInfo, evreVik);
                }
            }
        }
    }

    /**
     * Returns true to leave an A2DP device out of the active list. On smart-hub-lite devices
     * isAirPods devices are kept, and elsewhere they are always left out. An active circulate
     * device is left out only when its manager id passes hasName, and every other device is kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private boolean checkDuplicateWithHeadset(BluetoothDevice device) {
        CirculateLog.logDebug(TAG, "isActive :" + isActive(device.getAddress()));
        if (DeviceLevelUtil.isSmartHubLite() && isAirPods(device)) {
            return false;
        }
        if (isAirPods(device)) {
            return true;
        }
        if (!DeviceLevelUtil.isSmartHubLite() && isActive(device.getAddress()) && isCirculateDevice(device)) {
            String deviceId = null;
            if (mxBluetoothManager != null) {
                deviceId = mxBluetoothManager.getDeviceId(device);
                CirculateLog.logDebug(TAG, device.getName() + ": " + deviceId);
                if (deviceId != null && KeywordLookupKt.hasName(deviceId)) {
                    return true;
                }
            }
            return false;
        }
        CirculateLog.logDebug(TAG, device.getName() + " needs to report");
        return false;
    }

    /**
     * 根据已配对且已连接的设备刷新缓存的蓝牙设备
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void refreshBluetoothDevice(boolean pairing) {
        // Only a full refresh reads the active device again; a quick refresh works with the last
        // known mCurrentBtAddress.
        if (pairing) {
            updateActiveBt();
            CirculateLog.logDebug(TAG, "updateActiveBt:" + CirculateLog.sanitize(mCurrentBtAddress));
        }
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        // With no bonded set, every cached device still known to CirculateDeviceManager is
        // reported lost, while the cache itself is left unchanged.
        if (bondedDevices == null) {
            CirculateLog.logVerbose(TAG, "bonded is null");
            BluetoothDeviceManager2.getInstance().getDevices().forEach((s, bluetoothDevice) -> {
                CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(s);
                if (deviceInfo != null) {
                    mCallback.onServiceLost(524288, deviceInfo, deviceInfo.find(524288));
                }
            });
            return;
        }
        CirculateLog.logDebug(TAG, "refreshBluetoothDevice size:" + bondedDevices.size());

        // The active list holds the LE audio active device if there is one, plus each bonded
        // device that A2DP reports connected and checkDuplicateWithHeadset keeps.
        List<BluetoothDevice> activeDevices = new ArrayList<>();
        if (mLeadAudioActiveDevice != null) {
            activeDevices.add(mLeadAudioActiveDevice);
        }

        for (BluetoothDevice leadActiveDevice : bondedDevices) {
            if (isA2dpConnectedDevice(leadActiveDevice)) {
                CirculateLog.logDebug(TAG, "A2dp device:" + leadActiveDevice.getName() + ", alias: " + leadActiveDevice.getAlias());
                if (!checkDuplicateWithHeadset(leadActiveDevice)) {
                    activeDevices.add(leadActiveDevice);
                }
            }
            CirculateLog.logDebug(TAG, "device:" + leadActiveDevice.getName() + ", alias: " + leadActiveDevice.getAlias());
        }

        // The pendant headset is reported lost from the local device as soon as it stops being
        // active, and the placeholder is restored so this happens only once.
        if (!TextUtils.equals(DEFAULT_PENDANT_BTMAC, pendantBtMac) && !isActive(pendantBtMac)) {
            CirculateLog.logDebug(TAG, "pendant is not active " + CirculateLog.sanitize(pendantBtMac));
            BluetoothDeviceManager2.getInstance().removeDevice(pendantBtMac);
            pendantBtMac = DEFAULT_PENDANT_BTMAC;
            mCallback.onServiceLost(524288, ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice(), ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice().find(524288));
        }

        // Cached devices missing from the active list are removed and reported lost, and so is an
        // active Mi headset, since onDeviceFound reports that kind on the local device. Removal
        // happens only while CirculateDeviceManager still knows the address.
        BluetoothDeviceManager2.getInstance().getDevices().forEach((s, bluetoothDevice) -> {
            boolean containFlag = false;
            for (BluetoothDevice activeMac : activeDevices) {
                if (activeMac.getAddress().equals(s)) {
                    containFlag = true;
                    break;
                }
            }
            if (!containFlag || (isMiHeadset(bluetoothDevice) && isActive(s))) {
                CirculateLog.logDebug(TAG, "contain is " + containFlag + " " + CirculateLog.sanitize(s));
                if (CirculateDeviceManager.getInstance().getDevice(s) != null) {
                    CirculateLog.logDebug(TAG, "remove bt device ball");
                    BluetoothDeviceManager2.getInstance().removeDevice(s);
                    mCallback.onServiceLost(524288, CirculateDeviceManager.getInstance().getDevice(s), CirculateDeviceManager.getInstance().getDevice(s).find(524288));
                }
            }
        });

        // Only a full refresh reports additions: new addresses go through onDeviceFound and cached
        // ones through onDeviceUpdate. For example, when X becomes active and Y stays connected,
        // X's service changes to 2 and Y's to 0.
        if (pairing) {
            for (BluetoothDevice a2dpConnectedDevice : activeDevices) {
                if (!BluetoothDeviceManager2.getInstance().containsDevice(a2dpConnectedDevice.getAddress())) {
                    onDeviceFound(a2dpConnectedDevice);
                } else {
                    onDeviceUpdate(a2dpConnectedDevice);
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private void refreshBluetoothDeviceType(Bundle data) {
        // Reads the bundle built by postDeviceType; a missing device is ignored.
        BluetoothDevice bt = data.getParcelable(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
        if (bt == null) {
            Log.w(TAG, "invalid bluetooth device");
            return;
        }

        int type = data.getInt(KEY_BLUETOOTH_DEVICE_NEW_TYPE, DEVICE_TYPE_IGNORE);
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(bt.getAddress());
        // Only devices already reported under this protocol are updated.
        if (deviceInfo == null || deviceInfo.find(524288) == null) {
            Log.w(TAG, "cache not dispatch");
            return;
        }

        // Types set by the earlier device-kind checks (car, headset, glasses) are kept. A non-zero
        // type on any other device replaces devicesType and triggers onServiceUpdated; for
        // example, type 13 on a Sound device changes it to btCarKit.
        if (type == DEVICE_TYPE_IGNORE || TextUtils.equals(deviceInfo.devicesType, "AndroidCar")
                || TextUtils.equals(deviceInfo.devicesType, "Headset")
                || TextUtils.equals(deviceInfo.devicesType, "glasses")) {
            Log.i(TAG, "this is a determinable device, ignore update");
        } else {
            deviceInfo.devicesType = convertDeviceType(type, bt);
            mCallback.onServiceUpdated(524288, deviceInfo, deviceInfo.find(524288));
        }
    }

    private boolean isActive(String macAddress) {
        // TextUtils.equals handles null on either side, so a null address is never active.
        return TextUtils.equals(macAddress, mCurrentBtAddress);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public void startDiscovery(@NonNull TaskRecord record, @Nullable Executor executor) throws AppException {

        {
            // compareAndSet lets only one start go ahead until stopDiscovery resets the flag.
            boolean result = mDiscovery.compareAndSet(false, true);
            CirculateLog.logDebugConditional(TAG, true, "startDiscovery: " + isAvailable() + ", " + record.flags + ", " + result);

            if (! isAvailable() || !result) {
                return;
            }

            if (mCallback != null) {
                // Cached devices are replayed to the callback at once, then a full refresh on the
                // handler thread reconciles them with the current Bluetooth state.
                List<CirculateDeviceInfo> devices = CirculateDeviceManager.getInstance().getDevicesByProtocol(524288);
                for (CirculateDeviceInfo deviceInfo : devices) {
                    EvreVikInfo evreVikInfo = deviceInfo.find(524288);
                    if (evreVikInfo != null) {
                        mCallback.onServiceFound(524288, deviceInfo, evreVikInfo);
                    }
                }

                mHandler.postFullRefresh();
            }
        }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void stopDiscovery(TaskRecord record, boolean needRemove) throws AppException {
        boolean result = mDiscovery.compareAndSet(true, false);
        CirculateLog.logDebugConditional(TAG, true, "stopDiscovery: " + isAvailable() + "," + result);
        // Resetting both addresses makes the next full refresh find the active device and the
        // pendant headset from scratch.
        mCurrentBtAddress = DEFAULT_ACTIVE_BTMAC;
        pendantBtMac = DEFAULT_PENDANT_BTMAC;
        // With needRemove, both this protocol's entries in the shared device registry and the
        // local cache are cleared, so the next start reports every device through onDeviceFound
        // again.
        if (needRemove) {
            CirculateDeviceManager.getInstance().clearProtocolDevices(524288, false);
            BluetoothDeviceManager2.getInstance().clearDevices();
        }
    }

    @Override
    public void unInit() {
        CirculateLog.logDebug(TAG, "unInit");


        if (mBluetoothHandlerThread != null) {
            // quitSafely lets messages that are already due finish and drops those scheduled
            // later, such as a pending delayed refresh.
            mBluetoothHandlerThread.quitSafely();
            mBluetoothHandlerThread = null;
        }

        if (mBluetoothAdapter != null) {
            if (mA2dp != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            }
            if (mHeadset != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            }
            if (mLeAudio != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.LE_AUDIO, mLeAudio);
            }
        }
        if (mxBluetoothManager != null) {
            mxBluetoothManager.clear();
        }
        // The flag is cleared last, so a later init can run its full setup again.
        mContext.unregisterReceiver(mReceiver);
        mActiveInitialized.set(false);
    }


    /**
     * Holds the client weakly so queued messages do not keep it alive; once the client is
     * collected, handleMessage drops each message.
     */
    private static class BluetoothMessageHandler extends Handler {
        /**
         * Each post first removes pending messages of its own kind, so a burst of broadcasts
         * collapses into one pending refresh per kind.
         */
        private static final int MSG_FULL_REFRESH_BLUETOOTH = 1;
        private static final int MSG_QUICK_REFRESH_BLUETOOTH = 2;
        private static final int MSG_REFRESH_DEVICE_TYPE = 3;

        private final WeakReference clientRef;

        public BluetoothMessageHandler(Looper looper, BluetoothServiceClient client) {
            super(looper);
            this.clientRef = new WeakReference(client);
        }

        /**
         * Replaces any pending full refresh with one due 500 ms later; a later postFullRefresh
         * removes it again and runs at once.
         */
        public void postFullRefreshDelayed() {
            removeMessages(MSG_FULL_REFRESH_BLUETOOTH);
            sendMessageDelayed(obtainMessage(MSG_FULL_REFRESH_BLUETOOTH), 500);
        }

        public void postFullRefresh() {
            removeMessages(MSG_FULL_REFRESH_BLUETOOTH);
            sendMessage(obtainMessage(MSG_FULL_REFRESH_BLUETOOTH));
        }

        public void postDeviceType(BluetoothDevice device, int newType) {
            // The interned address string is the message object, so removeMessages drops only an
            // earlier pending type change for the same device. A null device uses the empty string
            // and ends up ignored by refreshBluetoothDeviceType.
            String token = (device != null ? device.getAddress() : "").intern();
            removeMessages(MSG_REFRESH_DEVICE_TYPE, token);
            Message msg = obtainMessage(MSG_REFRESH_DEVICE_TYPE, token);
            Bundle bundle = new Bundle();

            bundle.putInt(KEY_BLUETOOTH_DEVICE_NEW_TYPE, newType);
            bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);

            msg.setData(bundle);

            sendMessage(msg);
        }

        public void postQuickRefresh() {
            removeMessages(MSG_QUICK_REFRESH_BLUETOOTH);
            sendMessage(obtainMessage(MSG_QUICK_REFRESH_BLUETOOTH));
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothServiceClient client = (BluetoothServiceClient) clientRef.get();
            if (client == null) {
                return;
            }
            // Any exception from a refresh is caught and logged instead of propagating out of the
            // looper.
            try {
                switch (msg.what) {
                    case MSG_QUICK_REFRESH_BLUETOOTH: {
                        client.refreshBluetoothDevice(false);
                        break;
                    }
                    case MSG_FULL_REFRESH_BLUETOOTH: {
                        client.refreshBluetoothDevice(true);
                        break;
                    }
                    case MSG_REFRESH_DEVICE_TYPE : {
                        client.refreshBluetoothDeviceType(msg.getData());
                        break;
                    }
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "", e);
            }
        }
    }


    /**
     * Finds the active device through reflection: first the headset profile's getActiveDevice,
     * then the first entry of LE audio's getActiveDevices, but only when the headset reports none.
     * mLeadAudioActiveDevice is set only in that LE audio case. With no headset proxy, or on any
     * exception, the address falls back to the placeholder.
     */
    private void updateActiveBt() {
        try {
            if (mHeadset != null) {
                Class<?> b_headset = Class.forName("android.bluetooth.BluetoothHeadset");
                Method getActiveDevice = b_headset.getMethod("getActiveDevice");
                getActiveDevice.setAccessible(true);
                BluetoothDevice bluetoothDevice = (BluetoothDevice) getActiveDevice.invoke(mHeadset);
                if (bluetoothDevice == null && mLeAudio != null) {
                    Class<?> b_le_audio = Class.forName("android.bluetooth.BluetoothLeAudio");
                    Method getActiveDevices = b_le_audio.getMethod("getActiveDevices");
                    getActiveDevices.setAccessible(true);
                    List<?> activeDevices = (List<?>) getActiveDevices.invoke(mLeAudio);
                    if (activeDevices != null && !activeDevices.isEmpty()) {
                        bluetoothDevice = (BluetoothDevice) activeDevices.get(0);
                        synchronized (this) {
                            mLeadAudioActiveDevice = bluetoothDevice;
                        }
                    } else {
                        mLeadAudioActiveDevice = null;
                    }
                } else {
                    mLeadAudioActiveDevice = null;
                }

                // For example, if the headset returns null and LE audio returns [D], both
                // mLeadAudioActiveDevice and mCurrentBtAddress become D.
                synchronized (this) {
                    if (bluetoothDevice != null) {
                        mCurrentBtAddress = bluetoothDevice.getAddress();
                    } else {
                        mCurrentBtAddress = DEFAULT_ACTIVE_BTMAC;
                    }
                }
            } else {
                mLeadAudioActiveDevice = null;
                mCurrentBtAddress = DEFAULT_ACTIVE_BTMAC;
            }
        } catch (Exception e) {
            mCurrentBtAddress = DEFAULT_ACTIVE_BTMAC;
            e.printStackTrace();
        }
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {

        @Override

        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread of the registering context and only posts messages, leaving
            // all Bluetooth queries to the handler thread.
            if (intent == null) {
                return;
            }

            CirculateLog.logDebug(TAG, "action:" + intent.getAction());
            if (TextUtils.equals(BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED, intent.getAction())
                    || TextUtils.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, intent.getAction())
                    || TextUtils.equals(BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED, intent.getAction())
                    || TextUtils.equals(BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED, intent.getAction())) {
                mHandler.postFullRefresh();
            } else if (TextUtils.equals(ACTION_BLUETOOTH_TYPE_CHANGED, intent.getAction())) {
                // The device and its new type come from the intent extras; a missing type defaults
                // to DEVICE_TYPE_IGNORE, which refreshBluetoothDeviceType skips.
                mHandler.postDeviceType(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class), intent.getIntExtra(KEY_BLUETOOTH_DEVICE_NEW_TYPE, DEVICE_TYPE_IGNORE));
            } else {
                // Bond, adapter-state and wired-headset changes land here and only prune the
                // cache.
                mHandler.postQuickRefresh();
            }
        }
    }

    private class ProfileServiceListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                CirculateLog.logInfo(TAG, "onServiceConnected");

                if (profile == BluetoothProfile.A2DP) {
                    CirculateLog.logDebug(TAG, "A2dp connect");
                    mA2dp = (BluetoothA2dp) proxy;
                    mA2dpAvailable.set(true);
                }

                if (profile == BluetoothProfile.HEADSET) {
                    CirculateLog.logDebug(TAG, "HEADSET connect");
                    mHeadset = (BluetoothHeadset) proxy;
                    mHeadsetAvailable.set(true);
                }

                if(profile == BluetoothProfile.LE_AUDIO) {
                    CirculateLog.logDebug(TAG, "LE_AUDIO connect");
                    mLeAudio = (BluetoothLeAudio) proxy;
                    mLeAudioAvailable.set(true);
                }

                // Availability needs A2DP plus either headset or LE audio. For example, A2DP
                // followed by LE audio makes the client available on the second callback, while
                // A2DP alone never does. Each qualifying callback queues the delayed refresh, and
                // callbacks close together collapse into one refresh.
                if (mA2dpAvailable.get() && (mHeadsetAvailable.get() || mLeAudioAvailable.get())) {
                    setAvailable(true);
                    mHandler.postFullRefreshDelayed();
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "onServiceConnected ", e);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            try {

                CirculateLog.logInfo(TAG, "onServiceDisconnected");
                if (profile == BluetoothProfile.A2DP) {
                    CirculateLog.logDebug(TAG, "A2DP disconnect");
                    mA2dp = null;
                    mA2dpAvailable.set(false);
                }

                if (profile == BluetoothProfile.HEADSET) {
                    CirculateLog.logDebug(TAG, "HEADSET disconnect");
                    mHeadset = null;
                    mHeadsetAvailable.set(false);
                }

                if(profile == BluetoothProfile.LE_AUDIO){
                    CirculateLog.logDebug(TAG, "LeAudio disconnect");
                    mLeAudio = null;
                    mLeAudioAvailable.set(false);
                }
                // Losing any one profile marks the client unavailable, even if the remaining
                // proxies would still meet the condition used in onServiceConnected.
                setAvailable(false);
            } catch (Exception e) {
                CirculateLog.logError(TAG, "error service disconnected ", e);
            }
        }
    }
}
