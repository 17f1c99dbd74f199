/*
 * Coordinates one shared client to the casting service. It starts the service on demand, drives
 * device discovery and connection through three small state machines, and passes each client event
 * to an optional device listener and to a set of registered wrappers. The volatile service,
 * discovery and mirror state fields decide what each public call does. Requests made before init
 * completes set pending flags that onInitSuccess replays, and a stop asked for while discovery is
 * starting is replayed when the start result arrives. Connect results go to the media, data or
 * mirror cast manager by the device's connect type, and release() calls unInit once nothing is
 * discovering or mirroring.
 */
package com.miui.miplay;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.photo.IPhotoCastDataSource;
import com.drariro.server.DataCastManager;
import com.drariro.server.DeviceManager2;
import com.drariro.server.MediaCastManager;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.SubScreenManager;
import com.drariro.server.authorization.Authorization;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.MelmeZaPermissionActivity;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.CastTypeUtils;
import com.xiaomi.melmeza.ConnErrorCode;
import com.xiaomi.melmeza.client.IMelmeZaConnection;
import com.xiaomi.melmeza.client.MelmeZaDevice;
import com.xiaomi.melmeza.client.sdk.MelmeZaClient;
import com.xiaomi.melmeza.client.sdk.MelmeZaClientCallback;
import com.xiaomi.melmeza.client.utils.CpuInfo;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.resource.lock.common.Resource;

import app.task.ConnectResult;
import device3.DeviceInfo2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * MelmeZa Admin
 */
public class MelmeZaAdmin {

    private static final String TAG = "ML::MelmeZaAdmin";

    /**
     * Receives discovery results. Found and updated devices both arrive as onDeviceChanged,
     * together with the scan flag current at that moment.
     */
    public interface MelmeZaDeviceListener {
        void onDeviceChanged(MelmeZaDevice device, int scanFlag);

        void onDeviceLost(int id);

        void onCleanDeviceList();
    }

    public interface MelmeZaMultiChangeListener {}

    /**
     * Values of serviceState. The retention is SOURCE, so these are plain int constants.
     * STATE_SUCCESS is 4, not 3, and the code only ever compares them for equality, never by
     * range.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ServiceInitState {
        int STATE_IDLE = 0;
        int STATE_INIT_ING = 1;
        int STATE_FAILED = 2;
        int STATE_SUCCESS = 4;
    }

    /**
     * Values of discoveryState. STOPPED goes to STARTING in startDiscovery, then to STARTED on a
     * zero start result. stopScan moves it to STOPPING, and a zero stop result returns it to
     * STOPPED. resetState forces STOPPED from any state.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DiscoveryState {
        int SCAN_STATE_STOPPING = 0;
        int SCAN_STATE_STOPPED = 1;
        int SCAN_STATE_STARTING = 2;
        int SCAN_STATE_STARTED = 3;
    }

    /**
     * Values of mirrorState. The connect methods set START. onDisplaySuccess sets SUCCESS and
     * onConnectFail sets FAILED. onDisconnect, resetState, and a disconnect made while connecting
     * all return it to IDLE.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MirrorState {
        int STATE_IDLE = 0;
        int STATE_START = 1;
        int STATE_FAILED = 2;
        int STATE_SUCCESS = 4;
    }

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static MelmeZaAdmin instance = null;

    /**
     * Connection handed over by onDisplaySuccess. disconnectDevice uses it and clears it
     * afterwards; when it is null, disconnectDevice falls back to the broadcast.
     */
    private IMelmeZaConnection localConnection = null;
    private MelmeZaDeviceListener deviceListener;
    private MelmeZaMultiChangeListener multiChangeListener;
    /**
     * Set when a scan is asked for before init finishes or while discovery is stopping.
     * onInitSuccess or onStopDiscoveryResult consumes it, and stopScan drops it when the service
     * is not ready.
     */
    private volatile boolean pendingScan = false;
    /**
     * Set when stopScan arrives during STARTING. onStartDiscoveryResult then calls stopScan again
     * once the state reaches STARTED.
     */
    private boolean pendingStopDiscovery = false;
    /**
     * A scanner projection request made before init completes, kept with its device so
     * onInitSuccess can replay it.
     */
    private boolean pendingScannerProjection = false;
    private DrariRoDevice pendingScannerDevice = null;
    /**
     * True only after a successful cast to a device whose discovery protocol is 0. A stop or a
     * failure clears it.
     */
    private boolean localCasting;
    /**
     * Device of the active cast, copied from connectingDevice on success. handleCastStop uses its
     * connect type to pick which manager to notify.
     */
    private MelmeZaDevice castingDevice;
    /**
     * Device of the attempt in progress. handleCastSuccess or handleCastFailure consumes it and
     * sets it back to null.
     */
    private MelmeZaDevice connectingDevice;
    private boolean unusedFlag = false;
    /**
     * Last flag passed to startScan, 1 until then. It is reused when a deferred scan is replayed
     * and is reported to the device listener with each device.
     */
    private volatile int scanFlag = 1;
    /**
     * Set when a scanner projection targets a different TV while a mirror is active. The next
     * disconnect of a successful mirror clears it.
     */
    private boolean retainResource = false;
    /**
     * Display size read from the client in onDisplaySuccess. It stays 0 until the first successful
     * display.
     */
    private int width;
    private int height;
    /**
     * Supplies the next and previous photo paths when the client asks for them.
     */
    private IPhotoCastDataSource photoDataSource;
    /**
     * Lets showPhoto start the show on demand when it is not already running.
     */
    private boolean photoShowing = false;

    /**
     * A copy-on-write set, so callbacks can iterate it on client threads while add and remove run
     * elsewhere, without a ConcurrentModificationException. Adding an equal wrapper twice keeps
     * one entry.
     */
    private final CopyOnWriteArraySet<MelmeZaCallBackWrapper> callbackWrappers = new CopyOnWriteArraySet<>();

    /**
     * All three state fields are written from client callback threads and read by callers, so they
     * are volatile.
     */
    private volatile int serviceState = ServiceInitState.STATE_IDLE;
    private volatile int discoveryState = DiscoveryState.SCAN_STATE_STOPPED;
    private volatile int mirrorState = MirrorState.STATE_IDLE;

