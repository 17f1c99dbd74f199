/*
 * Routes requests from external cast clients, each identified by a caller-name string, to the
 * in-process DrariRoServerService, and routes the resulting device, connection, playback and data
 * events back to them. A client registers with init and a cast callback, then drives discovery,
 * connection, media playback, photo display or data transfer through the IDrariRoCastServiceV2
 * methods, which mostly check the caller and forward to mServiceImpl. onCreate binds the service
 * and subscribes to the mirror, media, data and device managers, two LiveData streams and a secure
 * setting. Each event is sent to the CastCaller records in mCallerMap whose stored flag matches.
 * Callers that arrive before the service connects wait in pending maps until onServiceConnected
 * promotes them. A request blocked by scan availability or location permission is remembered in
 * one pending slot, then replayed or failed when a consent broadcast arrives.
 */
package com.drariro.client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoDataCallback;
import com.drariro.sdk.cast.IDrariRoDeviceListener;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.cast.v2.IDrariRoCastServiceV2;
import com.drariro.server.DataCastManager;
import com.drariro.server.DeviceManager2;
import com.drariro.server.MediaCastManager;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.authorization.AuthorizationSupport;
import com.drariro.server.authorization.VerifyInputDialog;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.util.CastPrepare;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.ProtocolScanUtils;
import com.drariro.util.CastTypeUtils;
import com.drariro.util.SettingsProviderUtil;
import com.drariro.util.SystemUtils2;
import com.drariro.util.ThreadPoolHelper;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.miplay.MelmeZaCallBackWrapper;
import com.miui.wifidisplay.MiracastAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import com.drariro.data.sp.PrefWrapper;

import cast.PhotoNavigator;

import device3.DeviceType2;
import device3.DeviceWrap;


import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

public class ClientV2Controller implements IDrariRoCastServiceV2 {
    /**
     * Caller name that gets a relaxed scan check in startConnect and startDiscovery: for it, the
     * stored DFS permission alone counts as scan availability.
     */
    private final static String DFS_PACKAGE = "com.drariro.service";

    /**
     * Codes stored in mPendingAction for a request deferred until consent arrives; 0 means nothing
     * is pending. The receiver replays only ACTION_startDiscovery and ACTION_startConnect, and
     * treats the other codes as no-ops.
     */
    private final static int ACTION_startWithUI = 1;
    private final static int ACTION_startDiscovery = 2;
    private final static int ACTION_stopDiscovery = 3;
    private final static int ACTION_startConnect = 4;
    private final static int ACTION_stopConnect = 5;

    /**
     * Per-client record kept in mCallerMap or mPendingCallerMap under its caller name. It holds
     * the client's callbacks, the last cast flag passed to startDiscovery, startConnect or
     * startWithUI, and the discovering switch that onDeviceFound checks before reporting new
     * devices.
     */
    private class CastCaller {
        private String callerName;
        private IDrariRoCastCallback castCallback;
        private IDrariRoMediaCallback mediaCallback;
        private IDrariRoDataCallback dataCallback;
        private IDrariRoDeviceListener deviceListener;
        /**
         * Set true by startDiscovery and false by stopDiscovery. Only onDeviceFound checks it;
         * lost and updated devices are reported whatever its value.
         */
        private boolean discovering = false;
        /**
         * Cast-type value read only through CastTypeUtils helpers. It stays 0 from init until
         * startDiscovery, startConnect or startWithUI stores the flag of the latest request.
         */
        private int flag;
        /**
         * Weak link back to the controller, read by binderDied to run cleanup; binderDied skips
         * cleanup when get() returns null.
         */
        private final WeakReference controllerRef;

        public CastCaller(ClientV2Controller controller) {
            controllerRef = new WeakReference(controller);
        }

        public String getCallerName() {
            return callerName;
        }

        public void setCallerName(String callerName) {
            this.callerName = callerName;
        }

        public IDrariRoCastCallback getCastCallback() {
            return castCallback;
        }

        public void setCastCallback(
                IDrariRoCastCallback castCallback) {
            this.castCallback = castCallback;
        }

        public void setMediaCallback2(IDrariRoMediaCallback callback) {
            mediaCallback = callback;
        }

        public void setDataCallback2(IDrariRoDataCallback callback) {
            dataCallback = callback;
        }

        public IDrariRoMediaCallback getMediaCallback() {
            return mediaCallback;
        }

        public IDrariRoDataCallback getDataCallback() {
            return dataCallback;
        }

