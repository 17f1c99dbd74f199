/*
 * Exposes headset features to apps by implementing IMxBluetoothManager on top of two paths: direct
 * device commands sent through ConnectManager and MmaCommandTools, and two system services (the
 * headset service and the nearby API service) bound by intent, plus an LE Audio profile proxy.
 * Commands return at once, and their results come back later through the MmaInterfaces object
 * `callbacks`. That object caches ANC modes per address in mAncStateMap and passes each event to
 * every registered IMiaoXiangCallback. registerCallback binds the services, registers a device-id
 * broadcast receiver and adds the callback on a handler thread. unregisterCallback removes the
 * callback and then releases all of these through clear(). getInstance keeps one shared instance,
 * while getInstanceForIsMiTWS builds a separate instance that only binds the headset service.
 */
package com.xiaomi.mxbluetoothsdk.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.bluetooth.ble.app.IMiuiHeadsetCallback;
import com.android.bluetooth.ble.app.IMiuiHeadsetService;
import com.android.bluetooth.ble.app.IMiuiNearbyApiService;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.mxbluetoothsdk.control.ConnectManager;
import com.xiaomi.mxbluetoothsdk.control.Constant;
import com.xiaomi.mxbluetoothsdk.control.MmaCommandTools;
import com.xiaomi.mxbluetoothsdk.control.MmaInterfaces;
import com.xiaomi.mxbluetoothsdk.manager.IMiaoXiangCallback;
import com.xiaomi.mxbluetoothsdk.manager.IMxBluetoothManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds two kinds of state: command plumbing (ConnectManager, MmaCommandTools, handler thread,
 * callback set) and service binders set asynchronously by ServiceConnection callbacks. The
 * plumbing is null on instances built with onlyBindService, so the public methods check it before
 * use.
 */
public class MxBluetoothService implements IMxBluetoothManager {
    private static String TAG = "MiaoXiang MxBluetoothService";
    /**
     * Error codes returned only by checkIsMiTWS and isSupportAudioSwitch. They sit beside
     * RESULT_SUCCESS_TRUE (1) and RESULT_SUCCESS_FALSE (0), and those methods also use -1, so
     * callers must compare against exact values rather than treat non-zero as success.
     */
    private final static int RESULT_ERROR_INVALID_PARAMETER = 2;
    private final static int RESULT_ERROR_BLUETOOTH_OFF = 3;
    private final static int RESULT_ERROR_SERVICE_NOT_BIND = 4;
    /**
     * Used as a prefix of the global settings key read in switchToHeadsetActivity; for a value of
     * 0 the key becomes "0#bt_plugin_settings_qigsaw".
     */
    private final static int PROC_USER_ID = android.os.Process.myUserHandle().hashCode();
    private final static String SETTINGS_QIGSAW_VERSION = "bt_plugin_settings_qigsaw";
    /**
     * Command code passed to setCommonCommand together with the plugin version; a reply of exactly
     * "true" switches the headset settings intent to its plugin action.
     */
    private final static int GET_PLUGIN_SUPPORT = 0x78;


    /**
     * 普通接口mode：关闭ANC、开启ANC
     */
    private static final int MODE_ANC_CLOSE = 0x00;
    /**
     * Together with MODE_ANC_CLOSE and MODE_TRANSPARENT_OPEN, these are the mode values handed to
     * tryToSetAncMode by closeAnc, openAnc and openTransparent.
     */
    private static final int MODE_ANC_OPEN = 0x01;

    /**
     * 通透模式mode：开启通透模式
     */
    private static final int MODE_TRANSPARENT_OPEN = 0x02;

    /**
     * Command code that getWearStatus sends to the headset service's setCommonCommand with an
     * empty payload.
     */
    private static final int SET_COMMON_ANC_STATUS_CMD = 0x66;
    /**
     * Profile id given to getProfileProxy and checked in mProfileServiceListener; it matches the
     * value of BluetoothProfile.LE_AUDIO.
     */
    private static final int PROFILE_LE_AUDIO = 22;

    /**
     * Null on instances made with onlyBindService; every command method returns
     * RESULT_SUCCESS_FALSE when it is missing.
     */
    private ConnectManager mConnectManager;
    private MmaCommandTools mMmaCommandTools = null;
    private Context mContext = null;
    /**
     * The handler thread runs every change to mCallbacks in one order. clear() sets both fields to
     * null, and registerCallback rebuilds them only when both are null.
     */
    private Handler mHandler = null;
    private HandlerThread mThread;
    private BluetoothAdapter mAdapter;
    /**
     * Stays null until mConnection's onServiceConnected runs, and goes back to null on disconnect.
     * Every query that needs it returns its error value while it is null, so calls made right
     * after binding can still fail.
     */
    private IMiuiHeadsetService mBluetoothHeadsetService = null;
    /**
     * Volatile because the profile listener writes it on the framework's callback thread while
     * isLeAudio reads it on the caller's thread.
     */
    private volatile BluetoothProfile mLeAudio;
    private IMiuiNearbyApiService mMiuiNearbyApiService = null;
    /**
     * Both are created lazily by registerCallback. clear() sets deviceIdReceiver back to null so
     * that the next registerCallback registers a fresh receiver.
     */
    IntentFilter intentFilter = null;
    DeviceIdReceiver deviceIdReceiver = null;

    /**
     * Copy-on-write set: registerCallback and unregisterCallback build a new HashSet on the
     * handler thread and swap the reference. The event methods can therefore iterate a snapshot
     * without locking. Volatile makes each new reference visible to those threads. It is null on
     * onlyBindService instances.
     */
    private volatile HashSet<IMiaoXiangCallback> mCallbacks;
    /**
     * Maps a device address to the last reported ANC mode. It is written only while the device is
     * in ConnectManager's mConnectedMmaDevices and cleared on disconnect. All access goes through
     * synchronized (mAncStateMap).
     */
    private Map<String, Integer> mAncStateMap;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    private static volatile MxBluetoothService mMxBluetoothService;
    private MiuiHeadsetCallback mMiuiHeadsetCallbackCallBack = null;
    /**
     * Content provider queried by isAirPods through ContentResolver.call.
     */
    private final Uri AIRPODS_STATE_URI = Uri.parse("content://com.android.bluetooth.ble.app.headsetdata.provider/airpodsstate");