    private MelmeZaClient client;
    /**
     * Passed to client.initAsync; every client event enters the admin through this object. Each
     * handler logs first, then updates state, then notifies the listener and the wrappers.
     */
    private MelmeZaClientCallback clientCallback = new MelmeZaClientCallback() {
        @Override
        public void onDeviceFound(MelmeZaDevice device) throws RemoteException {
            DrariRoLog.logInfoRemote(TAG,
                "onDeviceFound: id=" + device.getId() + ", mFlag= "
                    + CastTypeUtils.flagToString(scanFlag) + ", name=" + device.getName()
                    + ", deviceType=" + device.getDeviceType() + ", supportType="
                    + supportTypeToString(device.getSupportType()) + ", supportLanP2P="
                    + device.getRemoteDeviceSupportLanP2P() + ", supportScanner="
                    + device.isScannerProjection() + ", supportMirrorAbility="
                    + device.getExtraAbility() + ", lyraDeviceId=" + device.getLyraDeviceId(),
                "onDeviceFound: " + device, 2);
            // The device listener is optional; the wrappers are notified whether or not it is set.
            if (deviceListener != null) {
                deviceListener.onDeviceChanged(device, scanFlag);
            }
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onDeviceFound(device);
            }
        }

        @Override
        public void onDeviceLost(int i10) throws RemoteException {
            DrariRoLog.logRemoteWithLevel(TAG, "onDeviceLost: " + i10, 2);
            if (deviceListener != null) {
                deviceListener.onDeviceLost(i10);
            }
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onDeviceLost(i10);
            }
        }

        @Override
        public void onDeviceUpdate(MelmeZaDevice melmeZaDevice) throws RemoteException {
            DrariRoLog.logInfoRemote(TAG,
                "onDeviceUpdate: id=" + melmeZaDevice.getId() + ", mFlag= "
                    + CastTypeUtils.flagToString(scanFlag) + ", name=" + melmeZaDevice.getName()
                    + ", deviceType=" + melmeZaDevice.getDeviceType() + ", supportType="
                    + supportTypeToString(melmeZaDevice.getSupportType()) + ", supportLanP2P="
                    + melmeZaDevice.getRemoteDeviceSupportLanP2P(), "onDeviceUpdate: " + melmeZaDevice,
                2);
            if (deviceListener != null) {
                deviceListener.onDeviceChanged(melmeZaDevice, scanFlag);
            }
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onDeviceUpdate(melmeZaDevice);
            }
        }

        @Override
        public void onStartDiscoveryResult(int errorCode, int i11) throws RemoteException {
            DrariRoLog.logInfoWithTag(TAG,
                    "onStartDiscoveryResult result: " + errorCode + ", code: " + i11);
            if (discoveryState != DiscoveryState.SCAN_STATE_STARTING) {
                return;
            }
            if (errorCode == 0) {
                discoveryState = DiscoveryState.SCAN_STATE_STARTED;
                // The replay must come after the state becomes STARTED; otherwise stopScan would
                // only set the pending flag again.
                if (pendingStopDiscovery) {
                    pendingStopDiscovery = false;
                    stopScan();
                }
            }
        }

        @Override
        public void onStopDiscoveryResult(int errorCode, int i11) throws RemoteException {
            DrariRoLog.logInfoWithTag(TAG,
                    "onStopDiscoveryResult result: " + errorCode + ", code: " + i11);
            // Same guard as the start result. On success the state becomes STOPPED before a
            // deferred scan is replayed, so startScan reaches startDiscovery with the last stored
            // flag.
            if (discoveryState != DiscoveryState.SCAN_STATE_STOPPING) {
                return;
            }
            if (errorCode == 0) {
                discoveryState = DiscoveryState.SCAN_STATE_STOPPED;
                if (pendingScan) {
                    pendingScan = false;
                    startScan(scanFlag);
                }
            }
        }

        @Override
        public void onConnectSuccess(IMelmeZaConnection melmeZaConnection, Bundle bundle)
            throws RemoteException {
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onConnectSuccess(melmeZaConnection, bundle);
            }
        }

        @Override
        public void onConnectFail(int reason, String errorMsg) throws RemoteException {
            DrariRoLog.logRemoteWithLevel(TAG,
                "onConnectFail with code: " + reason + ", with " + "mMirrorState: " + mirrorState,
                2);
            DrariRoLog.logRemote(TAG, "onConnectFail with msg: " + errorMsg);
            // A failure after the display has succeeded ends the active cast. The stop handlers
            // run instead of the failure handlers, and the wrappers are not told on this path.
            if (mirrorState == MirrorState.STATE_SUCCESS) {
                mirrorState = MirrorState.STATE_FAILED;
                handleCastStop();
                release();
                return;
            }
            // While the service is still initialising, the absolute code is tested for bits 0x80,
            // 0x100 and 0x200, and any one of them opens the permission screen. For example,
            // reason -384 gives 384, which is 0x180; bits 0x80 and 0x100 are set, so the activity
            // starts.
            if (serviceState == ServiceInitState.STATE_INIT_ING) {
                int absCode = Math.abs(reason);
                DrariRoLog.logInfoWithTag(TAG, "check error desc code: " + Integer.toBinaryString(absCode));

                if ((absCode & 0x80) != 0
                    || (absCode & 0x100) != 0
                    || (absCode & 0x200) != 0) {
                    MelmeZaPermissionActivity.start(DrariRoApplication.getAppContext());
                }
            }
            // FAILED is set first so that release() can call unInit. handleCastFailure then
            // reports the attempt while connectingDevice is still set, and only after that are the
            // wrappers told.
            mirrorState = MirrorState.STATE_FAILED;
            release();
            handleCastFailure(reason, errorMsg);
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onConnectFail(reason, errorMsg);
            }
        }

        @Override
        public void onDisconnect() throws RemoteException {
            DrariRoLog.logRemoteWithLevel(TAG,
                "onDisconnect with state: " + mirrorState, 2);
            // After a successful display, a disconnect is a normal end of the cast: retainResource
            // is cleared, the stop handlers run, the service may be released, and the wrappers are
            // not notified.
            if (mirrorState == MirrorState.STATE_SUCCESS) {
                mirrorState = MirrorState.STATE_IDLE;
                DrariRoLog.logInfoWithTag(TAG, "mRetainResource = " + retainResource);
                if (retainResource) {
                    retainResource = false;
                }
                handleCastStop();
                release();
                return;
            }

            // If the display never succeeded, the disconnect counts as a connect failure with code
            // 1200 for the pending device, and the wrappers get onDisconnect.
            mirrorState = MirrorState.STATE_IDLE;
            localConnection = null;
            release();
            handleCastFailure(1200, "miplay连接时发生错误");
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onDisconnect();
            }
        }

        @Override
        public void onServiceDisconnected() throws RemoteException {
            DrariRoLog.logErrorWithTag(TAG, "onServiceDisconnected");
            resetState();
        }

        @Override
        public void onServiceDied() throws RemoteException {
            DrariRoLog.logErrorWithTag(TAG, "onServiceDie");
            resetState();
        }

        @Override
        public void onDisplaySuccess(IMelmeZaConnection melmeZaConnection, Bundle bundle)
            throws RemoteException {
            DrariRoLog.logRemoteWithLevel(TAG, "onDisplaySuccess", 2);
            mirrorState = MirrorState.STATE_SUCCESS;
            localConnection = melmeZaConnection;
            width = client.getDeviceInfo(1);
            height = client.getDeviceInfo(2);
            // Each flag is false when its key is missing from the bundle.
            boolean p3Supported = bundle.getBoolean("supportP3", false);
            boolean hdrSupported = bundle.getBoolean("supportHdr", false);

            // Type and title are set only when an attempt is recorded. The other fields come from
            // bundle keys whose names differ from the setters, for example device_mac goes to
            // setModel, and getErrorInfo reads the same keys.
            DeviceInfo2 deviceInfo = new DeviceInfo2();
            if (connectingDevice != null) {
                deviceInfo.setType(connectingDevice.getId());
                deviceInfo.setTitle(connectingDevice.getName());
            }
            deviceInfo.setCount(bundle.getInt("conn_medium_type"));
            deviceInfo.setModel(bundle.getString("device_mac"));
            deviceInfo.setSerial(bundle.getString("network_type"));
            deviceInfo.setAddress(bundle.getString("app_version"));
            deviceInfo.setLabel(bundle.getString("model"));

            MirrorCastManager.getInstance().setRemoteInfo(deviceInfo);
            MirrorCastManager.getInstance().setP3Enabled(p3Supported);
            MirrorCastManager.getInstance().setHdrEnabled(hdrSupported);

            DrariRoLog.logInfoWithTag(TAG, "display device "
                + "width=" + width + ", height=" + height
                + ", supportP3: " + p3Supported + ", supportHdr: " + hdrSupported);
            handleCastSuccess();
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onDisplaySuccess(melmeZaConnection, bundle);
            }
        }

        @Override
        public void onInitSuccess() throws RemoteException {
            DrariRoLog.logRemoteWithLevel(TAG, "onInitSuccess", 2);
            serviceState = ServiceInitState.STATE_SUCCESS;
            if (pendingScan) {
                startScan(scanFlag);
                pendingScan = false;
            }
            // The projection is replayed only if both the flag and its device were stored.
            if (pendingScannerProjection && pendingScannerDevice != null) {
                setScannerProjectionInfo(pendingScannerDevice);
                pendingScannerProjection = false;
                pendingScannerDevice = null;
            }
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onInitSuccess();
            }
        }

        @Override
        public void onReceived(byte[] bArr) throws RemoteException {
            DrariRoLog.logInfoWithTag(TAG, "onReceived: " + bArr);
            DataCastManager.getInstance().onReceived2(bArr);
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onReceived(bArr);
            }
        }

        @Override
        public void onVerifyCodeState(int i10) throws RemoteException {
            DrariRoLog.logInfoWithTag(TAG, "onVerifyCodeState: " + i10);
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onVerifyCodeState(i10);
            }
        }

        @Override
        public void onVerifyCodeConfirmResult(int i10) throws RemoteException {
            DrariRoLog.logInfoWithTag(TAG, "onVerifyCodeConfirmResult: " + i10);
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onVerifyCodeConfirmResult(i10);
            }
        }

        @Override
        public void onConfigNetworkStatus(int i10) throws RemoteException {
            DrariRoLog.logInfoWithTag(TAG, "onConfigNetworkStatus: " + i10);
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onConfigNetworkStatus(i10);
            }
        }

        @Override
        public void onPaipaiInitSuccess() throws RemoteException {
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onPaipaiInitSuccess();
            }
        }

        @Override
        public void onDisplayInfo(Bundle bundle) throws RemoteException {
            int displayInfoWhat = bundle.getInt("what");
            if (displayInfoWhat == 10001) {
                int displayId = bundle.getInt("virtual_display_id");
                SubScreenManager.getInstance().onVirtualDisplayReady(1, displayId);
            } else if (displayInfoWhat == 10002) {
                SubScreenManager.getInstance().onVirtualDisplayDestroy(1);
            } else {
                int percent = bundle.getInt("time");
                int connectMediaType = bundle.getInt("conn_medium_type");
                String forceMirrorStat = bundle.getString("model");
                String supportHdr2Sdr = bundle.getString("app_version");
                String supportP3 = bundle.getString("network_type");
                String sdrOnHdr = bundle.getString("device_mac");
                int rtspStartup = bundle.getInt("rtsp_startup", -1);
                MirrorCastManager.getInstance().reportTimeConsume(
                    displayInfoWhat, percent, connectMediaType,forceMirrorStat,
                    supportHdr2Sdr, supportP3, sdrOnHdr, rtspStartup
                );
            }
        }

        @Override
        public String getNextPhoto(String path, boolean isMirrorMode) throws RemoteException {
            String nextPhoto = "";
            if (photoDataSource != null) {
                nextPhoto = photoDataSource.getNextPhoto(path, true);
                DrariRoLog.logInfoWithTag(TAG, "getNextPhoto: " + nextPhoto);
            } else {
                DrariRoLog.logInfoWithTag(TAG, "getNextPhoto: empty with no photo source");
            }
            return nextPhoto;
        }

        @Override
        public String getPrevPhoto(String path, boolean isMirrorMode) throws RemoteException {
            String prevPhoto = "";
            if (photoDataSource != null) {
                prevPhoto = photoDataSource.getPrevPhoto(path, true);
                DrariRoLog.logInfoWithTag(TAG, "getPrevPhoto: " + prevPhoto);
            } else {
                DrariRoLog.logInfoWithTag(TAG, "getPrevPhoto: empty with no photo source");
            }
            return prevPhoto;
        }

        @Override
        public void onCaptureAudioStatusChanged(int status) throws RemoteException {
            CastModeManager.getInstance().onCaptureAudioStatusChanged(status);
        }

        @Override
        public void onStartCirculate(Bundle circulateInfo) throws RemoteException {
            for (String key : circulateInfo.keySet()) {
                DrariRoLog.logDebug(TAG, "onStartCirculate: " + key + " : " + circulateInfo.get(key));
            }
            MediaCastManager.getInstance().notifyStartCirculate();
        }

        @Override
        public void onStopCirculate(Bundle circulateInfo) throws RemoteException {
            for (String key : circulateInfo.keySet()) {
                DrariRoLog.logDebug(TAG, "onStopCirculate: " + key + " : " + circulateInfo.get(key));
            }
            MediaCastManager.getInstance().notifyVideoStopped();
        }

        @Override
        public void onCirculateResult(Bundle circulateResult) throws RemoteException {
            for (String key : circulateResult.keySet()) {
                DrariRoLog.logDebug(TAG, "onCirculateResult: " + key + " : " + circulateResult.get(key));
            }
            String ret = circulateResult.getString("code", "-1");
            boolean res = TextUtils.equals("0", ret);
            DrariRoLog.logInfoWithTag(TAG, "onCirculateResult ret: " + res);
            MediaCastManager.getInstance().notifyPlayVideo(res);
        }
    };

    /**
     * Private so that only getInstance creates the admin. The client is bound to the application
     * context.
     */
    private MelmeZaAdmin() {
        client = new MelmeZaClient(DrariRoApplication.getAppContext());
    }

    /**
     * Init if has not init.
     * Start scanner immediately if has been initiated.
     */
    public void startScan(int flag) {
        DrariRoLog.logInfoWithTag(TAG, "startScan with mServiceInitState: " + serviceState);
        // The flag is stored before the switch, so a scan that is deferred and replayed later uses
        // it.
        scanFlag = flag;
        switch (serviceState) {
            // init() only starts an asynchronous init, so the scan waits in pendingScan until
            // onInitSuccess.
            case ServiceInitState.STATE_IDLE:
            case ServiceInitState.STATE_FAILED:
                DrariRoLog.logInfoWithTag(TAG, "trigger init");
                init();
                pendingScan = true;
                break;
            case ServiceInitState.STATE_INIT_ING:
                DrariRoLog.logInfoWithTag(TAG, "wait init");
                pendingScan = true;
                break;
            case ServiceInitState.STATE_SUCCESS:
                switch (discoveryState) {
                    case DiscoveryState.SCAN_STATE_STOPPING:
                        // Waiting for the discovery state STOPPED
                        DrariRoLog.logInfoWithTag(TAG, "discovery stopping, wait for stopped");
                        pendingScan = true;
                        break;
                    // Only a fully stopped discovery starts a new one at once.
                    case DiscoveryState.SCAN_STATE_STOPPED:
                        startDiscovery(flag);
                        break;
                    case DiscoveryState.SCAN_STATE_STARTING:
                    // The new flag has already been stored, but discovery keeps running in the
                    // mode it was started with.
                    case DiscoveryState.SCAN_STATE_STARTED:
                        DrariRoLog.logInfoWithTag(TAG, "no need scan repeat");
                        break;
                    default:
                        break;
                }
        }
    }

    public void setOnMelmeZaDeviceListener(MelmeZaDeviceListener melmeZaDeviceListener) {
        // Only one listener is held; each call replaces the previous one, and null removes it.
        deviceListener = melmeZaDeviceListener;
    }

    public void setOnMelmeZaMultiChangeListener(MelmeZaMultiChangeListener multiChangeListener) {
        this.multiChangeListener = multiChangeListener;
    }

    /**
     * Tells the listener to drop its device list. startDiscovery, init and release call this.
     */
    private void cleanDeviceList() {
        if (deviceListener != null) {
            deviceListener.onCleanDeviceList();
        }
    }

    private void notifyScannerProjection() {
        // Updates the tracking parameters with 2 just before scanner projection info is sent to
        // the client.
        DeviceManager2.getInstance().updateOnetrackParams(2);
    }

    /**
     * The set is already concurrent; synchronizing only orders adds against removes.
     */
    public synchronized void addCallback(MelmeZaCallBackWrapper melmeZaCallBackWrapper) {
        callbackWrappers.add(melmeZaCallBackWrapper);
    }

    public synchronized void removeCallback(MelmeZaCallBackWrapper melmeZaCallBackWrapper) {
        callbackWrappers.remove(melmeZaCallBackWrapper);
    }

    /**
     * Unlike startScan, this restarts discovery whenever the service is ready, whatever the
     * discovery state, and it does not update scanFlag.
     */
    public void retryScan(int i10) {
        DrariRoLog.logInfoWithTag(TAG, "retryScan with mServiceInitState: " + serviceState);
        if (serviceState == ServiceInitState.STATE_SUCCESS) {
            startDiscovery(i10);
        }
    }

    private void startDiscovery(int scanFlag) {
        // STARTING is set before the client call, so the start result the client reports is
        // accepted by onStartDiscoveryResult.
        discoveryState = DiscoveryState.SCAN_STATE_STARTING;
        cleanDeviceList();
        DrariRoLog.logRemoteWithLevel(TAG,
            "startDiscovery: " + CastTypeUtils.flagToString(scanFlag),
            2);
        // Maps the scan flag bits to the client's discovery mode
        int client_start_discovery_status;
        // Bit 4 wins over bit 2. For example, flag 0x24 (36) gives mode 8, flag 6 gives mode 6
        // because bit 4 is set, flag 2 gives 9, and flag 1 gives 1. The parameter shadows the
        // scanFlag field.
        if ((scanFlag & 4) == 4) {
            if ((scanFlag & 0x20) == 32) {
              client_start_discovery_status = 8;
            } else {
              client_start_discovery_status = 6;
            }
        } else if ((scanFlag & 2) == 2) {
            client_start_discovery_status = 9;
        } else {
            client_start_discovery_status = 1;
        }
        client.startDiscovery(client_start_discovery_status);
    }

    public void stopScan() {
        DrariRoLog.logInfoWithTag(TAG, "stopScan with mServiceInitState: " + serviceState);
        if (serviceState == ServiceInitState.STATE_SUCCESS) {
            DrariRoLog.logInfoWithTag(TAG, "stopScan with mDiscoveryState: " + discoveryState);
            switch (discoveryState) {
                case DiscoveryState.SCAN_STATE_STARTED:
                    DrariRoLog.logRemoteWithLevel(TAG, "stopDiscovery", 2);
                    discoveryState = DiscoveryState.SCAN_STATE_STOPPING;
                    client.stopDiscovery();
                    break;
                case DiscoveryState.SCAN_STATE_STARTING:
                    DrariRoLog.logRemote(TAG, "pending stop discovery");
                    pendingStopDiscovery = true;
                    break;
                // A stop while stopping or already stopped changes nothing; the case only logs and
                // falls through to the default.
                case DiscoveryState.SCAN_STATE_STOPPING:
                case DiscoveryState.SCAN_STATE_STOPPED:
                    DrariRoLog.logRemote(TAG, "stopping or stopped, doing");
                default:
                    break;
            }
            // The wrappers hear onCancelDiscovery on every stop made while the service is ready,
            // even when discovery was already stopped.
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onCancelDiscovery();
            }
            // With discovery now STOPPING or STOPPED and no mirror in progress, release can call
            // unInit. From STARTING it does not, because the stop is only pending.
            release();
        } else if (pendingScan) {
            pendingScan = false;
            release();
        }
    }

    /**
     * Always returns true. It does nothing while init is running or done, and otherwise resets
     * discovery, clears the device list and starts the asynchronous init.
     */
    public boolean init() {
        DrariRoLog.logInfoWithTag(TAG, "init with mServiceInitState: " + serviceState);
        if (serviceState == ServiceInitState.STATE_SUCCESS || serviceState == ServiceInitState.STATE_INIT_ING) {
            return true;
        }

        discoveryState = DiscoveryState.SCAN_STATE_STOPPED;
        cleanDeviceList();

        try {
            // INIT_ING is set before initAsync, so calls made during the async init are deferred
            // rather than starting a second init.
            serviceState = ServiceInitState.STATE_INIT_ING;
            boolean isSupportMergeMode = MiuiSdkHelper.isIdmVersionAtLeast19();
            DrariRoLog.logRemoteWithLevel(TAG,
                "initAsync, merged: " + isSupportMergeMode, 2);
            client.initAsync(clientCallback, isSupportMergeMode);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag(TAG, "MelmeZa initAsync error: " + e.getMessage());
            // Back to IDLE, so the next startScan or projection request tries init again.
            serviceState = ServiceInitState.STATE_IDLE;
        }
        return true;
    }

    /**
     * Two independent steps. First, the device list is cleared when discovery is stopped or
     * stopping. Second, unInit runs only if the service is ready, the mirror is IDLE or FAILED,
     * and discovery is stopped or stopping. For example, after stopScan from STARTED with no
     * mirror the service is uninitialised; during a connection attempt (START) or an active mirror
     * it is kept.
     */
    public void release() {
        DrariRoLog.logInfoWithTag(TAG, "release with state: " + serviceState);
        if (discoveryState == DiscoveryState.SCAN_STATE_STOPPED
            || discoveryState == DiscoveryState.SCAN_STATE_STOPPING) {
            DrariRoLog.logInfoWithTag(TAG,
                "release cleanDeviceList with discovery state:" + discoveryState);
            cleanDeviceList();
        } else {
            DrariRoLog.logInfoWithTag(TAG,
                "release without cleanDeviceList discovery state = " + discoveryState);
        }

        if (serviceState == ServiceInitState.STATE_SUCCESS
            && (mirrorState == MirrorState.STATE_IDLE
                || mirrorState == MirrorState.STATE_FAILED)
            && (discoveryState == DiscoveryState.SCAN_STATE_STOPPED
                || discoveryState == DiscoveryState.SCAN_STATE_STOPPING)) {
            DrariRoLog.logRemoteWithLevel(TAG,
                "service unInit:" + "no discovery & mirror connect", 2);
            // IDLE is set first, so the next startScan or projection request calls init again.
            serviceState = ServiceInitState.STATE_IDLE;
            client.unInit();
        }
    }

    /**
     * Used for logs only. Connect types other than 1 and 2, such as the 4 used for media routing,
     * print as "undefined".
     */
    public static String connectTypeToString(int i10) {
        if (i10 == 1) {
            return "CONNECT_BY_MIRROR";
        }
        if (i10 == 2) {
            return "CONNECT_BY_MIRROR_WEAR";
        }
        return "undefined";
    }

    public static String supportTypeToString(int i10) {
        if (i10 == 1) {
            return "SUPPORT_SERVICE_MIRROR";
        }
        if (i10 == 2) {
            return "SUPPORT_SERVICE_MIRROR_WEAR";
        }
        return "undefined";
    }

    /**
     * Bits 4 and 8 take priority and may combine: 12 gives "Lyra_MDNS|Lyra_BT", and 5 gives
     * "Lyra_MDNS" with the low bits ignored. Without those bits, only exactly 0, 1 or 2 have
     * names, so 3 is "undefined".
     */
    public static String protocolToString(int i10) {
        StringBuilder sb2 = new StringBuilder();
        if ((i10 & 4) != 0) {
            sb2.append("Lyra_MDNS");
        }
        if ((i10 & 8) != 0) {
            if (sb2.length() > 0) {
                sb2.append("|Lyra_BT");
            } else {
                sb2.append("Lyra_BT");
            }
        }
        if (sb2.length() > 0) {
            return sb2.toString();
        }
        if (i10 == 0) {
            return "IDM P2P";
        }
        if (i10 == 1) {
            return "MelmeZa MDNS";
        }
        if (i10 != 2) {
            return "undefined";
        }
        return "IDM MDNS";
    }

    /**
     * Created lazily on first use. The constructor builds the MelmeZaClient with the application
     * context.
     */
    public static MelmeZaAdmin getInstance() {
        if (instance == null) {
            instance = new MelmeZaAdmin();
        }
        return instance;
    }

    /**
     * Publishes the resource type to the global setting "lyra_available_resource" on the
     * application's content resolver.
     */
    public static void setAvailableResource(Resource resource) {
        String type = resource.getType();
        DrariRoLog.logRemote(TAG, "setAvailableResource: " + type);
        Settings.Global
            .putString(DrariRoApplication.getAppContext().getContentResolver(), "lyra_available_resource", type);
    }

    public boolean isConnected() {
        // Only a successful display counts as connected; a START attempt is reported by
        // isConnecting.
        return mirrorState == MirrorState.STATE_SUCCESS;
    }

    public boolean isLocalCasting() {
        return localCasting;
    }

    public boolean isConnecting() {
        return mirrorState == MirrorState.STATE_START;
    }

    public void requestConnect(String localIp, String sessionId) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "request connect: return with client is null");
            return;
        }
        // A sessionId that is not a decimal int makes Integer.parseInt throw NumberFormatException
        // to the caller.
        client.reciveOOBinfo(localIp, Integer.parseInt(sessionId));
        DrariRoLog.logInfoWithTag(TAG, "send request connect");
    }

    /**
     * Same guards as connectDevice. Instead of calling requestService, it hands the device, this
     * admin and the client to a new Authorization with the given auth mode; that instance is not
     * stored here.
     */
    public void connectDeviceAuth(MelmeZaDevice device, int authMode) {
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "connectDeviceAuth ignore, connect device is null");
            return;
        }
        if (serviceState == ServiceInitState.STATE_SUCCESS) {
            // An existing mirror is torn down first. disconnectDevice leaves mirrorState at
            // SUCCESS while the disconnect completes, so the START check below does not block the
            // new attempt.
            if (mirrorState == MirrorState.STATE_SUCCESS) {
                disconnectDevice();
            }
            if (mirrorState == MirrorState.STATE_START) {
                DrariRoLog.logErrorWithTag(TAG, "start connecting, ignore");
                return;
            }
            connectingDevice = device;
            DrariRoLog.logRemoteWithLevel(TAG,
                "connectDeviceAuth: " + device.getId() + ", supportType="
                    + supportTypeToString(device.getSupportType()) + ", connectType="
                    + connectTypeToString(device.getConnectType()) +
                    ", supportLanP2P=" + device.getRemoteDeviceSupportLanP2P(),
                2);
            // The P3 capability list is set on CpuInfo before each attempt.
            CpuInfo.setIsSupportP3List(MiuiSdkHelper.isSourceP3ProjectionSupported());
            // START is set before the hand-off, so a second connect request is ignored until this
            // attempt ends.
            mirrorState = MirrorState.STATE_START;
            new Authorization(connectingDevice, this, client, authMode);
        } else {
            DrariRoLog.logErrorWithTag(TAG, "connectDeviceAuth with error serviceState:" + serviceState);
        }
    }

    /**
     * Starts a direct connection with requestService. The result arrives as onDisplaySuccess,
     * onConnectFail or onDisconnect on the client callback.
     */
    public void connectDevice(MelmeZaDevice device) {
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "connectDevice ignore, connect device is null");
            return;
        }
        if (serviceState == ServiceInitState.STATE_SUCCESS) {
            if (mirrorState == MirrorState.STATE_SUCCESS) {
                disconnectDevice();
            }
            if (mirrorState == MirrorState.STATE_START) {
                DrariRoLog.logErrorWithTag(TAG, "start connecting, ignore");
                return;
            }
            connectingDevice = device;
            DrariRoLog.logRemoteWithLevel(TAG,
                "connectDevice: " + connectingDevice.getId() + ", supportType="
                    + supportTypeToString(device.getSupportType()) + ", connectType="
                    + connectTypeToString(device.getConnectType()),
                2);
            CpuInfo.setIsSupportP3List(MiuiSdkHelper.isSourceP3ProjectionSupported());
            mirrorState = MirrorState.STATE_START;
            client.requestService(connectingDevice);
        } else {
            DrariRoLog.logErrorWithTag(TAG, "connectDevice with error serviceState:" + serviceState);
        }
    }

    public void disconnectDevice() {
        DrariRoLog.logInfoWithTag(TAG, "disconnectDevice with mMirrorState: " + mirrorState);
        // A live mirror is closed through its connection when there is one, with the broadcast as
        // fallback if the call throws. mirrorState stays SUCCESS until the client reports the
        // disconnect.
        if (mirrorState == MirrorState.STATE_SUCCESS) {
            if (localConnection != null) {
                try {
                    DrariRoLog.logRemoteWithLevel(TAG, "disconnect by localConnection", 2);
                    localConnection.disconnect();
                } catch (Exception e) {
                    DrariRoLog.logErrorWithTag(TAG, "disconnect error and retry with broadcast: " + e.getMessage());
                    disconnectByBroadcast();
                }
                // Cleared even when disconnect threw and the broadcast was used instead.
                localConnection = null;
            } else {
                DrariRoLog.logRemoteWithLevel(TAG, "disconnect by broadcast", 2);
                // Without a connection object, a stop reason is recorded first: on DataCastManager
                // for connect type 2, otherwise on MirrorCastManager only if none is already set.
                if (castingDevice != null) {
                    if (castingDevice.getConnectType() == 2) {
                        DataCastManager.getInstance().setStopWay("电视端关闭");
                    } else {
                        MirrorCastManager.getInstance().setStopWayIfAbsent("电视端关闭");
                    }
                }
                disconnectByBroadcast();
            }
        } else if (mirrorState == MirrorState.STATE_START) {
            // An attempt still in progress is dropped locally without any client call, and release
            // may then uninitialise the service.
            mirrorState = MirrorState.STATE_IDLE;
            release();
        } else {
            DrariRoLog.logInfoWithTag(TAG, "disconnectDevice skip mMirrorState = " + mirrorState);
        }
    }

    /**
     * Sends an implicit broadcast with the command action and COMMAND set to 1 in its extras.
     */
    public void disconnectByBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.melmeza.client.action.MELMEZA_COMMAND");
        Bundle bundle = new Bundle();
        bundle.putInt("COMMAND", 1);
        intent.putExtras(bundle);
        DrariRoApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Routes the end of a cast by connect type: 4 goes to MediaCastManager with a stop reason, 2
     * to DataCastManager, and any other type to MirrorCastManager. It then clears castingDevice
     * and localCasting; nothing happens when no cast is recorded.
     */
    private void handleCastStop() {
        if (castingDevice == null) {
            DrariRoLog.logRemote(TAG, "onCastStop ignore, casting device is null");
            return;
        }
        DrariRoLog.logRemote(TAG, "onCastStop, mFlag: " + scanFlag);
        if (castingDevice.getConnectType() == 4) {
            MediaCastManager.getInstance().setCastStopWay("底层上报断开");
            MediaCastManager.getInstance().notifyDisconnected();
        } else if (castingDevice.getConnectType() == 2) {
            DataCastManager.getInstance().onStop2();
        } else {
            MirrorCastManager.getInstance().onCastStop();
        }
        castingDevice = null;
        localCasting = false;
    }

    /**
     * Brings every state machine back to idle after the service is lost. The wrappers are told
     * only for the state machines that were not already idle.
     */
    private void resetState() {
        if (serviceState != ServiceInitState.STATE_IDLE) {
            serviceState = ServiceInitState.STATE_IDLE;
        }
        if (discoveryState != DiscoveryState.SCAN_STATE_STOPPED) {
            discoveryState = DiscoveryState.SCAN_STATE_STOPPED;
            for (MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                melmeZaCallBackWrapper.onCancelDiscovery();
            }
        }
        if (mirrorState != MirrorState.STATE_IDLE) {
            mirrorState = MirrorState.STATE_IDLE;
            // Each wrapper's onDisconnect is wrapped in its own try, so one throwing wrapper does
            // not stop the others from being notified.
            for (final MelmeZaCallBackWrapper melmeZaCallBackWrapper : callbackWrappers) {
                try {
                    melmeZaCallBackWrapper.onDisconnect();
                } catch (Exception e) {
                    DrariRoLog.logErrorWithThrowable(TAG, "resetState onDisconnect error", e);
                }
            }
        }
        // serviceState is already IDLE here, so release only clears the listener's device list and
        // does not call unInit.
        release();
    }

    /**
     * Promotes the attempt to the active cast. localCasting is set for discovery protocol 0, and
     * the manager is chosen with the same connect-type routing as handleCastStop.
     */
    private void handleCastSuccess() {
        if (connectingDevice == null) {
            DrariRoLog.logRemote(TAG, "onCastSuccess ignore, connecting device is null");
            return;
        }
        DrariRoLog.logRemote(TAG, "onCastSuccess");
        castingDevice = connectingDevice;
        if (castingDevice.getDiscoveryProtocol() == 0) {
            localCasting = true;
        }
        if (castingDevice.getConnectType() == 4) {
            MediaCastManager.getInstance().notifyConnected();
        } else if (castingDevice.getConnectType() == 2) {
            DataCastManager.getInstance().onStart2();
        } else {
            MirrorCastManager.getInstance().onConnectSuccess();
        }
        connectingDevice = null;
    }

    /**
     * Reports the failed attempt by connect type. The data and mirror managers also receive -5
     * ahead of the code and description; afterwards the attempt is cleared.
     */
    private void handleCastFailure(int code, String desc) {
        if (connectingDevice == null) {
            DrariRoLog.logRemote(TAG, "onCastFailure ignore, connecting device is null");
            return;
        }
        DrariRoLog.logRemote(TAG, "onCastFailure");
        if (connectingDevice.getConnectType() == 4) {
            MediaCastManager.getInstance().notifyConnectFailed(code, desc);
        } else if (connectingDevice.getConnectType() == 2) {
            DataCastManager.getInstance().onFail(-5, code, desc);
        } else {
            MirrorCastManager.getInstance().onConnectFail(-5, code, desc);
        }
        connectingDevice = null;
        localCasting = false;
    }

    public int getCastingDeviceId() {
        // Returns -1 and an empty name while nothing is casting.
        return castingDevice != null ? castingDevice.getId() : -1;
    }

    public String getCastingDeviceName() {
        return castingDevice != null ? castingDevice.getName() : "";
    }

    public void sendData(byte[] bArr) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "send: return with client is null");
        } else {
            // Passes 1 as the client's first argument along with the bytes.
            client.sendData(1, bArr);
            DrariRoLog.logInfoWithTag(TAG, "send: success");
        }
    }

    public void sendConfigNetworkInfo(String str, String str2, String str3, int i10) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "send config network info: client is null");
        } else {
            client.sendConfigNetworkInfo(str, str2, str3, i10);
            DrariRoLog.logInfoWithTag(TAG, "send config network info: success");
        }
    }

    public void setAdbConfig(int i10, int i11) {
        client.setAdbConfig(i10, i11);
    }

    public int[] getDisplaySize() {
        // Returns a new array on each call; it is {0, 0} until the first successful display.
        return new int[]{width, height};
    }

    /**
     * Returns -1 unless the service is ready and the client returns a detail bundle. If the bundle
     * has no virtual_display_id, getInt yields 0.
     */
    public int getDisplayId() {
        int displayId = -1;
        if (client != null && serviceState == ServiceInitState.STATE_SUCCESS) {
            BaseBundle bundle = client.getMirrorDetailInfo();
            if (bundle != null) {
                displayId = bundle.getInt("virtual_display_id");
            }
        }
        LogUtil.i(TAG, "getDisplayId:%d", displayId);
        return displayId;
    }

    /**
     * Returns null when the client has no information for the code. Otherwise it maps the bundle
     * into a ConnectResult, and a missing errorCode key is read as 0.
     */
    public ConnectResult getErrorInfo(int errorCode) {
        BaseBundle errorMsgInfo = client.getErrorMsgInfo(errorCode);
        if (errorMsgInfo != null) {
            ConnectResult connectResult = new ConnectResult();
            DeviceInfo2 deviceInfo = new DeviceInfo2();
            deviceInfo.setLabel(errorMsgInfo.getString("model"));
            deviceInfo.setAddress(errorMsgInfo.getString("app_version"));
            deviceInfo.setSerial(errorMsgInfo.getString("network_type"));
            connectResult.setErrorCode(ConnErrorCode.fromCode(errorMsgInfo.getInt("errorCode")));
            connectResult.setDevice(deviceInfo);
            return connectResult;
        }
        return null;
    }

    public boolean isPhotoSupported() {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "isPhotoSupport: false with client is null");
            return false;
        }
        boolean isPhotoSupport = client.isSupportPhoto();
        DrariRoLog.logInfoWithTag(TAG, "isPhotoSupport: " + isPhotoSupport);
        return isPhotoSupport;
    }

    public void rotatePhoto(String path, float orientation) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "rotatePhoto: return with client is null");
        } else {
            // Passes false as the second argument and only logs the client's result.
            DrariRoLog.logInfoWithTag(TAG, "rotatePhoto: " + client.rotatePhoto(path, false, orientation));
        }
    }

    public void zoomPhoto(String path, int scaleStartX, int scaleStartY, int scaleEndX, int scaleEndY, int scaleX, int scaleY, float degree) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "zoomPhoto: return with client is null");
        } else {
            DrariRoLog.logInfoWithTag(TAG, "zoomPhoto: "
                + client.zoomPhoto(path, scaleStartX, scaleStartY, scaleEndX, scaleEndY, scaleX, scaleY, degree));
        }
    }

    public void setPhotoDataSource(IPhotoCastDataSource dataSource) {
        DrariRoLog.logInfoWithTag(TAG, "set photo data source: " + dataSource);
        photoDataSource = dataSource;
    }

    /**
     * Deferred exactly as startScan defers a scan: the first request starts init if needed, and
     * the device is kept until onInitSuccess replays the call.
     */
    public void setScannerProjectionInfo(DrariRoDevice drariRoDevice) {
        DrariRoLog.logInfoWithTag(TAG, "set scanner projection info with state: " + serviceState);
        if (serviceState == ServiceInitState.STATE_IDLE || serviceState == ServiceInitState.STATE_FAILED) {
            DrariRoLog.logInfoWithTag(TAG, "scanner projection init");
            init();
            pendingScannerProjection = true;
            pendingScannerDevice = drariRoDevice;
        } else if (serviceState == ServiceInitState.STATE_INIT_ING) {
            DrariRoLog.logInfoWithTag(TAG, "scanner projection waiting for init");
            pendingScannerProjection = true;
            pendingScannerDevice = drariRoDevice;
        } else if (serviceState == ServiceInitState.STATE_SUCCESS) {
            // This branch dereferences the device, so it must not be null. The deferred path
            // replays only a non-null device.
            String blKey = drariRoDevice.getKey();
            String deviceName = drariRoDevice.getName();
            String ip = drariRoDevice.getIp();
            String idHash = drariRoDevice.getIdHash();
            String wifiMac = drariRoDevice.getWifiMac();
            int oobPort = drariRoDevice.getPort();
            // While mirroring, the same TV (matched by IP) is ignored. A different TV marks
            // retainResource before the new projection info is sent. During a START attempt the
            // info is sent without either check.
            if (mirrorState == MirrorState.STATE_SUCCESS) {
                if (castingDevice != null && TextUtils.equals(castingDevice.getIp(), ip)) {
                    DrariRoLog.logInfoWithTag(TAG, "cast to the same tv, ignore");
                    return;
                }
                retainResource = true;
            }
            notifyScannerProjection();
            client.setScannerProjectionInfo(blKey, deviceName, ip, idHash, wifiMac, oobPort);
            DrariRoLog.logInfoWithTag(TAG, "set scanner projection info success");
        }
    }

    public void startPhotoShow() {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "startPhotoShow: return with client is null");
            return;
        }
        // Already showing only logs; startShow is still called again.
        if (photoShowing) {
            DrariRoLog.logInfoWithTag(TAG, "photo casting");
        }
        DrariRoLog.logInfoWithTag(TAG, "startPhotoShow: " + client.startShow());
        photoShowing = true;
    }

    public void stopPhotoShow() {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "stopPhotoShow: return with client is null");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "stopPhotoShow: " + client.stopShow());
        photoShowing = false;
    }

    public int showPhoto(String path) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "showPhoto: return with client is null");
            return -1;
        }
        // Starts the show first when needed. Returns the client's result, or -1 when there is no
        // client.
        if (!photoShowing) {
            startPhotoShow();
        }
        int ret = client.showPhoto(path);
        DrariRoLog.logInfoWithTag(TAG, "showPhoto: " + ret);
        return ret;
    }

    public void startPhotoSlideshow() {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "startPhotoSlideshow: return with client is null");
            return;
        }
        // Uses fixed arguments 2000 and true for the slideshow.
        DrariRoLog.logInfoWithTag(TAG, "startPhotoSlideshow: " + client.startSlideshow(2000, true));
    }

    public void stopPhotoSlideshow() {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "stopPhotoSlideshow: return with client is null");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "stopPhotoSlideshow: " + client.stopSlideshow());
    }

    public void updateMirrorMode(int mirrorMode) {
        if (client == null) {
            DrariRoLog.logInfoWithTag(TAG, "updateMirrorMode: return with client is null");
        } else {
            client.updateMirrorMode(mirrorMode);
            DrariRoLog.logInfoWithTag(TAG, "updateMirrorMode: success");
        }
    }
}