        public IDrariRoDeviceListener getDeviceListener() {
            return deviceListener;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isDiscovering() {
            return discovering;
        }

        public void setDiscovering(boolean discovering) {
            this.discovering = discovering;
        }

        public void setDeviceListener(
                IDrariRoDeviceListener deviceListener) {
            this.deviceListener = deviceListener;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * Registers deathRecipient on the cast callback's binder, so the death of the client
         * process triggers cleanup. Does nothing when no callback is set. linkToDeath throws
         * RemoteException if the binder is already dead; that is logged and swallowed, so init
         * still finishes.
         */
        public void linkDeathRecipient() {
            if (castCallback == null)
                return;
            try {
                castCallback.asBinder().linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                DrariRoLog.logErrorWithTag("ML::CastCaller", "linkToDeath, callerName= " + callerName);
                e.printStackTrace();
            }
        }

        /**
         * Counterpart used by release. It must pass the same deathRecipient instance that
         * linkDeathRecipient registered, or the unlink finds no match and throws, which is only
         * logged.
         */
        public void unlinkDeathRecipient() {
            if (castCallback == null)
                return;
            try {
                castCallback.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                DrariRoLog.logErrorWithTag("ML::CastCaller", "unlinkToDeath, callerName= " + callerName);
                e.printStackTrace();
            }
        }

        /**
         * Runs on a binder thread when the client process dies. Cleanup depends on the flag stored
         * at that moment. Data-float-window flags get stopConnect then release. Media flags first
         * stop playback and the photo show. A flag that neither check accepts gets no cleanup, so
         * its record stays in mCallerMap.
         */
        private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                DrariRoLog.logErrorWithTag("ML::CastCaller", "binderDied, callerName= " + callerName
                        + ", flag= " + CastTypeUtils.flagToString(flag));
                ClientV2Controller controller = (ClientV2Controller)controllerRef.get();
                if (controller != null) {
                    if (CastTypeUtils.isDataFloatWindowFlag(flag)) {
                        try {
                            // Both calls share one try, so if stopConnect throws, release is
                            // skipped and the record keeps its place in mCallerMap.
                            controller.stopConnect(callerName, flag);
                            controller.release(callerName);
                        } catch (Exception e) {
                            DrariRoLog.logErrorWithTag("ML::CastCaller", "binderDied, callerName= " + callerName);
                            e.printStackTrace();
                        }
                    }
                }
                // This check does not depend on the one above, so a flag that both helpers accept
                // goes through both cleanup sequences.
                if (controller != null) {
                    if (CastTypeUtils.isMediaFlag(flag)) {
                        try {
                            // stopPlay and stopPhotoShow act only when this caller equals
                            // mConnectMediaCaller, so for any other caller they do nothing before
                            // stopConnect runs.
                            controller.stopPlay(callerName);
                            controller.stopPhotoShow(callerName);
                            controller.stopConnect(callerName, flag);
                            controller.release(callerName);
                        } catch (Exception e) {
                            DrariRoLog.logErrorWithTag("ML::CastCaller", "binderDied, callerName= " + callerName);
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Connection to the in-process service. On connect it moves pending callers into mCallerMap
     * and sends them onInit, then hands queued photo navigators to the service. The callbacks
     * arrive on the main thread.
     */
    private ServiceConnection mImplConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceConnected");
            // The binder is cast straight to the service's CallbackBinder, so this works only when
            // the service runs in the same process; any other binder type would throw
            // ClassCastException.
            DrariRoServerService.CallbackBinder binder = (DrariRoServerService.CallbackBinder) service;
            mServiceImpl = binder.getService();
            for (Map.Entry<String, CastCaller> entry : mPendingCallerMap.entrySet()) {
                String key = entry.getKey();
                CastCaller value = entry.getValue();
                if (value != null) {
                    try {
                        // setMediaCallback stores a media callback for a still-pending caller in
                        // this side map. It is attached to the record here, before the record goes
                        // live.
                        if (mPendingCallerMediaCallbackMap.containsKey(key)) {
                            value.setMediaCallback2(mPendingCallerMediaCallbackMap.get(key));
                        }
                        // The record is live before onInit is called, so a throwing onInit still
                        // leaves the caller registered. The catch is per entry, so one failing
                        // client does not stop the others from being promoted.
                        mCallerMap.put(key, value);
                        DrariRoLog.logInfoWithTag(TAG,"onInit callback after service connected");
                        value.getCastCallback().onInit();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            // Both pending maps are cleared only after the loop has visited every entry.
            mPendingCallerMediaCallbackMap.clear();
            mPendingCallerMap.clear();
            for (Map.Entry<String, PhotoNavigator> entry : mPendingPhotoSourceMap.entrySet()) {
                DrariRoLog.logInfoWithTag(TAG, "set photo source callback after service connected");
                String key = entry.getKey();
                PhotoNavigator navigator = entry.getValue();
                // The navigator may be null when the client passed a null source; it is forwarded
                // unchanged.
                mServiceImpl.setClientCallback(key, navigator);
            }
            mPendingPhotoSourceMap.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceDisconnected");
            // Entry points that check mServiceImpl return early or queue work while it is null;
            // init and setPhotoSource fall back to the pending maps.
            mServiceImpl = null;
        }
    };

    private Context mContext;
    /**
     * volatile because the connection callbacks write it on the main thread, while the thread-pool
     * task in mDeviceListener and incoming client calls read it from other threads.
     */
    private volatile DrariRoServerService mServiceImpl;
    /**
     * Live callers keyed by caller name. A second init with the same name replaces the earlier
     * record. Created in onCreate, so no interface method may run before onCreate.
     */
    private Map<String, CastCaller> mCallerMap;
    /**
     * Callers whose init arrived while mServiceImpl was null; onServiceConnected drains it into
     * mCallerMap.
     */
    private Map<String, CastCaller> mPendingCallerMap;
    /**
     * Photo navigators from setPhotoSource calls made before the service connected. A later call
     * for the same caller overwrites the earlier one, including with null.
     */
    private Map<String, PhotoNavigator> mPendingPhotoSourceMap;
    private boolean mBound = false;
    /**
     * Emits Map.Entry pairs of an integer state and a DeviceWrap. getConnectDrariRoDevice treats
     * state 1 as connected.
     */
    private final LiveData mirrorCastState = MirrorCastManager.getInstance().getCastEventLiveData();
    /**
     * Emits the same entry shape for media casts. mMediaCastObserver acts only on state 0.
     */
    private final LiveData mediaCastState = MediaCastManager.getInstance().getStateLiveData();
    /**
     * Set by setClickSource, passed to startMirrorConnect or CastModeManager during startConnect,
     * and reset to 0 when a prepare callback runs to its end.
     */
    private int clickSourceFrom;
    private String TAG;
    /**
     * Caller that owns the media session. Every media control and query method acts only when its
     * callerName equals this value, and mMediaCastCallback sends events only to this caller.
     * startConnect and startWithUI set it for media flags; nothing here clears it.
     */
    private String mConnectMediaCaller;
    /**
     * Caller that owns the data session. send acts only for it, and mDataCastListener routes
     * events only to it. startConnect and startWithUI set it for data flags.
     */
    private String mConnectDataCaller;
    /**
     * A single deferred-request slot shared by all callers, so a later deferral from any caller
     * overwrites an earlier one. It is consumed by the consent receiver.
     */
    private int mPendingAction;
    private String mPendingCaller;
    /**
     * Target device remembered with ACTION_startConnect, so the agree broadcast can repeat the
     * same connect.
     */
    private DrariRoDevice mPendingConnectDevice;
    /**
     * Stays null unless consent was missing when onCreate ran; onDestroy unregisters it only when
     * it is set.
     */
    private BroadcastReceiver mReceiver = null;
    /**
     * Media callbacks set for callers still in mPendingCallerMap; applied and cleared in
     * onServiceConnected.
     */
    private Map<String, IDrariRoMediaCallback> mPendingCallerMediaCallbackMap;

    /**
     * Sends each mirror state change to every caller that has a cast callback and that
     * CastTypeUtils.isMirrorMatch accepts for this device, its flag and its name. The state is
     * passed through unchanged, along with the caller's own flag. Exceptions are caught per
     * caller, so one broken client does not block the rest.
     */
    private final Observer connectStateObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            final Map.Entry<Integer, DeviceWrap> entry = (Map.Entry<Integer, DeviceWrap>) o;
            // observeForever also delivers the current value on subscribe, so an unset or partial
            // entry can arrive here; it is ignored.
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                return;
            }
            DrariRoLog.logInfoWithTag(TAG, "connectStateChange state= " + entry.getKey()
                    + ", device= " + entry.getValue());
            final int state = entry.getKey();
            final DeviceWrap device = entry.getValue();
            mCallerMap.values().stream().filter(Objects::nonNull)
                    .filter(x -> (x.getCastCallback() != null))
                    .filter(x -> CastTypeUtils.isMirrorMatch(device, x.getFlag(), x.getCallerName()))
                    .forEach(x -> {
                        try {
                            x.getCastCallback().onConnectionChange(state,
                                    device.getDevice(), x.getFlag());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    });
        }
    };

    /**
     * Reacts only when the media state is 0 and the raw device is a MelmeZaDevice. In that case
     * each caller whose flag passes isMirrorMelmeZaFlag gets onDisconnected with the fixed type
     * value 2. Other states are logged and dropped.
     */
    private final Observer mMediaCastObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            final Map.Entry<Integer, DeviceWrap> entry = (Map.Entry<Integer, DeviceWrap>) o;
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                return;
            }
            DrariRoLog.logInfoWithTag(TAG, "media cast state = " + entry.getKey()
                    + ", device = " + entry.getValue());
            final int state = entry.getKey();
            final DeviceWrap deviceWrap = entry.getValue();
            final Object melmeZaDevice = deviceWrap.getRawDevice();
            if (state == 0 && melmeZaDevice instanceof MelmeZaDevice) {
                mCallerMap.values().stream().filter(Objects::nonNull)
                        .filter(x -> (x.getCastCallback() != null))
                        .filter(x -> CastTypeUtils.isMirrorMelmeZaFlag(x.getFlag()))
                        .forEach(x -> {
                            try {
                                x.getCastCallback().onDisconnected(deviceWrap.getDevice(), 2);
                            } catch (Throwable th) {
                                DrariRoLog.logErrorWithThrowable(TAG,
                                        "catch media cast observer throwable", th);
                            }
                        });
            }
        }
    };

    /**
     * On every change to the secure setting it reads the value again, defaulting to 0 when the
     * setting is absent. The value goes to every caller with a cast callback whatever its flag,
     * along with that caller's flag.
     */
    private final ContentObserver privacyProtectObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            int state = SettingsProviderUtil.getSecureInt(mContext.getContentResolver(),
                    "screen_project_private_on", 0);
            DrariRoLog.logInfoWithTag(TAG, "privacyProtectChange state= " + state);
            mCallerMap.values().stream().filter(Objects::nonNull)
                    .filter(x -> (x.getCastCallback() != null))
                    .forEach(x -> {
                        try {
                            x.getCastCallback().onPrivateProtectChange(state, x.getFlag());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    });
        }
    };