    /**
     * Result is true
     */
    private static final int RESULT_SUCCESS_TRUE = 1;

    /**
     * Result is false
     */
    private static final int RESULT_SUCCESS_FALSE = 0;

    /**
     * constructor
     *
     * @param context context
     */
    private MxBluetoothService(Context context, boolean onlyBindService) {
        // Java runs field initializers before this body, so `callbacks`, mConnection and the
        // listeners are already non-null when they are passed on below. With onlyBindService true,
        // only the headset service is bound; no command path, callback set, handler thread or LE
        // Audio proxy is created.
        Log.d(TAG, "create MxBluetoothService. context = " + context + ", onlyBindService = " + onlyBindService);
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        if (onlyBindService) {
            Log.d(TAG, "only bind service.");
            bindBluetoothHeadsetService();
        } else {
            // The stub is created before binding happens anywhere else, so mConnection can
            // register it as soon as the headset service connects.
            mMiuiHeadsetCallbackCallBack = new MiuiHeadsetCallback(this);
            mConnectManager = new ConnectManager(context, callbacks);
            mMmaCommandTools = new MmaCommandTools(mConnectManager.getBluetoothEngineImpl(), callbacks, context);
            mCallbacks = new HashSet<IMiaoXiangCallback>();
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
            mAncStateMap = new HashMap<String, Integer>();
            // Asynchronous request: mLeAudio stays null, and isLeAudio returns false, until
            // mProfileServiceListener receives the proxy.
            mAdapter.getProfileProxy(context, mProfileServiceListener, PROFILE_LE_AUDIO);
        }
    }

    /**
     * Device passed to registerCallbackDevice and unregister on the headset service. It is
     * overwritten by every getInstance(context, device) call, so the latest caller decides which
     * device later registrations use.
     */
    BluetoothDevice mDevice = null;

    /**
     * The first call builds the shared instance with the device constructor; later calls only
     * replace mDevice on the instance that already exists, whichever factory created it.
     */
    public static MxBluetoothService getInstance(Context context, BluetoothDevice device) {
        if (mMxBluetoothService == null) {
            synchronized (MxBluetoothService.class) {
                if (mMxBluetoothService == null) {
                    mMxBluetoothService = new MxBluetoothService(context, device);
                }
            }
        }
        // Runs on every call, outside the lock, so concurrent callers with different devices leave
        // whichever write comes last.
        mMxBluetoothService.mDevice = device;
        return mMxBluetoothService;
    }

    /**
     * Shares the same singleton as the device overload. If this overload creates it first, mDevice
     * stays null until a device overload sets it.
     */
    public static MxBluetoothService getInstance(Context context) {
        if (mMxBluetoothService == null) {
            synchronized (MxBluetoothService.class) {
                if (mMxBluetoothService == null) {
                    mMxBluetoothService = new MxBluetoothService(context, false);
                }
            }
        }
        return mMxBluetoothService;
    }

    /**
     * Builds a new instance on every call and does not store it in the singleton field. The
     * instance only binds the headset service, so it is meant for the service queries such as
     * isMiTWS and checkIsMiTWS; command methods return RESULT_SUCCESS_FALSE on it.
     */
    public static MxBluetoothService getInstanceForIsMiTWS(Context context) {
        Log.d(TAG, "getInstanceForIsMiTWS context = " + context);
        return new MxBluetoothService(context, true);
    }

    /**
     * Same setup as the full branch of the other constructor, with mDevice also recorded for the
     * later headset-service registration.
     */
    private MxBluetoothService(Context context, BluetoothDevice device) {
        Log.d(TAG, "create MxBluetoothService. context = " + context + ", device = " + Constant.maskDeviceAddress(device));
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mMiuiHeadsetCallbackCallBack = new MiuiHeadsetCallback(this);
        mConnectManager = new ConnectManager(context, callbacks);
        mMmaCommandTools = new MmaCommandTools(mConnectManager.getBluetoothEngineImpl(), callbacks, context);
        mCallbacks = new HashSet<IMiaoXiangCallback>();
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mAncStateMap = new HashMap<String, Integer>();
        mAdapter.getProfileProxy(context, mProfileServiceListener, PROFILE_LE_AUDIO);
        mDevice = device;
    }

    /**
     * Binder stub handed to the headset service. It holds the owning service only through a
     * WeakReference, so the remote registration does not keep that object strongly reachable; once
     * it is collected, reports are dropped.
     */
    private static class MiuiHeadsetCallback extends IMiuiHeadsetCallback.Stub {
        private WeakReference<MxBluetoothService> weakRef;

        public MiuiHeadsetCallback(MxBluetoothService service) {
            super();
            weakRef = new WeakReference<MxBluetoothService>(service);
        }

