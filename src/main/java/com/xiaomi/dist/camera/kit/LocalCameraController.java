/*
 * Runs the local side of a distributed camera session. Remote managers get controllerStub through
 * getLocalCameraController and call prepare, which checks the camera switch, association,
 * permission and usage state in turn. The managers then report open, close and error events
 * through cameraStateCallbackStub. Opening fills connectionState, shows the device icon and
 * prompts, updates usage state and notifies every registered view client. Closing is usually
 * deferred one second on the scheduler, so a quick reopen can cancel it. Client maps are keyed by
 * calling uid and pid and pruned when a client's binder dies.
 */
package com.xiaomi.dist.camera.kit;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.camera.kit.setting.CameraSettingController;
import com.xiaomi.dist.camera.kit.setting.ICameraSettingListener;
import com.xiaomi.dist.camera.manager.CameraUsageStateManager;
import com.xiaomi.dist.camera.utils.ConnectionStatusUtils;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.camera.utils.OneTrackHelper;
import com.xiaomi.dist.camera.utils.PromptUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.kit.DistributedHardwareClient;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocalCameraController {

    private static final String TAG = "LocalCameraController";

    /**
     * Upper bound in milliseconds for each blocking wait on the distributed camera client, used by
     * prepare's permission check and by findAssociation.
     */
    private static final long ASYNC_TIMEOUT = 5000L;

    /**
     * Delay in milliseconds before onClose's deferred close runs; an onOpen arriving within it can
     * cancel that close.
     */
    private static final long DELAY_HIDE_DEVICE_ICON_TIME = 1000L;

    /**
     * Icon states passed to updateDeviceIcon, which sets connectionState.connected to true only
     * for SWITCH_STATUS_ON.
     */
    private static final int SWITCH_STATUS_OFF = 0;

    private static final int SWITCH_STATUS_ON = 1;

    /**
     * Shared record of the current session: onOpen stores the remote device id in deviceName, dhId
     * in deviceId, the device type, and the trusted device name in errorMessage, while
     * updateDeviceIcon sets connected.
     */
    @NonNull
    public final CameraConnectionState connectionState;

    @NonNull
    public final Context context;

    public final CameraSettingController cameraSettingController;

    /**
     * Remote managers keyed by calling uid and pid, guarded by this controller's monitor and
     * pruned by the death listener; closeCamera sends the close to each of them.
     */
    @NonNull
    public final HashMap<String, ILocalCameraManager> managerMap;

    /**
     * View clients keyed the same way; open, close and error events go to a copy of these values.
     */
    @NonNull
    public final HashMap<String, ILocalCameraViewStateCallback> viewCallbackMap;

    /**
     * Single worker thread that runs deferred closes; CallerRunsPolicy makes a rejected task run
     * on the submitting thread instead of throwing.
     */
    @NonNull
    public final ScheduledThreadPoolExecutor scheduler;

    @NonNull
    public final DistributedCameraClient distributedCameraClient;

    public final CameraConnectionStatePrompt connectionPrompt;

    /**
     * Remote device of the open session, set in onOpen and cleared in handleClose; onOpen compares
     * against it to decide whether a cancelled close can be skipped.
     */
    public String remoteDeviceId;

    /**
     * Remote version reported by prepare for each remote device, guarded by its own lock;
     * handleClose removes the entry, and a stored 0 there triggers disassociation.
     */
    @NonNull
    public final HashMap<String, Integer> remoteVersionMap;

    public final PromptUtils.PromptHolderHelper promptHolder;

    public final CameraUsageStateManager usageStateManager;

    public final FlipDeviceUtils.FoldDeviceCallback foldDeviceCallback;

    /**
     * Set by onPreviewOpen and cleared by prepare. It decides whether the disconnect prompt comes
     * from onPreviewClose or from onDisconnected, so each state uses one path rather than both.
     */
    public final AtomicBoolean previewOpened = new AtomicBoolean(false);

    /**
     * Pending deferred close scheduled by onClose; stays null until the first deferred close is
     * scheduled.
     */
    @Nullable
    public ScheduledFuture<?> delayedCloseFuture;

    /**
     * Read from prepare's bundle and passed to the connected prompt in onOpen.
     */
    public boolean supportCameraServerPreview;

    /**
     * Notification action that closes the current session through every registered manager; it
     * returns true only when the close calls went out without a RemoteException.
     */
    public final PromptUtils.OnPromptActionListener promptActionListener = () -> {
        final CameraConnectionState currentState = LocalCameraController.this.connectionState;
        if (currentState.connected) {
            try {
                closeCamera(currentState.deviceName, currentState.deviceId);
                return true;
            } catch (RemoteException e) {
                Log.e(TAG, "NotificationAction-CloseCamera() closeCamera error", e);
            }
        } else {
            Log.w(TAG, "NotificationAction-CloseCamera() isConnected false");
        }
        return false;
    };

    public LocalCameraController(@NonNull Context context) {
        this.context = context;
        distributedCameraClient = new DistributedCameraClient(Objects.requireNonNull(context));
        connectionState = new CameraConnectionState();
        managerMap = new HashMap<>();
        viewCallbackMap = new HashMap<>();
        scheduler = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.CallerRunsPolicy());
        connectionPrompt = new CameraConnectionStatePrompt(2);
        // Clears any island and prompt before a session exists, so a new controller starts with
        // nothing shown.
        connectionPrompt.dismissIsland(context);
        connectionPrompt.hidePrompt();
        remoteVersionMap = new HashMap<>();
        // The usage manager receives this controller and the same connectionState object, so both
        // work from the same session record.
        usageStateManager = new CameraUsageStateManager(context, this, connectionState);
        cameraSettingController = CameraSettingController.getInstance();
        cameraSettingController.init(context);
        // Field initializers such as settingListener run before this constructor body, so the
        // listener is already built when it is registered here.
        cameraSettingController.registerCameraSettingListener(settingListener);
        promptHolder = new PromptUtils.PromptHolderHelper(context, 2, promptActionListener);
        promptHolder.registerNotificationReceiver();
        // The fold callback exists only on flip devices. updateDeviceIcon registers it while
        // connected and unregisters it on disconnect, and each fold change logs a screen-switch
        // event.
        if (FlipDeviceUtils.isFlipDevice(context)) {
            foldDeviceCallback = new FlipDeviceUtils.FoldDeviceCallback(context) {
                @Override
                public void onFoldChanged(boolean isFold) {
                    switchScreenOneTrack(context, isFold);
                }
            };
        } else {
            foldDeviceCallback = null;
        }
    }

    /**
     * Closes the session when settings turn the camera off for the connected remote device or turn
     * the main switch off.
     */
    public final ICameraSettingListener settingListener = new ICameraSettingListener() {
        @Override
        public void onCameraStatusChanged(@NonNull String deviceId, int localCameraStatus) {
            // Only status 2 triggers a close; any other value is ignored.
            if (localCameraStatus == 2) {
                settingChangeCloseCamera(deviceId);
            }
        }

        @Override
        public void onMainSwitchChanged(boolean mainSwitch) {
            // Turning the main switch off closes the device stored in connectionState.deviceName;
            // nothing happens while that name is empty or null.
            if (!mainSwitch && !TextUtils.isEmpty(connectionState.deviceName)) {
                settingChangeCloseCamera(connectionState.deviceName);
            }
        }

        public void settingChangeCloseCamera(@NonNull String deviceId) {
            Objects.requireNonNull(deviceId, "deviceId is null");
            Log.i(TAG, "settingChangeCloseCamera() deviceId:"
                    + deviceId + ", isConnected " + connectionState.connected);
            // A close goes out only when the id matches the opened remote device and the session
            // is still connected; every other case falls through to the warning.
            if (deviceId.equals(connectionState.deviceName)) {
                final CameraConnectionState currentState = connectionState;
                if (currentState.connected) {
                    try {
                        closeCamera(currentState.deviceName, currentState.deviceId);
                        return;
                    } catch (RemoteException e) {
                        Log.e(TAG, "settingChangeCloseCamera() closeCamera error", e);
                        return;
                    }
                }
            }
            Log.w(TAG, "settingChangeCloseCamera() isConnected false");
        }
    };

    /**
     * Controller handed to each remote manager; prepare answers through the caller's callback
     * instead of a return value.
     */
    public final ILocalCameraController controllerStub = new ILocalCameraController.Stub() {
        @Override
        public ILocalCameraStateCallback getLocalCameraStateCallback() throws RemoteException {
            return cameraStateCallbackStub;
        }

        @Override
        public void prepare(String remoteDeviceId, String dhId, @NonNull ILocalCameraPrepareCallback callback,
                int remoteVersion, Bundle bundle) throws RemoteException {
            Log.d(TAG, "prepare()");
            // A new session starts with the preview flag cleared, so the disconnect prompt comes
            // from onDisconnected until onPreviewOpen is called.
            previewOpened.set(false);
            synchronized (remoteVersionMap) {
                remoteVersionMap.put(remoteDeviceId, remoteVersion);
            }
            // Checks run in order and stop at the first failure: camera switch, association
            // lookup, permission, then usage state.
            int cameraStatus = cameraSettingController.getCameraSwitch(remoteDeviceId);
            int prepareResult;
            // Any switch value other than -1, 0 or 1 is rejected with -20017 before the
            // association lookup.
            if (cameraStatus != -1 && cameraStatus != 0 && cameraStatus != 1) {
                prepareResult = -20017;
            } else {
                final AssociationInfo association = findAssociation(remoteDeviceId, dhId);
                if (association == null) {
                    prepareResult = -20006;
                } else {
                    try {
                        // Blocks for up to ASYNC_TIMEOUT; a timeout, interruption or failure
                        // counts the same as a denied permission.
                        if (distributedCameraClient.checkPermission(association)
                                .get(ASYNC_TIMEOUT, TimeUnit.MILLISECONDS)) {
                            prepareResult = 1;
                        } else {
                            prepareResult = -20005;
                        }
                    } catch (ExecutionException | InterruptedException | TimeoutException e) {
                        Log.e(TAG, e.getMessage(), e);
                        prepareResult = -20005;
                    }
                }
            }
            CameraUsageConfig usageConfig;
            // The usage-state check runs only after the earlier checks pass. For example, a result
            // of -3 becomes -20301, and any positive result keeps 1.
            if (prepareResult == 1) {
                CameraUsageStateManager.PrepareConfig prepareConfig = usageStateManager.checkStartPermission();
                Log.d(TAG, "prepareResult:" + prepareConfig.mResult);
                int result = prepareConfig.mResult;
                if (result > 0) {
                    prepareResult = 1;
                } else {
                    // map the usage state failure onto the prepare error code
                    switch (result) {
                        case -10:
                            prepareResult = -20309;
                            break;
                        case -8:
                            prepareResult = -20308;
                            break;
                        case -7:
                            prepareResult = -20302;
                            break;
                        case -6:
                            prepareResult = -20307;
                            break;
                        case -5:
                            prepareResult = -20306;
                            break;
                        case -4:
                            prepareResult = -20305;
                            break;
                        case -3:
                            prepareResult = -20301;
                            break;
                        case -2:
                            prepareResult = -20303;
                            break;
                        case -1:
                            prepareResult = -20304;
                            break;
                        default:
                            prepareResult = -20300;
                            break;
                    }
                }
                // The usage config is returned even when the usage check failed; it stays null
                // only when an earlier check failed.
                usageConfig = prepareConfig.mCameraConfig;
            } else {
                usageConfig = null;
            }
            // A null bundle or a missing key leaves preview support false.
            supportCameraServerPreview = bundle != null
                    && bundle.getBoolean("key_result_boolean_support_preview", false);
            Log.d(TAG, "prepare prepareConfig:" + prepareResult + ", cameraUsageConfig: " + usageConfig
                    + ", mSupportCameraServerPreview:" + supportCameraServerPreview);
            // The preview callback stub is handed over with the result, so the remote side can
            // report preview open and close.
            callback.onPrepare(remoteDeviceId, dhId, prepareResult, usageConfig, previewCallbackStub);
        }
    };

    public final ILocalCameraPreviewCallback previewCallbackStub = new ILocalCameraPreviewCallback.Stub() {
        @Override
        public void onPreviewOpen(String deviceId, int remoteVersion) throws RemoteException {
            Log.d(TAG, "onPreviewOpen:" + deviceId + "-" + remoteVersion);
            // Marks the preview as open, so onDisconnected leaves the disconnect prompt to
            // onPreviewClose.
            previewOpened.set(true);
        }

        @Override
        public void onPreviewClose(String deviceId, int remoteVersion) throws RemoteException {
            Log.d(TAG, "onPreviewClose:" + deviceId + "-" + remoteVersion);
            // The disconnect prompt is shown here only after onPreviewOpen; otherwise
            // onDisconnected shows it.
            if (previewOpened.get()) {
                final CameraConnectionState currentState = connectionState;
                connectionPrompt.onDisconnected(context, currentState.operationDeviceType,
                        currentState.errorMessage, promptHolder.closeActionResult);
            }
        }
    };

    /**
     * Receives session events from the managers and keeps the icon, prompts, usage state and view
     * clients in step with them.
     */
    public final ILocalCameraStateCallback cameraStateCallbackStub = new ILocalCameraStateCallback.Stub() {

        // Body of the deferred close scheduled by onClose.
        private void closeDevice(String remoteDeviceId, String dhId) {
            handleClose(remoteDeviceId, dhId);
        }

        @Override
        public void onOpen(@NonNull String remoteDeviceId, @NonNull String dhId) throws RemoteException {
            Log.d(TAG, "onOpen() remoteDeviceId:" + remoteDeviceId + ", mRemoteDeviceId:"
                    + LocalCameraController.this.remoteDeviceId);
            // An onOpen during a pending deferred close cancels it. The same device then keeps the
            // current state and skips re-announcing. A different device first has the pending
            // close applied, then goes through the full open.
            final ScheduledFuture<?> pendingClose = delayedCloseFuture;
            if (pendingClose != null && !pendingClose.isDone()) {
                // cancel() also succeeds on a close already running; only removal from the queue
                // shows it has not started.
                if (scheduler.remove((Runnable) pendingClose)) {
                    pendingClose.cancel(false);
                    if (remoteDeviceId.equals(LocalCameraController.this.remoteDeviceId)) {
                        Log.d(TAG, "same device id, return");
                        return;
                    }
                    // The earlier device's close, now removed from the queue, runs immediately
                    // with the stored ids, before those ids are overwritten for the new device.
                    handleClose(LocalCameraController.this.remoteDeviceId, connectionState.deviceId);
                } else {
                    // The close is already running, so this waits for it to finish; that keeps its
                    // reset of icon and state from landing after this open.
                    try {
                        pendingClose.get();
                    } catch (ExecutionException | InterruptedException | CancellationException e) {
                        Log.e(TAG, "onOpen() pending close error", e);
                    }
                }
            }
            LocalCameraController.this.remoteDeviceId = remoteDeviceId;

            // Copy taken under the lock, so death-listener removals during the loop below don't
            // disturb it.
            final Set<ILocalCameraViewStateCallback> stateCallbackSet = getViewStateCallbacks();
            connectionState.deviceName = remoteDeviceId;
            connectionState.deviceId = dhId;
            final AssociationInfo association = findAssociation(remoteDeviceId, dhId);
            // Type 0 when no association matches; updateDeviceIcon then keeps the type already
            // stored.
            final int operationDeviceType = association != null ? association.getRemoteDeviceType() : 0;
            connectionState.operationDeviceType = operationDeviceType;
            TrustedDeviceInfo trustedDeviceInfo = NetworkingManager
                    .getInstance(context)
                    .getTrustedDeviceInfo(remoteDeviceId);
            // The trusted device's name, or an empty string when the device is unknown, is stored
            // in errorMessage and passed to settings and prompts.
            connectionState.errorMessage = trustedDeviceInfo == null
                    ? ""
                    : trustedDeviceInfo.getDeviceName();
            usageStateManager.notifyUsageStateChanged(1);
            cameraSettingController.setCameraSwitch(remoteDeviceId, connectionState.operationDeviceType,
                    connectionState.errorMessage);
            // Sets connectionState.connected to true before the prompt and notification state are
            // updated.
            updateDeviceIcon(remoteDeviceId, connectionState.operationDeviceType, SWITCH_STATUS_ON);
            connectionPrompt.onConnected(context, connectionState.operationDeviceType,
                    connectionState.errorMessage, supportCameraServerPreview);
            promptHolder.updateConnectState(true);

            // Each view client receives onOpen; a RemoteException from one client stops the loop
            // and reaches the caller.
            synchronized (LocalCameraController.this) {
                if (!stateCallbackSet.isEmpty()) {
                    for (ILocalCameraViewStateCallback callback : stateCallbackSet) {
                        callback.onOpen(remoteDeviceId, dhId);
                    }
                }
            }
        }

        @Override
        public void onClose(@NonNull String remoteDeviceId, @NonNull String dhId) throws RemoteException {
            Log.d(TAG, "onClose()");
            // A previously scheduled close is cancelled, and interrupted if it is already running,
            // so only the newest close stays pending.
            if (delayedCloseFuture != null) {
                delayedCloseFuture.cancel(true);
            }
            final Context context = LocalCameraController.this.context;
            final boolean isTablet = UIModeUtils.isTablet(context);
            TrustedDeviceInfo carDeviceInfo;
            TrustedDeviceInfo tabletDeviceInfo;
            // Short-circuit evaluation looks up the trusted device only for the mode that applies;
            // an unknown device never takes the immediate branch.
            if ((UIModeUtils.isCar(context)
                    && (carDeviceInfo = NetworkingManager.getInstance(context)
                    .getTrustedDeviceInfo(remoteDeviceId)) != null
                    && carDeviceInfo.getDeviceType() == 2)
                    || (isTablet
                    && (tabletDeviceInfo = NetworkingManager.getInstance(context)
                    .getTrustedDeviceInfo(remoteDeviceId)) != null
                    && tabletDeviceInfo.getDeviceType() == 8)) {
                // these device pairings close immediately instead of after a delay
                handleClose(remoteDeviceId, dhId);
            } else {
                // All other cases wait DELAY_HIDE_DEVICE_ICON_TIME, so an onOpen within that
                // second can cancel the close and keep the icon shown.
                delayedCloseFuture = scheduler.schedule(() -> closeDevice(remoteDeviceId, dhId),
                        DELAY_HIDE_DEVICE_ICON_TIME, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onError(@NonNull String remoteDeviceId, @NonNull String dhId, int errorCode, String errorMessage)
                throws RemoteException {
            Log.e(TAG, "onError() code=" + errorCode + ", reason=" + errorMessage);
            // An error turns the connect state and icon off, cancels a pending close, shows an
            // error prompt and sends onError to view clients.
            promptHolder.updateConnectState(false);
            if (delayedCloseFuture != null && !delayedCloseFuture.isCancelled()) {
                delayedCloseFuture.cancel(true);
            }
            int operationDeviceType = connectionState.operationDeviceType;
            // Sets connectionState.connected to false, so a later doCameraStateCallback replays
            // onClose.
            updateDeviceIcon(remoteDeviceId, operationDeviceType, SWITCH_STATUS_OFF);
            final Set<ILocalCameraViewStateCallback> stateCallbackSet = getViewStateCallbacks();
            connectionPrompt.onError(context, errorCode, null, operationDeviceType == 0
                    ? connectionState.operationDeviceType : operationDeviceType, remoteDeviceId);
            synchronized (LocalCameraController.this) {
                if (!stateCallbackSet.isEmpty()) {
                    for (ILocalCameraViewStateCallback callback : stateCallbackSet) {
                        callback.onError(remoteDeviceId, dhId, errorCode, errorMessage);
                    }
                }
            }
        }
    };

    /**
     * Controller handed to view clients; they can close the camera through the managers or ask for
     * the current state.
     */
    public final ILocalCameraViewController viewControllerStub = new ILocalCameraViewController.Stub() {
        @Override
        public void closeCamera(@NonNull String remoteDeviceId, @NonNull String dhId) throws RemoteException {
            LocalCameraController.this.closeCamera(remoteDeviceId, dhId);
        }

        @Override
        public void doCameraStateCallback() throws RemoteException {
            Log.d(TAG, "doCameraStateCallback()");
            final Set<ILocalCameraViewStateCallback> stateCallbackSet = getViewStateCallbacks();
            Log.d(TAG, "doCameraStateCallback() stateCallbackSet.isEmpty="
                    + stateCallbackSet.isEmpty());
            // Replays the state held in connectionState: onOpen when connected and onClose
            // otherwise. handleClose leaves the ids in place, so a client asking after a close
            // gets onClose for the last device.
            synchronized (LocalCameraController.this) {
                if (stateCallbackSet.isEmpty()) {
                    return;
                }

                boolean connected = connectionState.connected;
                String deviceName = connectionState.deviceName;
                String deviceId = connectionState.deviceId;
                Log.d(TAG, "doCameraStateCallback() connected="
                        + connected + ", remoteDeviceId=" + deviceName + ", dhId=" + deviceId);
                // Nothing is sent while both ids are null.
                if (deviceName != null || deviceId != null) {
                    for (ILocalCameraViewStateCallback callback : stateCallbackSet) {
                        if (connected) {
                            callback.onOpen(deviceName, deviceId);
                        } else {
                            callback.onClose(deviceName, deviceId);
                        }
                    }
                } else {
                    Log.d(TAG, "doCameraStateCallback() remoteDeviceId and dhId are null, return");
                }
            }
        }
    };

    /**
     * Registers the calling manager under a uid_pid key; for example, uid 10123 and pid 4567 give
     * "10123_4567". A second call from the same process replaces the earlier manager, and every
     * caller gets the same controllerStub.
     */
    public synchronized ILocalCameraController getLocalCameraController(@NonNull ILocalCameraManager manager)
            throws RemoteException {
        Objects.requireNonNull(manager);
        final String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
        Log.d(TAG, "getLocalCameraController, caller:" + caller);
        managerMap.put(caller, manager);
        registerDeathListener(caller, manager);
        return controllerStub;
    }

    /**
     * Same registration scheme as for managers, applied to view clients.
     */
    public synchronized ILocalCameraViewController getLocalCameraViewController(@NonNull ILocalCameraViewStateCallback callback) {
        Objects.requireNonNull(callback);
        final String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
        Log.d(TAG, "getLocalCameraViewController, caller:" + caller);
        viewCallbackMap.put(caller, callback);
        registerDeathListener(caller, callback);
        return viewControllerStub;
    }

    @NonNull
    public synchronized Set<ILocalCameraViewStateCallback> getViewStateCallbacks() {
        return new HashSet<>(viewCallbackMap.values());
    }

    /**
     * Sends the close to every registered manager; a RemoteException from one manager stops the
     * rest and reaches the caller.
     */
    public void closeCamera(@NonNull String remoteDeviceId, @NonNull String dhId) throws RemoteException {
        Log.d(TAG, "closeCamera()");
        final Set<ILocalCameraManager> ctrlSet;
        // The map is copied under the lock before any call goes out.
        synchronized (this) {
            ctrlSet = new HashSet<>(managerMap.values());
        }
        synchronized (LocalCameraController.this) {
            if (!ctrlSet.isEmpty()) {
                for (ILocalCameraManager callback : ctrlSet) {
                    callback.closeCamera(remoteDeviceId, dhId);
                }
            }
        }
    }

    /**
     * Shows or hides the device icon and records the state. An operation type of 0 falls back to
     * the stored type, and connected becomes true only for SWITCH_STATUS_ON.
     */
    public void updateDeviceIcon(@NonNull String remoteDeviceId, int operationDeviceType, int state) {
        Log.d(TAG, "updateDeviceIcon() status=" + state);
        if (operationDeviceType == 0) {
            operationDeviceType = connectionState.operationDeviceType;
        }
        ConnectionStatusUtils.showDeviceIcon(context, remoteDeviceId, operationDeviceType, state);
        connectionState.connected = state == SWITCH_STATUS_ON;
        connectionState.operationDeviceType = operationDeviceType;
        // On flip devices, each connect logs a camera-use event and registers the fold callback on
        // the main looper, and each disconnect unregisters it.
        if (FlipDeviceUtils.isFlipDevice(context) && foldDeviceCallback != null) {
            if (connectionState.connected) {
                callCameraOneTrack(context);
                FlipDeviceUtils.registerFoldCallback(context,
                        new Handler(Looper.getMainLooper()), foldDeviceCallback);
            } else {
                FlipDeviceUtils.unregisterFoldCallback(context, foldDeviceCallback);
            }
        }
    }

    /**
     * Removes the client's map entry when its binder dies; nothing is linked when the interface or
     * its binder is null.
     */
    public void registerDeathListener(String clientName, IInterface iInterface) {
        if (iInterface != null && iInterface.asBinder() != null) {
            try {
                iInterface.asBinder().linkToDeath(() -> {
                    synchronized (LocalCameraController.this) {
                        if (iInterface instanceof ILocalCameraManager) {
                            // The two-argument remove drops the entry only while it still maps to
                            // this object, so a newer registration from the same uid_pid survives
                            // the old binder's death.
                            managerMap.remove(clientName, iInterface);
                        } else if (iInterface instanceof ILocalCameraViewStateCallback) {
                            viewCallbackMap.remove(clientName, iInterface);
                        }
                    }
                }, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "linkToDeath() iInterface=" + iInterface, e);
            }
        }
    }

    @Nullable
    public AssociationInfo findAssociation(@NonNull String remoteDeviceId, @NonNull String dhId) {
        try {
            final List<AssociationInfo> associationInfoList =
                    distributedCameraClient.getAssociations()
                            .get(ASYNC_TIMEOUT, TimeUnit.MILLISECONDS);
            if (associationInfoList == null || associationInfoList.isEmpty()) {
                return null;
            }

            for (AssociationInfo info : associationInfoList) {
                if (info.getRemoteDeviceId().equals(remoteDeviceId)
                        && info.getHardwareInfo().getDhId().equals(dhId)) {
                    return info;
                }
            }
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Completes a session close. It reports the disconnection, forgets the remote device and its
     * version, and disassociates when the stored remote version is 0.
     */
    public void handleClose(@NonNull String remoteDeviceId, @NonNull String dhId) {
        try {
            // A RemoteException from a view client is caught here, so the rest of the cleanup
            // still runs.
            onDisconnected(remoteDeviceId, dhId);
        } catch (RemoteException e) {
            Log.e(TAG, "onDisconnected error", e);
        }
        this.remoteDeviceId = null;
        Integer remoteVersion;
        synchronized (remoteVersionMap) {
            remoteVersion = remoteVersionMap.remove(remoteDeviceId);
        }
        Log.d(TAG, "onClose(), remote version:" + remoteVersion);
        // With no version entry, because prepare was never called or the device was already
        // closed, the association stays; only a stored 0 disassociates.
        if (remoteVersion != null && remoteVersion == 0) {
            final AssociationInfo association = findAssociation(remoteDeviceId, dhId);
            if (association != null) {
                // The result only reaches the log; nothing waits for it.
                distributedCameraClient.disassociate(association, new DistributedHardwareClient.AssociationListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        Log.d(TAG, "onClose(), disassociate success");
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        Log.d(TAG, "onClose(), disassociate error, code:"
                                + code + ", msg:" + errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Turns the session off: usage state goes to 0, usage callbacks are cleared, and the icon goes
     * off with connected false. The prompt and notification state follow, then each view client
     * gets onClose.
     */
    public void onDisconnected(String remoteDeviceId, String dhId) throws RemoteException {
        usageStateManager.notifyUsageStateChanged(0);
        usageStateManager.stateCallbacks.clear();
        final int operationDeviceType = connectionState.operationDeviceType;
        updateDeviceIcon(remoteDeviceId, operationDeviceType, SWITCH_STATUS_OFF);

        final Set<ILocalCameraViewStateCallback> stateCallbackSet = getViewStateCallbacks();
        // When the preview was opened, onPreviewClose shows this prompt instead.
        if (!previewOpened.get()) {
            connectionPrompt.onDisconnected(context, operationDeviceType, connectionState.errorMessage,
                promptHolder.closeActionResult);
        }
        promptHolder.updateConnectState(false);
        synchronized (LocalCameraController.this) {
            if (!stateCallbackSet.isEmpty()) {
                for (ILocalCameraViewStateCallback callback : stateCallbackSet) {
                    callback.onClose(remoteDeviceId, dhId);
                }
            }
        }
    }

    /**
     * Logs a screen-switch event from the fold callback, with a screen label chosen by isFold.
     */
    private void switchScreenOneTrack(Context context, boolean isFold) {
        Log.d(TAG, "switchScreenOneTrack: isFold=" + isFold);
        HashMap<String, Object> callMap = new HashMap<>();
        callMap.put("tip", "758.0.0.0.35377");
        callMap.put("screen_status", isFold ? "内屏切至外屏" : "外屏切至内屏");
        OneTrackHelper.getInstance(context)
                .trackEvent("switch_screen", callMap);
    }

    /**
     * Logs a camera-use event on connect, labelled by whether the device is folded at that moment.
     */
    private void callCameraOneTrack(Context context) {
        boolean isFold = FlipDeviceUtils.isFoldedState(context);
        Log.d(TAG, "callCameraOneTrack: isFold=" + isFold);
        HashMap<String, Object> callMap = new HashMap<>();
        callMap.put("tip", "758.25.0.1.34847");
        callMap.put("screen_status", isFold ? "外屏" : "内屏");
        OneTrackHelper.getInstance(context)
                .trackEvent("call_camera", callMap);
    }
}