    /**
     * Added to MelmeZaAdmin in the scanner-package branch of startConnect and removed by every
     * mMirrorCastListener event. It passes found devices to DeviceManager2 with the argument 1,
     * but only those that report scanner projection; a null device is logged and ignored.
     */
    private final MelmeZaCallBackWrapper mScannerCallbackWrapper = new MelmeZaCallBackWrapper() {
        @Override
        public void onDeviceFound(MelmeZaDevice melmeZaDevice) throws RemoteException {
            if (melmeZaDevice == null) {
                DrariRoLog.logErrorWithTag(TAG, "scanner device is null, ignore");
                return;
            }
            DrariRoLog.logInfoWithTag(TAG, "MelmeZa scanner callback wrapper onFound, is scanner: " + melmeZaDevice.isScannerProjection());
            if (!melmeZaDevice.isScannerProjection()) {
                return;
            }
            DeviceManager2.getInstance().onMelmeZaDeviceAdded(melmeZaDevice, 1);
        }
    };

    /**
     * Sends device discovery events to callers whose flag and name CastTypeUtils.isDeviceMatch
     * accepts. Every found device also starts a scanner-connect attempt on a pool thread.
     */
    private DeviceManager2.DeviceListener mDeviceListener = new DeviceManager2.DeviceListener() {
        private void scheduleScannerConnect(DeviceWrap deviceWrap) {
            startMelmeZaScannerConnect(deviceWrap);
        }

        @Override
        public void onDeviceFound(DeviceWrap deviceWrap) {
            if (deviceWrap == null)
                return;
            // Off the calling thread; startMelmeZaScannerConnect itself returns early for devices
            // that are not MELMEZA scanner-projection devices or when the service is not
            // connected.
            ThreadPoolHelper.execute(() -> {
                scheduleScannerConnect(deviceWrap);
            });
            for (Map.Entry<String, CastCaller> entry : mCallerMap.entrySet()) {
                CastCaller caller = entry.getValue();
                // Three things gate onFound: a device listener, an active discovery and a device
                // match. Removal and update below do not check isDiscovering, so listeners still
                // get lost and update events after stopDiscovery.
                if (caller != null && caller.getDeviceListener() != null && caller.isDiscovering()) {
                    if (CastTypeUtils.isDeviceMatch(deviceWrap, caller.getFlag(), caller.getCallerName())) {
                        try {
                            caller.getDeviceListener().onFound(deviceWrap.getDevice());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }

        }

        @Override
        public void onDeviceRemoved(DeviceWrap deviceWrap) {
            if (deviceWrap == null)
                return;
            for (Map.Entry<String, CastCaller> entry : mCallerMap.entrySet()) {
                CastCaller caller = entry.getValue();
                if (caller != null && caller.getDeviceListener() != null) {
                    if (CastTypeUtils.isDeviceMatch(deviceWrap, caller.getFlag(), caller.getCallerName())) {
                        try {
                            caller.getDeviceListener().onLost(deviceWrap.getDevice());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onDeviceUpdated(DeviceWrap deviceWrap) {
            if (deviceWrap == null)
                return;
            for (Map.Entry<String, CastCaller> entry : mCallerMap.entrySet()) {
                CastCaller caller = entry.getValue();
                if (caller != null && caller.getDeviceListener() != null) {
                    if (CastTypeUtils.isDeviceMatch(deviceWrap, caller.getFlag(), caller.getCallerName())) {
                        try {
                            caller.getDeviceListener().onUpdate(deviceWrap.getDevice());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Sends mirror cast outcomes to every caller with a cast callback that matches the device,
     * each with its own flag. All three events remove mScannerCallbackWrapper, so the
     * scanner-projection callback added in startConnect ends with the first outcome.
     */
    private MirrorCastManager.CastStateListener mMirrorCastListener = new MirrorCastManager.CastStateListener() {
        @Override
        public void onFailure(DeviceWrap device, int errCode) {
            DrariRoLog.logInfoWithTag(TAG, "Mirror connect failure");
            for (Map.Entry<String, CastCaller> entry : mCallerMap.entrySet()) {
                CastCaller caller = entry.getValue();
                if (caller != null && caller.getCastCallback() != null) {
                    // Here the device may be null; it is passed to isDeviceMatch unchanged, and
                    // the only null check comes before stopScan below.
                    if (CastTypeUtils.isDeviceMatch(device, caller.getFlag(), caller.getCallerName())) {
                        try {
                            caller.getCastCallback().onFailure(errCode, caller.getFlag());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
            if (device != null) {
                // The argument tells stopScan whether the failed device was of type MIRACAST.
                MiracastAdmin.getInstance().stopScan(device.getDeviceType() == DeviceType2.MIRACAST);
            }
            MelmeZaAdmin.getInstance().removeCallback(mScannerCallbackWrapper);
        }

        @Override
        public void onStart(DeviceWrap device) {
            DrariRoLog.logInfoWithTag(TAG, "Mirror cast start");
            for (Map.Entry<String, CastCaller> entry : mCallerMap.entrySet()) {
                CastCaller caller = entry.getValue();
                if (caller != null && caller.getCastCallback() != null) {
                    if (CastTypeUtils.isDeviceMatch(device, caller.getFlag(), caller.getCallerName())) {
                        try {
                            caller.getCastCallback().onConnected(device.getDevice(), caller.getFlag());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
            MelmeZaAdmin.getInstance().removeCallback(mScannerCallbackWrapper);
        }

        @Override
        public void onStop(DeviceWrap device) {
            DrariRoLog.logInfoWithTag(TAG, "Mirror cast stop");
            for (Map.Entry<String, CastCaller> entry : mCallerMap.entrySet()) {
                CastCaller caller = entry.getValue();
                if (caller != null && caller.getCastCallback() != null) {
                    if (CastTypeUtils.isDeviceMatch(device, caller.getFlag(), caller.getCallerName())) {
                        try {
                            caller.getCastCallback().onDisconnected(device.getDevice(), caller.getFlag());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
            MelmeZaAdmin.getInstance().removeCallback(mScannerCallbackWrapper);
        }
    };

    /**
     * Data cast events go only to mConnectDataCaller, and only while that caller's flag still
     * passes isDataFlag. Cast-callback events report the fixed type value 4, not the caller's own
     * flag.
     */
    private DataCastManager.DataCastListener mDataCastListener = new DataCastManager.DataCastListener() {
        @Override
        public void onFailure(DeviceWrap device, int errCode) {
            DrariRoLog.logInfoWithTag(TAG, "Data connect failure");
            CastCaller caller = mCallerMap.get(mConnectDataCaller);
            if (caller != null && caller.getCastCallback() != null) {
                    if (CastTypeUtils.isDataFlag(caller.getFlag())) {
                        try {
                            caller.getCastCallback().onFailure(errCode, 4);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }

        @Override
        public void onReceived(byte[] data) {
            DrariRoLog.logInfoWithTag(TAG, "Data cast onReceived");
            CastCaller caller = mCallerMap.get(mConnectDataCaller);
            if (caller != null && caller.getDataCallback() != null) {
                if (CastTypeUtils.isDataFlag(caller.getFlag())) {
                    try {
                        // The received bytes are passed to the client's data callback unchanged;
                        // the event is dropped when no data callback is set.
                        caller.getDataCallback().onReceived(data);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onStart(DeviceWrap device) {
            DrariRoLog.logInfoWithTag(TAG, "Data cast start");
            CastCaller caller = mCallerMap.get(mConnectDataCaller);
            if (caller != null && caller.getCastCallback() != null) {
                if (CastTypeUtils.isDataFlag(caller.getFlag())) {
                    try {
                        caller.getCastCallback().onConnected(device.getDevice(), 4);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onStop(DeviceWrap device) {
            DrariRoLog.logInfoWithTag(TAG, "Data cast stop");
            CastCaller caller = mCallerMap.get(mConnectDataCaller);
            if (caller != null && caller.getCastCallback() != null) {
                if (CastTypeUtils.isDataFlag(caller.getFlag())) {
                    try {
                        caller.getCastCallback().onDisconnected(device.getDevice(), 4);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Media events go only to mConnectMediaCaller, and only while its flag passes isMediaFlag.
     * Connection events use the cast callback with type value 2. Playback events use the media
     * callback and are dropped when the client never set one.
     */
    private MediaCastManager.MediaCastListener mMediaCastCallback = new MediaCastManager.MediaCastListener() {
        @Override
        public void onConnected() {
            DrariRoLog.logInfoWithTag(TAG, "onConnected");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getCastCallback() != null) {
                    if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                        try {
                            DrariRoLog.logDebug(TAG, "onConnected notify");
                            DeviceWrap deviceWrap = MediaCastManager.getInstance().getCurrentDevice();
                            // When the manager has no current device, an empty DrariRoDevice is
                            // sent instead, so the client never receives null here.
                            DrariRoDevice device = deviceWrap != null ? deviceWrap.getDevice() : new DrariRoDevice();
                            caller.getCastCallback().onConnected(device, 2);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }

        @Override
        public void onConnectedFailed() {
            DrariRoLog.logInfoWithTag(TAG, "onConnectedFailed");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getCastCallback() != null) {
                    if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                        try {
                            DrariRoLog.logDebug(TAG, "onConnectedFailed notify");
                            // The manager passes no error code, so the fixed code -1 is reported.
                            caller.getCastCallback().onFailure(-1, 2);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }

        @Override
        public void onDisconnected() {
            DrariRoLog.logInfoWithTag(TAG, "onDisconnected");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getCastCallback() != null) {
                    if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                        try {
                            DrariRoLog.logDebug(TAG, "onDisconnected notify");
                            // The listener gets no device, so an empty DrariRoDevice is passed.
                            caller.getCastCallback().onDisconnected(new DrariRoDevice(), 2);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }

        @Override
        public void onLoading() {
            DrariRoLog.logInfoWithTag(TAG, "onLoading");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                    if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                        try {
                            DrariRoLog.logDebug(TAG, "onLoading notify");
                            caller.getMediaCallback().onLoading();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }

        @Override
        public void onNextAudio(boolean user) {
            DrariRoLog.logInfoWithTag(TAG, "onNextAudio: auto=" + user);
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                    try {
                        DrariRoLog.logInfoWithTag(TAG, "track");
                        caller.getMediaCallback().onNextAudio(user);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPaused() {
            DrariRoLog.logInfoWithTag(TAG, "onPaused");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                    try {
                        DrariRoLog.logDebug(TAG, "onPaused notify");
                        caller.getMediaCallback().onPaused();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPlaying() {
            DrariRoLog.logInfoWithTag(TAG, "onPlaying");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                    try {
                        DrariRoLog.logDebug(TAG, "onPlaying notify");
                        caller.getMediaCallback().onPlaying();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPrevAudio(boolean user) {
            DrariRoLog.logInfoWithTag(TAG, "onPrevAudio: auto=" + user);
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                    try {
                        DrariRoLog.logInfoWithTag(TAG, "track");
                        caller.getMediaCallback().onPrevAudio(user);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onStopped() {
            DrariRoLog.logInfoWithTag(TAG, "onStopped");
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                    if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                        try {
                            DrariRoLog.logDebug(TAG, "onStopped notify");
                            caller.getMediaCallback().onStopped();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }

        @Override
        public void onVolume(int value) {
            DrariRoLog.logInfoWithTag(TAG, "onVolume: " + value);
            CastCaller caller = mCallerMap.get(mConnectMediaCaller);
            if (caller != null && caller.getMediaCallback() != null) {
                    if (CastTypeUtils.isMediaFlag(caller.getFlag())) {
                        try {
                            DrariRoLog.logDebug(TAG, "onVolume notify");
                            caller.getMediaCallback().onVolume(value);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
            }
        }
    };
    /**
     * Singleton obtained in onCreate and used only on the tablet cast-mode path of startConnect.
     */
    private CastModeManager mCastModeManager;

    /**
     * Only stores the context and log tag. Maps, bindings and listeners are created in onCreate,
     * which must run before any interface method.
     */
    public ClientV2Controller(Context context, String tag) {
        mContext = context;
        TAG = tag;
    }

    public void onCreate() {
        DrariRoLog.logInfoWithTag(TAG, "onCreate 17.2.3.0.2604181716");
        Intent service = new Intent(mContext, DrariRoServerService.class);
        // BIND_AUTO_CREATE starts the service if needed, but the connection arrives later, so
        // mServiceImpl stays null until then. mBound records whether onDestroy must unbind.
        mBound = mContext.bindService(service, mImplConnection, Context.BIND_AUTO_CREATE);
        DrariRoLog.logInfoWithTag(TAG, "bind service implement: " + mBound);
        // The maps are created after bindService. This works because onServiceConnected is posted
        // to the main thread, where onCreate runs, as the @MainThread subscribe calls below
        // require, so it cannot read the maps before they exist.
        mCallerMap = new NullSafeConcurrentMap<>();
        mPendingCallerMap = new NullSafeConcurrentMap<>();
        mPendingPhotoSourceMap = new NullSafeConcurrentMap<>();
        mPendingCallerMediaCallbackMap = new NullSafeConcurrentMap<>();
        mCastModeManager = CastModeManager.getInstance();
        // The consent receiver is registered only when CTA agreement is not yet stored. Otherwise
        // mReceiver stays null and deferred requests are never replayed.
        if (!PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext())) {
            registerReceiver();
        }
        MirrorCastManager.getInstance().addListener(mMirrorCastListener);
        MediaCastManager.getInstance().addListener(mMediaCastCallback);
        DataCastManager.getInstance().addListener(mDataCastListener);
        DeviceManager2.getInstance().addListener(mDeviceListener);
        // LiveData.observeForever must be called on the main thread, and so must removeObserver in
        // onDestroy.
        castStateSubscribe();
        mediaCastStateSubscribe();
    }

    public void onDestroy() {
        DrariRoLog.logInfoWithTag(TAG, "onDestroy");
        // Live callers are dropped first, so manager events that arrive before the listeners are
        // removed reach no client. Pending maps are left as they are.
        mCallerMap.clear();
        MirrorCastManager.getInstance().removeListener(mMirrorCastListener);
        MediaCastManager.getInstance().removeListener(mMediaCastCallback);
        DataCastManager.getInstance().removeListener(mDataCastListener);
        DeviceManager2.getInstance().removeListener(mDeviceListener);
        // Unbinding does not trigger onServiceDisconnected, so mServiceImpl is cleared here
        // directly.
        if (mBound) {
            mContext.unbindService(mImplConnection);
            mBound = false;
            mServiceImpl = null;
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        castStateUnsubscribe();
        mediaCastStateUnsubscribe();
    }

    @MainThread
    private void mediaCastStateSubscribe() {
        DrariRoLog.logInfoWithTag(TAG, "mediaCastStateSubscribe");
        try {
            // Any error is only logged, so the rest of onCreate still runs.
            mediaCastState.observeForever(mMediaCastObserver);
        } catch (Throwable throwable) {
            DrariRoLog.logErrorWithThrowable(TAG, "catch mediaCastStateSubscribe error", throwable);
        }
    }

    @MainThread
    private void mediaCastStateUnsubscribe() {
        DrariRoLog.logInfoWithTag(TAG, "remove media state observer");
        mediaCastState.removeObserver(mMediaCastObserver);
    }

    @MainThread
    private void castStateSubscribe() {
        DrariRoLog.logInfoWithTag(TAG, "castStateSubscribe");
        try {
            // LiveData throws IllegalArgumentException when this observer is already attached with
            // a lifecycle owner. That case is logged and the content observer below is still
            // registered.
            mirrorCastState.observeForever(connectStateObserver);
        } catch (IllegalArgumentException ex) {
            DrariRoLog.logInfoWithTag(TAG, "duplicate observeForever");
            ex.printStackTrace();
        }
        // notifyForDescendants is true, so changes under this setting's URI also reach
        // privacyProtectObserver.
        mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("screen_project_private_on"), true, privacyProtectObserver);
    }

    @MainThread
    private void castStateUnsubscribe() {
        DrariRoLog.logInfoWithTag(TAG, "castStateUnsubscribe");
        mirrorCastState.removeObserver(connectStateObserver);
        mContext.getContentResolver().unregisterContentObserver(privacyProtectObserver);
    }

    /**
     * Auto-connect for scanner projection. It needs a MELMEZA device with a raw device that
     * reports scanner projection, and a connected service. It then starts a mirror connect under a
     * fixed scanner caller name with click source 0, skipping the CastPrepare checks that
     * startConnect runs.
     */
    private void startMelmeZaScannerConnect(DeviceWrap deviceWrap) {
        DrariRoLog.logInfoWithTag(TAG, "start MelmeZa scanner connect");
        if (deviceWrap.getDeviceType() != DeviceType2.MELMEZA || deviceWrap.getRawDevice() == null) {
            DrariRoLog.logErrorWithTag(TAG, "device type and origin-deivce error: " + deviceWrap.getDeviceType());
            return;
        }
        MelmeZaDevice melmeZaDevice = (MelmeZaDevice) deviceWrap.getRawDevice();
        if (!melmeZaDevice.isScannerProjection()) {
            DrariRoLog.logInfoWithTag(TAG, "not support scanner melmeza, ignore");
            return;
        }
        if (mServiceImpl == null) {
            DrariRoLog.logErrorWithTag(TAG, "scanner projection error: mServiceImpl is null");
            return;
        }
        mServiceImpl.startMirrorConnect("com.xiaomi.scanner", deviceWrap, 0);
    }

    /**
     * Consent receiver. Agree actions replay the deferred startDiscovery or startConnect for
     * mPendingCaller, using that caller's current flag. Reject actions report onFailure(-5, 0) to
     * it. Both paths empty the pending slot. RECEIVER_NOT_EXPORTED limits delivery to broadcasts
     * from within this app.
     */
    @SuppressLint("WrongConstant")
    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("drariro.action.cta.agree".equals(action)
                        || "drariro.action.permission.location.agree".equals(action)) {
                    DrariRoLog.logInfoWithTag(TAG, "CTA privacy receive agree");
                    // The slot is filled only when the scan-availability or location-permission
                    // check failed in startDiscovery or startConnect. Nothing happens if that
                    // caller has been released since.
                    if (mPendingCaller != null) {
                        CastCaller caller = mCallerMap.get(mPendingCaller);
                        if (caller != null && caller.getCastCallback() != null) {
                            switch (mPendingAction) {
                                case ACTION_startWithUI:
                                    break;
                                case ACTION_startDiscovery:
                                    DrariRoLog.logInfoWithTag(TAG, "start discovery after cta");
                                    try {
                                        // startDiscovery runs synchronously and repeats its
                                        // checks. If they fail again it refills the pending slot,
                                        // which is then cleared right after this switch.
                                        startDiscovery(mPendingCaller, caller.getFlag(),
                                                caller.getDeviceListener());
                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    }
                                    break;
                                case ACTION_stopDiscovery:
                                    break;
                                case ACTION_startConnect:
                                    DrariRoLog.logInfoWithTag(TAG, "start discovery after cta");
                                    try {
                                        // Reuses the device remembered when the request was
                                        // deferred.
                                        startConnect(mPendingCaller, mPendingConnectDevice, caller.getFlag());
                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    }
                                    break;
                                case ACTION_stopConnect:
                                    break;
                            }
                        }
                    }
                    // The slot is cleared even when no caller matched, so each broadcast consumes
                    // at most one deferred request.
                    mPendingCaller = null;
                    mPendingAction = 0;
                    mPendingConnectDevice = null;
                    return;
                }
                if ("drariro.action.cta.reject".equals(action)
                        || "drariro.action.permission.location.reject".equals(action)) {
                    DrariRoLog.logInfoWithTag(TAG, "CTA privacy receive reject");
                    if (mPendingCaller != null) {
                        CastCaller caller = mCallerMap.get(mPendingCaller);
                        if (caller != null && caller.getCastCallback() != null) {
                            try {
                                // A rejection is reported with code -5 and flag 0, not with the
                                // caller's stored flag.
                                caller.getCastCallback().onFailure(-5, 0);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                    mPendingCaller = null;
                    mPendingAction = 0;
                    mPendingConnectDevice = null;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("drariro.action.cta.agree");
        filter.addAction("drariro.action.cta.reject");
        filter.addAction("drariro.action.permission.location.agree");
        filter.addAction("drariro.action.permission.location.reject");
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public DrariRoDevice getConnectDrariRoDevice() throws RemoteException {
        Map.Entry<Integer, DeviceWrap> entry = (Map.Entry<Integer, DeviceWrap>) mirrorCastState.getValue();
        if (entry == null || entry.getKey() == null || entry.getValue() == null) {
            return null;
        }
        DrariRoLog.logInfoWithTag(TAG, "getConnectDrariRoDevice state= " + entry.getKey()
                + ", device= " + entry.getValue());
        // Only state 1 yields a device; any other state, or an empty or partial entry, gives null.
        if (entry.getKey() == 1)
            return entry.getValue().getDevice();
        return null;
    }

    @Override
    public long getDuration(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "getDuration from: " + callerName + ":" + Binder.getCallingPid());
        // callerName must be non-null because equals is called on it. Callers other than the media
        // owner get -1 without reaching the service.
        if (callerName.equals(mConnectMediaCaller))
            return mServiceImpl.getDuration(callerName);
        else
            return -1;
    }

    @Override
    public long getProgress(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "getProgress from: " + callerName + ":" + Binder.getCallingPid());
        if (callerName.equals(mConnectMediaCaller))
            return mServiceImpl.getCurrentPosition(callerName);
        else
            return -1;
    }

    @Override
    public float getRate(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "getRate from: " + callerName + ":" + Binder.getCallingPid());
        // Same owner check as getDuration; any other caller gets -1.
        if (callerName.equals(mConnectMediaCaller))
            return mServiceImpl.getVolume(callerName);
        else
            return -1;
    }

    @Override
    public int getVolume(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "getVolume from: " + callerName + ":" + Binder.getCallingPid());
        // Same owner check; any other caller gets -1.
        if (callerName.equals(mConnectMediaCaller))
            return mServiceImpl.getConnectState(callerName);
        else
            return -1;
    }

    /**
     * Creates a fresh CastCaller for every call and links it to the client's death. If the service
     * is not connected, the caller waits in mPendingCallerMap and onInit is sent later by
     * onServiceConnected; otherwise it goes live and onInit is sent at once. A null callback is
     * ignored without notice; a null name gets onFailure(-3, 0).
     */
    @Override
    public void init(String callerName, IDrariRoCastCallback callback)
            throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "init from: " + callerName + ":" + Binder.getCallingPid());
        if (callback == null) {
            DrariRoLog.logErrorWithTag(TAG, "init error, callback is null");
            return;
        }
        if (callerName == null) {
            callback.onFailure(-3, 0);
            DrariRoLog.logErrorWithTag(TAG, "init error, caller is null");
            return;
        }
        CastCaller caller = new CastCaller(this);
        caller.setCallerName(callerName);
        caller.setCastCallback(callback);
        // The death link is made before queuing, so a client that dies while still pending also
        // reaches binderDied.
        caller.linkDeathRecipient();
        if (mServiceImpl == null) {
            mPendingCallerMap.put(callerName, caller);
        } else {
            mCallerMap.put(callerName, caller);
            callback.onInit();
            DrariRoLog.logInfoWithTag(TAG, "onInit callback after init");
        }
    }

    @Override
    public boolean isAgreePrivacy() throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "isAgreePrivacy from: :" + Binder.getCallingPid());
        return PrefWrapper.getPermissionDFS(DrariRoApplication.getSharedAppContext())
                || PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext());
    }

    @Override
    public boolean isAuthDevice(String deviceId) throws RemoteException {
        // Unknown ids give false. A known entry's raw device is cast to MelmeZaDevice before the
        // auth check.
        DeviceWrap deviceWrap = (DeviceWrap) DeviceManager2.getInstance().getMelmeZaDevicesById().get(deviceId);
        if (deviceWrap != null) {
            MelmeZaDevice melmeZaDevice = (MelmeZaDevice) deviceWrap.getRawDevice();
            return AuthorizationSupport.needsAuth(melmeZaDevice);
        }
        return false;
    }

    @Override
    public boolean isAuthDeviceConnecting() throws RemoteException {
        DeviceWrap deviceWrap = MirrorCastManager.getInstance().getCurrentDeviceInfo();
        if (deviceWrap != null) {
            // Only MELMEZA and MELMEZA_DATA devices go through the auth check. With no current
            // device, or any other type, the result is false.
            if (DeviceType2.MELMEZA.equals(deviceWrap.getDeviceType())
                    || DeviceType2.MELMEZA_DATA.equals(deviceWrap.getDeviceType())) {
                MelmeZaDevice melmeZaDevice = (MelmeZaDevice) deviceWrap.getRawDevice();
                return AuthorizationSupport.needsAuth(melmeZaDevice);
            }
        }
        return false;
    }

    @Override
    public boolean isVerifyCodeInputShown() throws RemoteException {
        Boolean shown = VerifyInputDialog.Companion.getVerifyResultData().getValue();
        // A LiveData value that was never set counts as not shown.
        return shown != null ? shown.booleanValue() : false;
    }

    @Override
    public void operatePhoto(String callerName, String photoPath, int offsetX, int offsetY, int newWidth, int newHeight, int rotation, int mirror, float scaleFactor)
            throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "operatePhoto from: " + callerName + ":" + Binder.getCallingPid());
        // Only the media owner's request reaches zoomPhoto; any other caller's request is dropped
        // without notice.
        if (callerName.equals(mConnectMediaCaller)) {
            mServiceImpl.zoomPhoto(callerName, photoPath, offsetX, offsetY, newWidth, newHeight, rotation, mirror, scaleFactor);
        }
    }

    @Override
    public void release(String callerName)
            throws RemoteException {
        // Before removal, logs every live caller with its flag.
        DrariRoLog.logInfoWithTag(TAG, "release from: " + callerName + ":" + Binder.getCallingPid());
        DrariRoLog.logInfoWithTag(TAG, "castCaller size= " + mCallerMap.size());
        mCallerMap.values().forEach(castCaller -> {
            if (castCaller != null) {
                DrariRoLog.logInfoWithTag(TAG, "castCaller name= " + castCaller.callerName
                        + ", flag= " + CastTypeUtils.flagToString(castCaller.flag));
            }
        });
        // For a known caller, scans for its stored flag are cancelled and the death link removed.
        // The map entry is removed whether or not the name was found. Pending callers are not
        // touched.
        CastCaller caller = mCallerMap.get(callerName);
        if (caller != null) {
            final int flag = caller.getFlag();
            ProtocolScanUtils.cancelScan(mServiceImpl, callerName, flag);
            caller.unlinkDeathRecipient();
        }
        mCallerMap.remove(callerName);
    }

    @Override
    public void send(String callerName, byte[] data)
            throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "send data from: " + callerName + ":" + Binder.getCallingPid());
        // Only the data owner's bytes reach sendMelmeZaData; others are dropped without notice.
        if (callerName.equals(mConnectDataCaller))
            mServiceImpl.sendMelmeZaData(data);
    }

    @Override
    public int setAgreePrivacy(boolean agree) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setAgreePrivacy from: :" + Binder.getCallingPid());
        PrefWrapper.setPermissionDFS(DrariRoApplication.getSharedAppContext(), agree);
        // Returns 0 when the stored value reads back as the requested one, otherwise -1.
        return PrefWrapper.getPermissionDFS(DrariRoApplication.getSharedAppContext()) == agree ? 0 : -1;
    }

    @Override
    public boolean setClickSource(int source) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setClickSourceFrom: " + source);
        // The value applies to the next startConnect whose prepare callback runs to the end, which
        // then resets it to 0.
        this.clickSourceFrom = source;
        return true;
    }

    @Override
    public void setDataCallback(String callerName, IDrariRoDataCallback callback) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setDataCallback from: " + callerName + ":" + Binder.getCallingPid());
        // Looks in the live map first, then the pending map. A pending record gets the callback
        // directly because onServiceConnected moves the record itself. A name in neither map is
        // ignored.
        CastCaller caller = mCallerMap.get(callerName);
        if (caller == null)
            caller = mPendingCallerMap.get(callerName);
        if (caller == null)
            return;
        caller.setDataCallback2(callback);
    }

    @Override
    public void setMediaCallback(String callerName, IDrariRoMediaCallback callback)
            throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setMediaCallback from: " + callerName + ":" + Binder.getCallingPid());
        CastCaller caller = mCallerMap.get(callerName);
        // For a pending caller the callback is kept in mPendingCallerMediaCallbackMap and attached
        // at promotion. A name found in neither map is dropped.
        if (caller == null) {
            caller = mPendingCallerMap.get(callerName);
            if (caller != null) {
                mPendingCallerMediaCallbackMap.put(callerName, callback);
            }
            return;
        }
        caller.setMediaCallback2(callback);
    }

    @Override
    public void setPhotoSource(String callerName, IDrariRoPhotoSource source) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setPhotoSource from: " + callerName + ":" + Binder.getCallingPid());
        // Wraps the client's photo source so that a remote failure returns null, meaning no next
        // or previous photo, instead of throwing into the service. A null source becomes a null
        // navigator.
        PhotoNavigator navigator = source == null ? null : new PhotoNavigator() {
            public String getNextPhoto(String curPhotoPath, boolean isFromUser) {
                try {
                    return source.getNextPhoto(curPhotoPath, isFromUser);
                } catch (Throwable th) {
                    th.printStackTrace();
                    return null;
                }
            }

            public String getPrevPhoto(String curPhotoPath, boolean isFromUser) {
                try {
                    return source.getPrevPhoto(curPhotoPath, isFromUser);
                } catch (Throwable th) {
                    th.printStackTrace();
                    return null;
                }
            }
        };
        // Queued while the service is not connected and handed over in onServiceConnected;
        // otherwise set at once.
        if (mServiceImpl == null) {
            mPendingPhotoSourceMap.put(callerName, navigator);
        } else {
            mServiceImpl.setClientCallback(callerName, navigator);
        }
    }

    @Override
    public void setProgress(String callerName, long progress) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setProgress from: " + callerName + ":" + Binder.getCallingPid() + " with value: " + progress);
        // Owner-only, as with every media control below; requests from any other caller are
        // ignored without a reply.
        if (callerName.equals(mConnectMediaCaller))
            mServiceImpl.seekPlayback(callerName, progress);
    }

    @Override
    public void setRate(String callerName, float rate) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setRate from: " + callerName + ":" + Binder.getCallingPid() + " with value: " + rate);
        if (callerName.equals(mConnectMediaCaller))
            mServiceImpl.setVolume(callerName, rate);
    }

    @Override
    public void setVolume(String callerName, int volume) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "setVolume from: " + callerName + ":" + Binder.getCallingPid() + " with value: " + volume);
        if (callerName.equals(mConnectMediaCaller))
            mServiceImpl.setPlaybackMode(callerName, volume);
    }

    @Override
    public void showPhoto(String callerName, String url) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "showPhoto from: " + callerName + ":" + Binder.getCallingPid() + " with value: " + url);
        if (callerName.equals(mConnectMediaCaller))
            mServiceImpl.showPhoto(callerName, url);
    }

    @Override
    public void showSlide(String callerName, int slideType) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "showSlide from: " + callerName);
        // The slide type is passed to the service as the display mode.
        if (callerName.equals(mConnectMediaCaller))
            mServiceImpl.setDisplayMode(callerName, slideType);
    }

    /**
     * Needs a connected service and a live caller with a cast callback, or it returns without
     * notice. The flag is stored, then a CastPrepare step starts whose callback runs these checks
     * in order: prepare result, checkScanReady, requireCast, scan availability, location
     * permission. The first three fail with onFailure(-4, flag); the last two defer the request to
     * the consent receiver. If all pass, it dispatches on the flag to a mirror, media or data
     * connect.
     */
    @Override
    public void startConnect(String callerName, DrariRoDevice device, int flag) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "startConnect from: " + callerName + ":" + Binder.getCallingPid()
                + " with flag: " + CastTypeUtils.flagToString(flag));

        if (mServiceImpl == null) {
            DrariRoLog.logErrorWithTag(TAG, "startDiscovery error, service is null");
            return;
        }
        final CastCaller castCaller = mCallerMap.get(callerName);
        if (castCaller == null || castCaller.getCastCallback() == null)
            return;
        // The flag is stored before preparation, so event routing and binderDied use it even when
        // preparation later fails.
        castCaller.setFlag(flag);

        Bundle options = new Bundle();
        // The bundle identifies this request to CastPrepare: version 2, the flag and the caller.
        options.putInt("param_version", 2);
        options.putInt("param_flag", flag);
        options.putString("param_caller", callerName);
        CastPrepare.getInstance().setPendingAction(514, options);
        // Only registered here; startStep(2) at the end starts preparation, and this callback runs
        // whenever CastPrepare reports, which may be after startConnect has returned.
        CastPrepare.getInstance().setPrepareCallback(new CastPrepare.PrepareCallback() {
            public void onPrepareResult(boolean needCast) {
                if (!needCast) {
                    try {
                        castCaller.getCastCallback().onFailure(-4, flag);
                    } catch (RemoteException e) {
                        DrariRoLog.logErrorWithThrowable(TAG, "cast not ready fail: ", e);
                    }
                    return;
                }
                if (!mServiceImpl.checkScanReady(callerName)) {
                    try {
                        castCaller.getCastCallback().onFailure(-4, flag);
                    } catch (RemoteException e) {
                        DrariRoLog.logErrorWithThrowable(TAG, "checkCondition cast fail: ", e);
                    }
                    return;
                }
                Bundle buildCastParam = CommonUtil2.buildCastBundle(callerName, device, flag);
                if (!CommonUtil2.requireCast(buildCastParam)) {
                    try {
                        castCaller.getCastCallback().onFailure(-4, flag);
                    } catch (RemoteException e) {
                        DrariRoLog.logErrorWithThrowable(TAG, "require synergy cast fail: ", e);
                    }
                    return;
                }
                // The DFS caller may go on with only its stored permission; for example, with the
                // permission set, the result is true whatever isScanAvailable returns. All other
                // callers depend only on isScanAvailable.
                boolean scanAvailable = callerName.equals(DFS_PACKAGE)
                        ? ((PrefWrapper.getPermissionDFS(mContext))
                        || mServiceImpl.isScanAvailable())
                        : mServiceImpl.isScanAvailable();
                // The request is deferred without telling the client. Caller, action and device
                // are remembered for the agree broadcast, which repeats this whole startConnect.
                if (!scanAvailable) {
                    mPendingCaller = callerName;
                    mPendingAction = ACTION_startConnect;
                    mPendingConnectDevice = device;
                    return;
                }
                if (!mServiceImpl.requestLocationPermission()) {
                    mPendingCaller = callerName;
                    mPendingAction = ACTION_startConnect;
                    mPendingConnectDevice = device;
                    return;
                }
                // Mirror-or-data is tested first, so any flag it accepts takes the mirror path.
                // The data branch below sees only flags that isMirrorOrDataFlag rejects.
                if (CastTypeUtils.isMirrorOrDataFlag(flag)) {
                    // The scanner caller skips the device cache. For a "miracast" type it builds a
                    // DeviceWrap from the client's fields and connects at once. For "melmeza" it
                    // only registers mScannerCallbackWrapper and passes the device info;
                    // scanner-projection devices found afterwards go to DeviceManager2, and
                    // mDeviceListener.onDeviceFound attempts the connect. Other types do nothing.
                    if (CastTypeUtils.isScannerPackage(callerName)) {
                        if (device.getType().equals("miracast")) {
                            DeviceWrap deviceWrap = new DeviceWrap(device.getKey(), DeviceType2.MIRACAST);
                            deviceWrap.setName(device.getName());
                            deviceWrap.setP2pMac(device.getP2pMac());
                            deviceWrap.setWifiMac(device.getWifiMac());
                            mServiceImpl.startMirrorConnect(callerName, deviceWrap, 0);
                        } else if (device.getType().equals("melmeza")) {
                            if (!MiuiSdkHelper.isMelmeZaSupported()) {
                                try {
                                    castCaller.getCastCallback().onFailure(-4, flag);
                                } catch (Exception e) {
                                    DrariRoLog.logErrorWithThrowable(TAG, "scanner not support MelmeZa!", e);
                                }
                                return;
                            }
                            MelmeZaAdmin.getInstance().addCallback(mScannerCallbackWrapper);
                            MelmeZaAdmin.getInstance().setScannerProjectionInfo(device);
                        }
                    } else {
                        Map<String, DeviceWrap> mixedDevices = DeviceManager2.getInstance().getCastDevices();
                        DrariRoLog.logInfoWithTag(TAG, "prepare startMirrorConnect device, name= " + device.getName()
                                + ", type= " + device.getType());
                        // Other callers must name a device already in DeviceManager2's cast cache,
                        // matched by key. An unknown key is only logged and the client receives no
                        // failure callback.
                        DeviceWrap deviceWrap = mixedDevices.get(device.getKey());
                        if (deviceWrap == null) {
                            DrariRoLog.logErrorWithTag(TAG, "startMirrorConnect not found target device in cache mixedDevice");
                        } else {
                            // On the tablet cast-mode path the connect goes through
                            // CastModeManager under DFS_PACKAGE, with the real caller passed as
                            // the last argument; otherwise it goes straight to startMirrorConnect.
                            if (SystemUtils2.isSupportCastMode()
                                    && MiuiSdkHelper.isTablet() && !SystemUtils2.isSupportIsland()) {
                                DrariRoLog.logDebug(TAG, "isTablet");
                                mCastModeManager.setDeviceService(mServiceImpl, clickSourceFrom);
                                mCastModeManager.startCastMode(DFS_PACKAGE,
                                        deviceWrap, callerName);
                            } else {
                                mServiceImpl.startMirrorConnect(callerName, deviceWrap, clickSourceFrom);
                            }
                        }
                    }
                } else if (CastTypeUtils.isMediaFlag(flag)) {
                    // The owner is set before connecting so the connection events reach this
                    // caller. The device is looked up in local devices, and a missing key passes
                    // null to startContentConnect.
                    mConnectMediaCaller = callerName;
                    final Map<String, DeviceWrap> localDevices = DeviceManager2.getInstance().getLocalDevices();
                    mServiceImpl.startContentConnect(callerName, localDevices.get(device.getKey()));
                } else if (CastTypeUtils.isDataFlag(flag)) {
                    // Set before the cache lookup, so the caller becomes data owner even when the
                    // device is not found.
                    mConnectDataCaller = callerName;
                    Map<String, DeviceWrap> mixedDevices = DeviceManager2.getInstance().getCastDevices();
                    DrariRoLog.logInfoWithTag(TAG, "prepare startDataConnect device, name= " + device.getName()
                            + ", type= " + device.getType());
                    DeviceWrap deviceWrap = mixedDevices.get(device.getKey());
                    if (deviceWrap == null) {
                        DrariRoLog.logErrorWithTag(TAG, "startDataConnect not found target device in cache MixedDevice");
                    } else {
                        mServiceImpl.startDataConnect(callerName, deviceWrap);
                    }
                }
                // Reached only by paths without an early return, so click source applies to a
                // single successful pass; a failed or deferred attempt leaves it set for the next
                // one.
                clickSourceFrom = 0;
            }
        });
        CastPrepare.getInstance().startStep(2);
    }

    /**
     * Needs a connected service and a live caller with a cast callback. Stores the flag and
     * listener and marks the caller as discovering, then runs the scan-availability and
     * location-permission checks, deferring on failure. Once past them, it reports cached devices
     * matching the flag to the listener on the calling thread, then starts protocol scans through
     * ProtocolScanUtils.
     */
    @Override
    public void startDiscovery(String callerName, int flag, IDrariRoDeviceListener deviceListener) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "startDiscovery from: " + callerName + ":" + Binder.getCallingPid()
                + " with flag: " + CastTypeUtils.flagToString(flag));

        if (mServiceImpl == null) {
            DrariRoLog.logErrorWithTag(TAG, "startDiscovery error, service is null");
            return;
        }
        final CastCaller castCaller = mCallerMap.get(callerName);
        if (castCaller == null || castCaller.getCastCallback() == null) {
            return;
        }
        castCaller.setFlag(flag);
        castCaller.setDeviceListener(deviceListener);
        // Set before the permission checks, so even a deferred caller counts as discovering and
        // gets onFound from mDeviceListener for newly found devices.
        castCaller.setDiscovering(true);

        boolean scanAvailable = callerName.equals(DFS_PACKAGE)
                ? ((PrefWrapper.getPermissionDFS(mContext))
                || mServiceImpl.isScanAvailable())
                : mServiceImpl.isScanAvailable();
        if (!scanAvailable) {
            mPendingCaller = callerName;
            mPendingAction = ACTION_startDiscovery;
            return;
        }
        if (!mServiceImpl.requestLocationPermission()) {
            mPendingCaller = callerName;
            mPendingAction = ACTION_startDiscovery;
            return;
        }

        Map<Object, DeviceWrap> cacheDevice = DeviceManager2.getInstance()
                .getDevicesByFlags(flag);
        // Cached devices are reported first, so the client sees known devices before new scan
        // results. Data-float-window flags skip this replay, and each device has its own catch, so
        // one failing onFound does not stop the rest.
        if (cacheDevice != null && cacheDevice.isEmpty() == false) {
            for (DeviceWrap deviceWrap : cacheDevice.values()) {
                if (!CastTypeUtils.isDataFloatWindowFlag(flag)) {
                    try {
                        DrariRoLog.logInfoWithTag(TAG, "cacheDevice check onDiscovery");
                        if (CastTypeUtils.isDeviceMatch(deviceWrap, flag, callerName)) {
                            DrariRoDevice drariroDevice = deviceWrap.getDevice();
                            if (drariroDevice != null) {
                                DrariRoLog.logInfoWithTag(TAG, "cacheDevice found onDiscovery, name= "
                                        + drariroDevice.getName() + ", type= " + drariroDevice.getType());
                            }
                            // The device may be null and is still passed to the listener; only the
                            // log line checks it.
                            deviceListener.onFound(drariroDevice);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }

        ProtocolScanUtils.dispatchScanResults(mServiceImpl, callerName, flag);
    }

    @Override
    public void startPhotoShow(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "startPhotoShow from: " + callerName + ":" + Binder.getCallingPid());
        // Owner-only; photo show and playback requests from any other caller are dropped without
        // notice.
        if (callerName.equals(mConnectMediaCaller)) {
            mServiceImpl.startPhotoShow(callerName);
        }
    }

    @Override
    public void startPlayAudio(String callerName, String url, String dlnaInfo, String vidInfo, int flags, double startPosition) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "startPlayAudio from: " + callerName + ":" + Binder.getCallingPid() + " with value: " + url);
        if (callerName.equals(mConnectMediaCaller)) {
            mServiceImpl.startPlayAudio(callerName, url, dlnaInfo, vidInfo, flags, startPosition);
        }
    }

    @Override
    public void startPlayVideo(String callerName, String url, String dlnaInfo, String vidInfo, int flags, double startPosition) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "startPlayVideo from: " + callerName + ":" + Binder.getCallingPid() + " with value: " + url);
        if (callerName.equals(mConnectMediaCaller)) {
            mServiceImpl.startPlayVideo(callerName, url, dlnaInfo, vidInfo, flags, startPosition);
        }
    }

    /**
     * Needs a connected service and a live caller. It stores the flag, makes the caller media or
     * data owner when the flag matches, and asks the service to show the scan list with first
     * argument 2. No privacy or permission check runs here, and ACTION_startWithUI is never stored
     * as pending.
     */
    @Override
    public void startWithUI(String callerName, int flag) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "startWithUI from: " + callerName + ":" + Binder.getCallingPid()
                + " with flag: " + CastTypeUtils.flagToString(flag));

        if (mServiceImpl == null) {
            DrariRoLog.logErrorWithTag(TAG, "startWithUI error, service is null");
            return;
        }
        final CastCaller castCaller = mCallerMap.get(callerName);
        if (castCaller == null || castCaller.getCastCallback() == null) {
            return;
        }
        castCaller.setFlag(flag);
        if (CastTypeUtils.isMediaFlag(flag)) {
            mConnectMediaCaller = callerName;
        } else if (CastTypeUtils.isDataFlag(flag)) {
            mConnectDataCaller = callerName;
        }
        mServiceImpl.showScanList(2, callerName, flag);
    }

    /**
     * Mirror-or-data is tested first, as in startConnect, so the data branch sees only flags
     * isMirrorOrDataFlag rejects. mConnectMediaCaller and mConnectDataCaller are left unchanged.
     */
    @Override
    public void stopConnect(String callerName, int flag) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "stopConnect from: " + callerName + ":" + Binder.getCallingPid()
                + " with flag: " + CastTypeUtils.flagToString(flag));
        if (CastTypeUtils.isMirrorOrDataFlag(flag)) {
            mServiceImpl.stopMirrorConnect(callerName);
        } else if (CastTypeUtils.isMediaFlag(flag)) {
            mServiceImpl.stopContentConnect(callerName);
        } else if (CastTypeUtils.isDataFlag(flag)) {
            mServiceImpl.stopDataConnect(callerName);
        }
    }

    /**
     * Clears discovering so onDeviceFound stops reporting to this caller, then cancels scans for
     * the flag given here, which may differ from the stored one. Unknown callers, or callers
     * without a cast callback, are ignored.
     */
    @Override
    public void stopDiscovery(String callerName, int flag) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "stopDiscovery from: " + callerName + ":" + Binder.getCallingPid()
                + " with flag: " + CastTypeUtils.flagToString(flag));
        final CastCaller castCaller = mCallerMap.get(callerName);
        if (castCaller == null || castCaller.getCastCallback() == null) {
            return;
        }
        castCaller.setDiscovering(false);

        ProtocolScanUtils.cancelScan(mServiceImpl, callerName, flag);
    }

    @Override
    public void stopPhotoShow(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "stopPhotoShow from: " + callerName + ":" + Binder.getCallingPid());
        if (callerName.equals(mConnectMediaCaller)) {
            mServiceImpl.stopPhotoShow(callerName);
        }
    }

    @Override
    public void stopPlay(String callerName) throws RemoteException {
        DrariRoLog.logInfoWithTag(TAG, "stopPlay from: " + callerName + ":" + Binder.getCallingPid());
        if (callerName.equals(mConnectMediaCaller)) {
            mServiceImpl.stopPlay(callerName);
        }
    }
}