        @Override
        public void refreshStatus(String cmd, String callbackData) {//rom服务上报广播 cmd：RING_FIND_STATE_CHANGE+address callbackData:true/false
            // cmd carries the prefix followed by the device address, and callbackData is "true" or
            // "false". Any other value of callbackData counts as false.
            Log.d(TAG, "refreshStatus: address = " + Constant.maskTailAddress(cmd) + ", callbackData = " + callbackData);
            try {
                if (TextUtils.isEmpty(cmd) || !cmd.startsWith("RING_FIND_STATE_CHANGE")) {
                    return;
                }
                // Example: "RING_FIND_STATE_CHANGE" + address leaves only the address. A cmd that
                // is only the prefix leaves an empty string and is rejected below.
                String address = cmd.replace("RING_FIND_STATE_CHANGE", "");

                MxBluetoothService service = weakRef.get();
                if (TextUtils.isEmpty(address) || service == null) {
                    Log.d(TAG, "param is invalid.");
                    return;
                }
                Log.d(TAG, "refreshStatus: address = " + Constant.maskAddress(address));
                // Locks the set object currently referenced. Any exception, including a
                // RemoteException from one callback or a bad address passed to getRemoteDevice, is
                // caught by the outer handler, and delivery to the remaining callbacks stops.
                synchronized (service.mCallbacks) {
                    if (service.mCallbacks == null || service.mCallbacks.size() == 0) {
                        return;
                    }
                    boolean ringState = "true".equals(callbackData);
                    for (IMiaoXiangCallback callback : service.mCallbacks) {
                        if (callback == null || service.mAdapter == null) {
                            continue;
                        }
                        callback.onRingStateChanged(service.mAdapter.getRemoteDevice(address), ringState);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds by action within the com.xiaomi.bluetooth package. The result is asynchronous:
     * mBluetoothHeadsetService is set later in mConnection. Called from the onlyBindService
     * constructor, registerCallback, onAdapterStatus and mConnection's disconnect path.
     */
    private void bindBluetoothHeadsetService() {
        Log.d(TAG, "bindBluetoothHeadsetService mConnection = " + mConnection);
        try {
            Intent intent = new Intent("miui.bluetooth.mible.BluetoothHeadsetService");
            intent.setPackage("com.xiaomi.bluetooth");
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindBluetoothHeadsetService end");
        } catch (Exception e) {
            Log.e(TAG, "bindBluetoothHeadsetService: ", e);
        }
    }

    /**
     * Same pattern for the nearby API service; mMiuiNearbyApiService becomes usable only after
     * mMiuiNearbyConnection fires.
     */
    private void bindMiuiNearbyService() {
        try {
            Log.d(TAG, "bindMiuiNearbyService mMiuiNearbyConnection = " + mMiuiNearbyConnection);
            Intent intent = new Intent("miui.bluetooth.mible.MiuiNearbyApiService");
            intent.setPackage("com.xiaomi.bluetooth");
            mContext.bindService(intent, mMiuiNearbyConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "bindMiuiNearbyService: ", e);
        }
    }

    /**
     * Bluetooth headset service connection.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Converts the binder into the headset interface and registers the ring-state stub for
        // mDevice. A failed registration is only logged, so queries still work but ring reports
        // never arrive.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothHeadsetService = IMiuiHeadsetService.Stub.asInterface(service);
            Log.d(TAG, "BluetoothHeadsetService Connected " + mBluetoothHeadsetService);
            try {
                mBluetoothHeadsetService.registerCallbackDevice(mMiuiHeadsetCallbackCallBack, mDevice);
            } catch (RemoteException remoteException) {
                Log.e(TAG, "Failed to register callback: " + remoteException.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothHeadsetService = null;
            Log.d(TAG, "BluetoothHeadsetService disconnected");
            // Rebinds only while the adapter is on; if it is off, onAdapterStatus binds again when
            // the adapter state later changes and the binder is still null.
            if (mAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bindBluetoothHeadsetService();
            }
        }
    };

    /**
     * Bluetooth miui nearby service connection.
     */
    private ServiceConnection mMiuiNearbyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMiuiNearbyApiService = IMiuiNearbyApiService.Stub.asInterface(service);
            Log.d(TAG, "MiuiNearbyService Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMiuiNearbyApiService = null;
            Log.d(TAG, "MiuiNearbyService disconnected");
            // Same reconnect rule as the headset service: rebind now if Bluetooth is on, otherwise
            // wait for onAdapterStatus.
            if (mAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bindMiuiNearbyService();
            }
        }
    };

    /**
     * Only the LE Audio profile is handled; events for any other profile id are ignored.
     */
    private final BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == PROFILE_LE_AUDIO) {
                mLeAudio = proxy;
                Log.d(TAG, "LE Audio service connected");
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == PROFILE_LE_AUDIO) {
                mLeAudio = null;
                Log.d(TAG, "LE Audio service disconnected");
            }
        }
    };


    /**
     * Prepare callbacks.
     */
    private MmaInterfaces callbacks = new MmaInterfaces() {
        // Ignores both state flags and simply rebinds any service whose binder is null, which
        // covers services lost while Bluetooth was off.
        @Override
        public void onAdapterStatus(boolean prevState, boolean currentState) {
            if(mBluetoothHeadsetService == null){
                bindBluetoothHeadsetService();
            }
            if(mMiuiNearbyApiService == null){
                bindMiuiNearbyService();
            }
        }

        @Override
        public void connected(BluetoothDeviceExt deviceExt) {
            Log.d(TAG, "connected MmaInterfaces deviceExt = " + deviceExt);
            // Converts to the BluetoothDevice that callers know (BLE if it has a usable address,
            // else EDR) before reporting.
            BluetoothDevice localDevice = getLocalDevice(deviceExt);
            if (deviceExt != null) {
                // Right after connecting, asks for target info (battery, spatial type) and run
                // info (ANC mode); the answers arrive later in getTargetInfoResponse and
                // getRunInfoResponse.
                mMmaCommandTools.tryToGetTargetInfo(deviceExt);
                mMmaCommandTools.tryToGetRunInfo(deviceExt);
            }
            Log.d(TAG, "mCallbacks = " + mCallbacks + ", localDevice" + localDevice);
            // The try wraps the whole loop, so an exception from one callback skips the callbacks
            // after it.
            if (deviceExt != null && mCallbacks != null && mCallbacks.size() != 0) {
                try {
                    for (IMiaoXiangCallback callback : mCallbacks) {
                        Log.d(TAG, "connected MmaInterfaces localDevice = " + localDevice);
                        callback.onConnectMmaStateChanged(localDevice, true);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "connected " + e);
                }
            }
        }

        @Override
        public void connectFailed(BluetoothDeviceExt deviceExt) {
            Log.e(TAG, "connected failed" + deviceExt);
        }

        @Override
        public void disconnected(BluetoothDeviceExt deviceExt) {
            Log.d(TAG, "disconnected deviceExt = " + deviceExt);
            BluetoothDevice localDevice = getLocalDevice(deviceExt);
            // Drops the cached ANC mode so that getAncState returns -1 for this address until a
            // new report arrives.
            synchronized (mAncStateMap) {
                if (mAncStateMap.containsKey(deviceExt.getAddress())) {
                    mAncStateMap.remove(deviceExt.getAddress());
                }
            }
            try {
                if (mCallbacks != null && mCallbacks.size() != 0) {
                    for (IMiaoXiangCallback callback : mCallbacks) {
                        callback.onConnectMmaStateChanged(localDevice, false);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "disconnected " + e);
            }
        }

        @Override
        public void ancStateChanged(BluetoothDeviceExt deviceExt, int ancState) {
            Log.d(TAG, "ancStateChanged deviceExt = " + deviceExt + ", mode = " + ancState);
            BluetoothDevice localDevice = getLocalDevice(deviceExt);
            synchronized (mAncStateMap) {
                // Caches the mode only for devices that ConnectManager still lists as
                // MMA-connected; callbacks below are notified either way.
                if (mConnectManager.mConnectedMmaDevices.contains(deviceExt)) {
                    mAncStateMap.put(deviceExt.getAddress(), ancState);
                }
            }
            try {
                if (deviceExt != null && mCallbacks != null && mCallbacks.size() != 0) {
                    for (IMiaoXiangCallback callback : mCallbacks) {
                        callback.onAncStateChanged(localDevice, ancState);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "ancStateChanged " + e);
            }
        }


        @Override
        public void getTargetInfoResponse(GetTargetInfoResponse response, BluetoothDeviceExt deviceExt) {
            Log.e(TAG, "getTargetInfoResponse ");
            try {
                if (response != null && deviceExt != null) {
                    // Battery is reported only as a three-element array. Any other length skips
                    // onBatteryLevel, but the spatial type is still reported.
                    int[] battery = response.getMulQuantity();
                    int type = response.getSpatialAudioType();
                    if (battery != null && battery.length == 3) {
                        if (mCallbacks != null && mCallbacks.size() != 0) {
                            BluetoothDevice localDevice = getLocalDevice(deviceExt);
                            for (IMiaoXiangCallback callback : mCallbacks) {
                                callback.onBatteryLevel(localDevice, battery);
                            }
                        }
                    }
                    if (mCallbacks != null && mCallbacks.size() != 0) {
                        BluetoothDevice localDevice = getLocalDevice(deviceExt);
                        String deviceId = getDeviceId(localDevice);
                        // Forces the type to 0 when Constant.isNotSupportHeadtrack accepts the
                        // device id; for example, a response type of 2 for such a device reaches
                        // callbacks as 0. getDeviceId may return null if the headset service is
                        // not bound.
                        int spatialType = Constant.isNotSupportHeadtrack(deviceId) ? 0 : type;
                        for (IMiaoXiangCallback callback : mCallbacks) {
                            callback.onDeviceSpatialType(localDevice, spatialType);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getTargetInfoResponse " + e);
            }
        }

        @Override
        public void getRunInfoResponse(GetDeviceRunInfoResponse response, BluetoothDeviceExt deviceExt) {
            Log.e(TAG, "getRunInfoResponse ");
            Log.d(TAG, "getRunInfoResponse response = " + response);
            try {
                if (response != null && deviceExt != null) {
                    if (mCallbacks != null && mCallbacks.size() > 0) {
                        BluetoothDevice localDevice = getLocalDevice(deviceExt);
                        int ancMode = response.getAncStatus();
                        Log.d(TAG, "getRunInfoResponse ancMode = " + ancMode);
                        // Caching happens inside the callback-count check, so with no registered
                        // callbacks this response is neither cached nor delivered. With callbacks,
                        // the mode is cached only for a connected device in mConnectedMmaDevices
                        // but delivered in all cases.
                        if (mConnectManager.isConnected(deviceExt.getAddress())) {
                            synchronized (mAncStateMap) {
                                if (mConnectManager.mConnectedMmaDevices.contains(deviceExt)) {
                                    mAncStateMap.put(deviceExt.getAddress(), ancMode);
                                }
                            }
                        }
                        for (IMiaoXiangCallback callback : mCallbacks) {
                            callback.onAncStateChanged(localDevice, ancMode);
                        }
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "getRunInfoResponse " + e);
            }
        }

        @Override
        public void notifyDeviceConfig(byte[] value, BluetoothDeviceExt deviceExt) {
            if (deviceExt != null && value != null) {
                try {
                    byte[] respData = value;
                    // The command id comes from bytes 1 and 2 of the payload. A payload shorter
                    // than three bytes throws, and the catch below logs it.
                    int cmdId = CHexConver.bytesToInt(respData[1], respData[2]);
                    BluetoothDevice localDevice = getLocalDevice(deviceExt);
                    if (cmdId == 30) {
                        String respString = CHexConver.byte2HexStr(respData, respData.length);
                        Log.d(TAG, "SPATIAL_AUDIO value = " + respString);
                        // Cuts the first six characters from the hex text and converts the rest
                        // back to bytes. The first remaining byte, sign-extended to int, is
                        // reported as the spatial state.
                        respString = respString.substring(6);
                        if (mCallbacks == null || mCallbacks.size() == 0) {
                            return;
                        }
                        byte[] bData = CHexConver.hexStr2Bytes(respString);
                        int srptialState = bData[0];
                        for (IMiaoXiangCallback callback : mCallbacks) {
                            callback.onReportSpatialState(localDevice, srptialState);
                        }
                    } else if (cmdId == 9) {
                        String respString = CHexConver.byte2HexStr(respData, respData.length);
                        respString = respString.substring(6);
                        if (mCallbacks != null && mCallbacks.size() != 0) {
                            // The remaining text is parsed as a base-10 integer; text that does
                            // not parse throws NumberFormatException, which is caught and logged
                            // below.
                            int state = Integer.parseInt(respString);
                            for (IMiaoXiangCallback callback : mCallbacks) {
                                callback.onFindDeviceStateChanged(localDevice, state);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "aidl callback " + e);
                }
            }
        }

        @Override
        public void runningInfoUpdateAnc(ReportDeviceStatusParam param, BluetoothDeviceExt deviceExt) {///运行中状态更新 的anc/通透
            Log.d(TAG, "runningInfoUpdateAnc ");
            BluetoothDevice localDevice = getLocalDevice(deviceExt);
            try {
                if (param != null && deviceExt != null) {
                    int ancMode = param.getAncStatus();
                    Log.d(TAG, "runningInfoUpdateAnc ancMode = " + ancMode);
                    // A negative mode means this report carries no ANC value. The cache and
                    // onReportAncState are skipped, but the battery part below is still handled.
                    if (ancMode >= 0) {
                        synchronized (mAncStateMap) {
                            if (mConnectManager.mConnectedMmaDevices.contains(deviceExt)) {
                                mAncStateMap.put(deviceExt.getAddress(), ancMode);
                            }
                        }
                        if (mCallbacks != null && mCallbacks.size() != 0) {
                            for (IMiaoXiangCallback callback : mCallbacks) {
                                callback.onReportAncState(localDevice, ancMode);
                            }
                        }
                    }
                    int[] battery = param.getMulQuantity();
                    Log.d(TAG, "runningInfoUpdateAnc battery = " + Arrays.toString(battery));
                    // Same three-element rule for battery as in getTargetInfoResponse.
                    if (battery != null && battery.length == 3) {
                        if (mCallbacks != null && mCallbacks.size() != 0) {
                            for (IMiaoXiangCallback callback : mCallbacks) {
                                callback.onBatteryLevel(localDevice, battery);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "runningInfoUpdateAnc " + e);
            }
        }

        @Override
        public void getOnemoreConfigure(OneMoreGetDeviceInfoResponse oneMoreGetDeviceInfoResponse, BluetoothDeviceExt deviceExt) {
            Log.e(TAG, "getOnemoreConfigure ");
        }

        // Forwards the type unchanged, unlike getTargetInfoResponse, which masks the spatial type
        // for head-track-unsupported ids.
        @Override
        public void spatialAudioStateChange(int type, BluetoothDeviceExt deviceExt) {
            if (deviceExt != null) {
                BluetoothDevice localDevice = getLocalDevice(deviceExt);
                if (mCallbacks != null && mCallbacks.size() != 0) {
                    for (IMiaoXiangCallback callback : mCallbacks) {
                        callback.onReportSpatialState(localDevice, type);
                    }
                }
            }
        }
    };

    /**
     * Returns null for a null deviceExt. It uses the BLE device only when its address is not
     * "00:00:00:00:00:00", and otherwise falls back to the EDR device, which may itself be null.
     */
    private BluetoothDevice getLocalDevice(BluetoothDeviceExt deviceExt) {
        BluetoothDevice localDevice = null;
        if (deviceExt != null) {
            if (deviceExt.getBleDevice() != null) {
                if (!deviceExt.getBleDevice().getAddress().equals("00:00:00:00:00:00")) {
                    localDevice = deviceExt.getBleDevice();
                } else {
                    localDevice = deviceExt.getEdrDevice();
                }
            } else {
                localDevice = deviceExt.getEdrDevice();
            }
        }
        return localDevice;
    }

    /**
     * Returns the model name rather than a boolean: "" if the bundle lacks the key, and null if
     * the provider returns no bundle. switchToHeadsetActivity treats any non-empty result as
     * AirPods.
     */
    private String isAirPods(BluetoothDevice device) {
        BaseBundle bundle = mContext.getContentResolver().call(AIRPODS_STATE_URI, "getAirpodsState", device.getAddress(), null);
        if (bundle != null) {
            String modelName = bundle.getString("modelName", "");
            Log.d(TAG, "isAirPods:" + device + ", modelName = " + modelName);
            return modelName;
        } else {
            return null;
        }
    }

    /**
     * Unregisters the headset callback and unbinds the headset service.
     */
    private void unbindBluetoothHeadsetService() {
        // Unregisters the stub first, while the binder is still usable, then unbinds. Failures
        // such as unbinding a connection that is not bound are caught and logged, and the
        // remaining steps of the try are skipped.
        try {
            Log.d(TAG, "unbindBluetoothHeadsetService mConnection = " + mConnection);
            if (mBluetoothHeadsetService != null) {
                mBluetoothHeadsetService.unregister(mMiuiHeadsetCallbackCallBack, mDevice);
            }
            if (mConnection != null) {
                mContext.unbindService(mConnection);
            }
        } catch (Exception e) {
            Log.e(TAG, "unbindBluetoothHeadsetService: ", e);
        }
    }

    private void unbindMiuiNearbyService() {
        try {
            Log.d(TAG, "unbindMiuiNearbyService mMiuiNearbyConnection = " + mMiuiNearbyConnection);
            // mMiuiNearbyApiService is not reset here, so a stale binder can stay referenced after
            // unbinding.
            if (mMiuiNearbyConnection != null) {
                mContext.unbindService(mMiuiNearbyConnection);
            }
        } catch (Exception e) {
            Log.e(TAG, "unbindMiuiNearbyService: ", e);
        }
    }


    /**
     * Inner class so it can read the current mCallbacks. It forwards the "device" and "deviceId"
     * extras only when both are present and at least one callback is registered.
     */
    public class DeviceIdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra("device");
            String deviceId = intent.getStringExtra("deviceId");
            if (bluetoothDevice != null && deviceId != null && mCallbacks != null && mCallbacks.size() != 0) {
                Log.d(TAG, "onReceive: device: " + Constant.maskAddress(bluetoothDevice.getAddress()) + "deviceId:" + deviceId);
                for (IMiaoXiangCallback callback : mCallbacks) {
                    callback.onDeviceIdUpdate(bluetoothDevice, deviceId);
                }
            }
        }
    }

    /**
     * Releases the bound services, the receiver and the handler thread.
     */
    private void clear() {
        // Runs from every unregisterCallback. It releases bindings, the receiver and the thread in
        // that order, and every step sits in one try, so a failure ends the remaining steps.
        try {
            unbindBluetoothHeadsetService();
            unbindMiuiNearbyService();
            if (deviceIdReceiver != null) {
                mContext.unregisterReceiver(deviceIdReceiver);
                deviceIdReceiver = null;
            }
            // Both fields become null so that registerCallback's both-null check recreates the
            // thread and handler.
            if (mHandler != null) {
                mHandler = null;
            }
            if (mThread != null) {
                // let already posted tasks (e.g. callback removal) run before the looper stops
                mThread.quitSafely();
                mThread = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ConnectManager.checkAndConnect's code unchanged; RESULT_SUCCESS_FALSE covers a null
     * device or a missing ConnectManager.
     */
    @Override
    public int connectMma(BluetoothDevice device) {
        Log.d(TAG, "connectMma " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else {
            int ret = mConnectManager.checkAndConnect(device);
            Log.d(TAG, "connectMma ret = " + ret);
            return ret;
        }
    }

    /**
     * Requires mConnectManager even though only the nearby service is used, so onlyBindService
     * instances always return false. Passes 1 as the service's second argument; false is returned
     * when that service is unbound or the remote call fails.
     */
    @Override
    public boolean createBondWithoutDialog(BluetoothDevice device) {
        Log.d(TAG, "createBondWithoutDialog " + Constant.maskDeviceAddress(device));
        boolean res = false;
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return false;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return false;
        } else {
            if (mMiuiNearbyApiService != null) {
                try {
                    res = mMiuiNearbyApiService.createBondWithoutDialog(device.getAddress(), 1);
                } catch (RemoteException e) {
                    Log.e(TAG, "createBondWithoutDialog " + e);
                }
            } else {
                Log.e(TAG, "createBondWithoutDialog: mMiuiNearbyApiService is null!");
            }
            Log.d(TAG, "createBondWithoutDialog request send " + res);
            return res;
        }
    }

    /**
     * Reads a global settings flag; only the value 1 means supported, and the missing setting
     * defaults to 0.
     */
    @Override
    public boolean isSupportCreateBondWithoutDialog() {
        int value = Settings.Global.getInt(mContext.getContentResolver(), "miao_xiang_creatbondwithoutdialog_support", 0);
        return value == 1;
    }

    /**
     * Returns ConnectManager.disconnectMma's result directly once the device and manager are
     * present.
     */
    @Override
    public int disconnectMma(BluetoothDevice device) {
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        }

        int ret = mConnectManager.disconnectMma(device);
        return ret;
    }

    /**
     * Returns RESULT_SUCCESS_TRUE once the command is handed to MmaCommandTools. The actual mode
     * change is reported later through ancStateChanged or runningInfoUpdateAnc.
     */
    @Override
    public int openTransparent(BluetoothDevice device) {
        Log.d(TAG, "openTransparent: device =  " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }

        mMmaCommandTools.tryToSetAncMode(mConnectManager.getBluetoothDeviceExt(device), MODE_TRANSPARENT_OPEN);
        return RESULT_SUCCESS_TRUE;
    }

    /**
     * Same contract as openTransparent, with the ANC-close mode.
     */
    @Override
    public int closeAnc(BluetoothDevice device) {
        Log.d(TAG, "closeAnc: device = " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }

        mMmaCommandTools.tryToSetAncMode(mConnectManager.getBluetoothDeviceExt(device), MODE_ANC_CLOSE);
        return RESULT_SUCCESS_TRUE;
    }

    /**
     * Same contract as openTransparent, with the ANC-open mode.
     */
    @Override
    public int openAnc(BluetoothDevice device) {
        Log.d(TAG, "openAnc: device = " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }

        mMmaCommandTools.tryToSetAncMode(mConnectManager.getBluetoothDeviceExt(device), MODE_ANC_OPEN);
        return RESULT_SUCCESS_TRUE;
    }

    /**
     * Only triggers the request; the ANC mode arrives in getRunInfoResponse, which also refreshes
     * mAncStateMap.
     */
    @Override
    public int getDeviceRunInfo(BluetoothDevice device) {
        Log.d(TAG, "setFindDeviceState: device = " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }

        mMmaCommandTools.tryToGetRunInfo(mConnectManager.getBluetoothDeviceExt(device));
        return RESULT_SUCCESS_TRUE;
    }

    /**
     * Reads only the cache, so -1 means no report has been seen for this address, or it was
     * cleared on disconnect. It does not query the device.
     */
    @Override
    public int getAncState(BluetoothDevice device) {
        if (device == null) {
            Log.e(TAG, "getAncState: device is null. ");
            return -1;
        } else if (mAncStateMap == null || mAncStateMap.size() == 0) {
            Log.e(TAG, "getAncState: mAncStateMap is null. ");
            return -1;
        }
        // Linear scan with exact string equality; the address case must match the key stored from
        // BluetoothDeviceExt.getAddress.
        synchronized (mAncStateMap) {
            for (String key : mAncStateMap.keySet()) {
                if (key.equals(device.getAddress())) {
                    return mAncStateMap.get(key);
                }
            }
        }
        return -1;
    }

    /**
     * The headset service returns comma-separated support text, and the first field is the device
     * id. For example, "id1,more" yields "id1" and an empty string yields "". Returns null if the
     * service is unbound or the call fails.
     */
    @Override
    public String getDeviceId(BluetoothDevice device) {
        if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "getDeviceId: mBluetoothHeadsetService is null");
            return null;
        }
        String deviceId = null;
        String info = null;
        try {
            info = mBluetoothHeadsetService.checkSupport(device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (info != null) {
            deviceId = Arrays.asList(info.split(",")).get(0);
        } else {
            Log.e(TAG, "getDeviceId: deviceId is null");
        }
        return deviceId;
    }

    /**
     * Wraps the device in a new BluetoothDeviceExt instead of looking it up in ConnectManager. It
     * returns 1 once the request is issued; levels arrive through onBatteryLevel, and
     * onDeviceSpatialType fires from the same response.
     */
    @Override
    public int getBatteryLevel(BluetoothDevice device) {
        Log.d(TAG, "getBatteryLevel " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        } else {
            mMmaCommandTools.tryToGetTargetInfo(new BluetoothDeviceExt(device));
            int ret = 1;
            Log.d(TAG, "getBatteryLevel ret = " + ret);
            return ret;
        }
    }

    /**
     * Reports true only when the LE Audio proxy lists a connected device with the same address
     * string, and false before the proxy connects.
     */
    @Override
    public boolean isLeAudio(BluetoothDevice device) {
        boolean isLeAudio = false;
        if (mLeAudio == null) {
            Log.e(TAG, "isLeAudio: LE Audio service disconnected");
            return false;
        }
        List<BluetoothDevice> mLeAudioConnectedDevice = mLeAudio.getConnectedDevices();
        if (device == null || mLeAudioConnectedDevice == null || mLeAudioConnectedDevice.size() == 0) {
            return isLeAudio;
        }
        for (BluetoothDevice leAduioDevice : mLeAudioConnectedDevice) {
            if (leAduioDevice == null) {
                continue;
            } else if (leAduioDevice.getAddress().equals(device.getAddress())) {
                isLeAudio = true;
                return isLeAudio;
            }
        }
        return isLeAudio;
    }

    /**
     * Passes the address to the headset service. Error cases (empty address, Bluetooth off,
     * unbound service, remote failure) all return false.
     */
    @Override
    public boolean isMiTWS(String address) {
        boolean isMiTWS = false;
        if (address == null || address.length() == 0) {
            Log.e(TAG, "isMiTWS: address is null. ");
            return false;
        } else if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "isMiTWS: Bluetooth is off.");
            return false;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "isMiTWS: mBluetoothHeadsetService is null.");
            return false;
        }
        try {
            isMiTWS = mBluetoothHeadsetService.isMiTWS(address);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isMiTWS;
    }

    /**
     * Result codes: 2 for a null device, 3 when Bluetooth is off, 4 when the service is unbound, 1
     * when the device id passes Constant.isFlora or the service answers true, 0 when it answers
     * false, and -1 on RemoteException.
     */
    @Override
    public int checkIsMiTWS(BluetoothDevice device) {
        int result = RESULT_ERROR_INVALID_PARAMETER;
        if (device == null) {
            Log.e(TAG, "checkIsMiTWS: device is null. ");
            return result;
        }
        Log.d(TAG, "checkIsMiTWS device = " + Constant.maskAddress(device.getAddress()));
        if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "checkIsMiTWS: Bluetooth is off.");
            return RESULT_ERROR_BLUETOOTH_OFF;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "checkIsMiTWS: mBluetoothHeadsetService is null.");
            return RESULT_ERROR_SERVICE_NOT_BIND;
        }
        boolean isMiTWS = false;
        try {
            String deviceId = getDeviceId(device);
            // The isFlora check short-circuits before the remote TWS query, so matching ids return
            // 1 without asking the service.
            if (Constant.isFlora(deviceId)) {
                return RESULT_SUCCESS_TRUE;
            }
            isMiTWS = mBluetoothHeadsetService.checkIsMiTWS(device.getAddress());
            Log.d(TAG, "checkIsMiTWS isMiTWS = " + isMiTWS);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        if (isMiTWS) {
            return RESULT_SUCCESS_TRUE;
        } else {
            return RESULT_SUCCESS_FALSE;
        }
    }

    /**
     * Thin pass-through to the headset service; every precondition failure and any exception
     * collapse to false.
     */
    @Override
    public boolean mileRioForAirPods(String address, boolean open) {
        Log.d(TAG, "mileRioForAirPods address = " + Constant.maskAddress(address));
        if (address == null || address.length() == 0) {
            Log.e(TAG, "mileRioForAirPods: address is null. ");
            return false;
        } else if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "mileRioForAirPods: Bluetooth is off.");
            return false;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "mileRioForAirPods: mBluetoothHeadsetService is null.");
            return false;
        } else {
            try {
                return mBluetoothHeadsetService.mileRioForAirPods(address, open);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Forwards the state value unchanged to tryToSetFindDevice and reports RESULT_SUCCESS_TRUE
     * once the command is handed off.
     */
    @Override
    public int setFindDeviceState(BluetoothDevice device, int state) {
        Log.d(TAG, "setFindDeviceState: device = " + Constant.maskDeviceAddress(device));
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }

        mMmaCommandTools.tryToSetFindDevice(mConnectManager.getBluetoothDeviceExt(device), state);
        return RESULT_SUCCESS_TRUE;
    }

    /**
     * Same preconditions and false-on-failure rule as mileRioForAirPods.
     */
    @Override
    public boolean getMileRioState(String address) {
        Log.d(TAG, "getMileRioState address = " + Constant.maskAddress(address));
        if (address == null || address.length() == 0) {
            Log.e(TAG, "getMileRioState: address is null. ");
            return false;
        } else if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "getMileRioState: Bluetooth is off.");
            return false;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "getMileRioState: mBluetoothHeadsetService is null.");
            return false;
        } else {
            try {
                return mBluetoothHeadsetService.getMileRioState(address);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Opens the headset settings screen. It reads the plugin version, asks the service for support
     * info and plugin support, and uses the plugin action when the service answers "true" or the
     * address checks as AirPods. The service must already be bound, or the method returns without
     * starting anything.
     */
    @Override
    public void switchToHeadsetActivity(BluetoothDevice bluetoothDevice) {
        Log.d(TAG, "switchToHeadsetActivity");
        Intent intent;
        String ret = null;
        String version = Settings.Global.getString(mContext.getContentResolver(), PROC_USER_ID + "#"
                + SETTINGS_QIGSAW_VERSION);
        Log.d(TAG, "switchToHeadsetActivity version = " + version);
        if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "switchToHeadsetActivity: mBluetoothHeadsetService is null");
            return;
        }

        String info = null;
        try {
            info = mBluetoothHeadsetService.checkSupport(bluetoothDevice);
            // Both remote calls share one try, so a failure in checkSupport also skips the plugin
            // check and leaves support false.
            ret = mBluetoothHeadsetService.setCommonCommand(GET_PLUGIN_SUPPORT, version, bluetoothDevice);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "switchToHeadsetActivity info = " + info + ", ret = " + ret);
        boolean support = "true".equals(ret);
        Log.d(TAG, "switchToHeadsetActivity create intent");

        intent = new Intent("miui.bluetooth.action.HEADSET_SETTINGS");
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
        // NEW_TASK allows starting an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task for this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("MIUI_HEADSET_SUPPORT", info);
        intent.putExtra("COME_FROM", "MIUI_BLUETOOTH_SETTINGS");
        String airPodsType = isAirPods(bluetoothDevice);
        Log.d(TAG, "switchToHeadsetActivity airPodsType = " + airPodsType);
        if (!TextUtils.isEmpty(airPodsType)) {
            intent.putExtra("MIUI_HEADSET_SUPPORT", "airpods|" + airPodsType);
        }
        if (support || checkIsAirPods(bluetoothDevice.getAddress())) {
            intent.setAction("miui.bluetooth.action.HEADSET_SETTINGS_PLUGIN");
        }
        mContext.startActivity(intent);
    }

    /**
     * Pass-through to the headset service, returning false for an empty address, Bluetooth off, an
     * unbound service or any exception.
     */
    @Override
    public boolean checkIsAirPods(String address) {
        Log.d(TAG, "checkIsAirPods address = " + Constant.maskAddress(address));
        if (address == null || address.length() == 0) {
            Log.e(TAG, "checkIsAirPods: address is null. ");
            return false;
        } else if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "checkIsAirPods: Bluetooth is off.");
            return false;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "checkIsAirPods: mBluetoothHeadsetService is null.");
            return false;
        } else {
            try {
                boolean isAirPods = mBluetoothHeadsetService.checkIsAirPods(address);
                Log.d(TAG, "checkIsAirPods = " + isAirPods);
                return isAirPods;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns the service's string array as is, and null for every precondition failure or
     * exception.
     */
    @Override
    public String[] getAirPodsState(String address) {
        Log.d(TAG, "getAirPodsState address = " + Constant.maskAddress(address));
        if (address == null || address.length() == 0) {
            Log.e(TAG, "getAirPodsState: address is null. ");
            return null;
        } else if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "getAirPodsState: Bluetooth is off.");
            return null;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "getAirPodsState: mBluetoothHeadsetService is null.");
            return null;
        } else {
            try {
                return mBluetoothHeadsetService.getAirPodsState(address);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Maps the service's string reply: "1" (case-insensitive) gives 1, and anything else or an
     * exception gives -1. Parameter, Bluetooth and binding failures return 2, 3 and 4.
     */
    @Override
    public int isSupportAudioSwitch(String address) {
        Log.d(TAG, "isSupportAudioSwitch address = " + Constant.maskAddress(address));
        if (address == null || address.length() == 0) {
            Log.e(TAG, "isSupportAudioSwitch: address is null. ");
            return RESULT_ERROR_INVALID_PARAMETER;
        } else if (mAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Log.e(TAG, "isSupportAudioSwitch: Bluetooth is off.");
            return RESULT_ERROR_BLUETOOTH_OFF;
        } else if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "isSupportAudioSwitch: mBluetoothHeadsetService is null.");
            return RESULT_ERROR_SERVICE_NOT_BIND;
        } else {
            try {
                String isSupportAudioSwitch = mBluetoothHeadsetService.isSupportAudioSwitch(address);
                Log.d(TAG, "isSupportAudioSwitch = " + isSupportAudioSwitch);
                if ("1".equalsIgnoreCase(isSupportAudioSwitch)) {
                    return RESULT_SUCCESS_TRUE;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Releases only the headset binding and its registration, leaving the receiver, thread and
     * nearby binding alone.
     */
    @Override
    public void onlyUnbindBluetoothHeadsetService() {
        unbindBluetoothHeadsetService();
    }

    /**
     * Binds both services on every call and registers the receiver once, exported so that
     * broadcasts from other apps are received. It recreates the thread after clear() and then
     * posts the addition. Because the add is posted, events delivered before the runnable runs do
     * not reach the new callback.
     */
    @Override
    public void registerCallback(IMiaoXiangCallback callback) {
        bindBluetoothHeadsetService();
        bindMiuiNearbyService();
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.drariro.service.onDeviceIdUpdate");
        }
        if (deviceIdReceiver == null) {
            deviceIdReceiver = new DeviceIdReceiver();
            mContext.registerReceiver(deviceIdReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        if (mThread == null && mHandler == null) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Copy, then add, then swap, so that threads iterating the old set never
                        // see it change.
                        HashSet<IMiaoXiangCallback> updated = new HashSet<IMiaoXiangCallback>(mCallbacks);
                        updated.add(callback);
                        mCallbacks = updated;
                    }

                });
            } else {
                Log.d(TAG, "registerCallback: mHandler is null.");
            }
        } catch (Exception e) {
            Log.e(TAG, "registerCallback: ", e);
        }

    }

    /**
     * Posts the removal and then calls clear(). clear() quits the thread safely, so the posted
     * removal still runs, but the services, receiver and thread are released even if other
     * callbacks remain registered. A later registerCallback rebuilds them.
     */
    @Override
    public void unregisterCallback(IMiaoXiangCallback callback) {
        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A null callback leaves the set untouched, but clear() still runs
                        // afterwards.
                        if (callback != null) {
                            HashSet<IMiaoXiangCallback> updated = new HashSet<IMiaoXiangCallback>(mCallbacks);
                            updated.remove(callback);
                            mCallbacks = updated;
                        }
                    }

                });
            } else {
                Log.d(TAG, "unregisterCallback: mHandler is null.");
            }
            clear();
        } catch (Exception e) {
            Log.e(TAG, "unregisterCallback: ", e);
        }

    }

    /**
     * Passes the device id to tryToSetSpatialMode; it is null when the headset service is unbound.
     */
    @Override
    public int setSpatialMode(BluetoothDevice device, int mode) {
        Log.d(TAG, "setSpatialMode: device = " + device+"mode "+mode);
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }
        String deviceIdStr = getDeviceId(device);
        mMmaCommandTools.tryToSetSpatialMode(mConnectManager.getBluetoothDeviceExt(device), mode, deviceIdStr);
        return RESULT_SUCCESS_TRUE;
    }
    /**
     * Returns RESULT_SUCCESS_TRUE once the request is issued; this method does not return the mode
     * itself.
     */
    @Override
    public int getSpatialMode(BluetoothDevice device) {
        Log.d(TAG, "getSpatialMode: device = " + device);
        if (device == null) {
            Log.e(TAG, "device is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mConnectManager == null) {
            Log.e(TAG, "mConnectManager is null. ");
            return RESULT_SUCCESS_FALSE;
        } else if (mMmaCommandTools == null) {
            Log.e(TAG, "mMmaCommandTools is null. ");
            return RESULT_SUCCESS_FALSE;
        }
        String deviceIdStr = getDeviceId(device);
        mMmaCommandTools.tryToGetSpatialMode(mConnectManager.getBluetoothDeviceExt(device), deviceIdStr);
        return RESULT_SUCCESS_TRUE;
    }

    /**
     * Synchronous query: it returns the headset service's reply to command 0x66 with an empty
     * payload, or null when the device is null, the service is unbound or the call fails.
     */
    @Override
    public String getWearStatus(BluetoothDevice device) {
        if (device == null) {
            Log.e(TAG, "getWearStatus: device is null. ");
            return null;
        }
        if (mBluetoothHeadsetService == null) {
            Log.e(TAG, "getWearStatus: mBluetoothHeadsetService is null");
            return null;
        }
        String ret = null;
        try {
            ret = mBluetoothHeadsetService.setCommonCommand(SET_COMMON_ANC_STATUS_CMD, "", device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
