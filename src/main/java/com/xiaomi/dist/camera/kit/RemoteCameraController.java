/*
 * Drives a remote camera for local clients. Hardware and association records come from a
 * distributed hardware client and are cached. Binder calls from camera managers and view clients
 * then open and close that hardware through the registered managers. Every path reads and writes
 * one CameraState (connect state, usage state, current hardware, session string, switch flag).
 * Manager callbacks are matched against the session string, so events from a replaced session are
 * dropped. A typical run is: showCameraGuide sets usage 1, openCamera optionally associates,
 * openCameraSession sets state 2, the manager's onConnected leads to handleConnected and state 3,
 * and a dismiss or close tears it down. Device loss, offline hardware and temperature warnings end
 * in closeCameraFor or refreshDeviceStatus, and both mirror status into system settings.
 */
package com.xiaomi.dist.camera.kit;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.utils.UIModeUtils;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.dist.camera.kit.broadcast.CameraBroadcast;
import com.xiaomi.dist.camera.kit.broadcast.CameraUsageStateBroadcastBuilder;
import com.xiaomi.dist.camera.kit.data.OutSurfaceOpenOption;
import com.xiaomi.dist.camera.manager.TemperatureWarningStateManager;
import com.xiaomi.dist.camera.ui.HighTemperaturePromptDialog;
import com.xiaomi.dist.camera.ui.PromptDialogManager;
import com.xiaomi.dist.camera.utils.BatteryInfoUtils;
import com.xiaomi.dist.camera.utils.ConnectionStatusUtils;
import com.xiaomi.dist.camera.utils.ForegroundServiceHelper;
import com.xiaomi.dist.camera.utils.GlobalIsLandUtils;
import com.xiaomi.dist.camera.utils.MiuiSynergyHelper;
import com.xiaomi.dist.camera.utils.OneTrackHelper;
import com.xiaomi.dist.camera.utils.PromptUtils;
import com.xiaomi.dist.camera.utils.SettingsUtils;
import com.xiaomi.dist.camera.utils.ToastUtils;
import com.xiaomi.dist.camera.utils.TopicPublishUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.kit.DistributedHardwareClient;
import com.xiaomi.dist.hardware.kit.HardwareStateChangeListener;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.ServiceExecutor;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * remote camera controller implement
 *
 */
public final class RemoteCameraController {

    private static final String TAG = "RemoteCameraController";

    /**
     * default conn/disconn prompt handler
     */
    public final PromptUtils.OnPromptActionListener promptActionListener = () -> {
        // Handler for the close action of the connection notification. It starts a close only when
        // connect state is 3 and a current hardware exists. Its boolean result is true only when
        // it started that close.
        boolean connected = RemoteCameraController.this.cameraState.connectState == 3;
        HardwareInfo hardwareInfo = RemoteCameraController.this.cameraState.hardwareInfo;
        com.xiaomi.dist.filelog.Log.w(TAG, "OnNotificationActionClose hardwareInfo " + hardwareInfo + " inAssociation " + connected);
        if (connected && hardwareInfo != null) {
            closeCameraFor(hardwareInfo);
            return true;
        }
        return false;
    };

    /**
     * A lost device goes through handleDeviceLost. Found and updated devices only call
     * onDeviceChanged, which re-checks availability while no connection (state 3) exists and the
     * guide has set usage 1.
     */
    public final MiuiSynergyHelper.Listener synergyListener = new MiuiSynergyHelper.Listener() {
        @Override
        public void onDeviceLost(String id) {
            com.xiaomi.dist.filelog.Log.d(TAG, "onLost " + id +
                    ", camera state:" + cameraState.usageState +
                    ", connect status:" + cameraState.connectState);
            handleDeviceLost(id);
        }

        @Override
        public void onDeviceFound(String id) {
            com.xiaomi.dist.filelog.Log.d(TAG, "onFound " + id + ", state:" + cameraState.usageState);
            onDeviceChanged();
        }

        @Override
        public void onDeviceUpdated(String id) {
            com.xiaomi.dist.filelog.Log.d(TAG, "onUpdate " + id + ", state:" + cameraState.usageState);
            onDeviceChanged();
        }
    };

    /**
     * Maps the app camera service session onto usage state. A successful connect reports usage 1
     * and endSession reports usage 0, so the broadcast and the usage callbacks follow the
     * out-surface session as well as the guide.
     */
    public final AppCameraServiceHelper.Callback appCameraCallback = new AppCameraServiceHelper.Callback() {
        @Override
        public void onSessionStart() {
            notifyCameraUsageStateChanged(1);
        }

        @Override
        public void onSessionEnd() {
            notifyCameraUsageStateChanged(0);
        }
    };

    /**
     * Acts only when connect state is 3 and a hardware is recorded. A warning raised before the
     * connection completes is caught later, when handleConnected checks isWarning after setting
     * state 3.
     */
    public final TemperatureWarningStateManager.TemperatureWarningObserver temperatureObserver = new TemperatureWarningStateManager.TemperatureWarningObserver() {
        @Override
        public void onHighTemperature() {
            CameraState cs = cameraState;
            HardwareInfo hardwareInfo = cs.hardwareInfo;
            boolean inAssociation = cs.connectState == 3;
            Log.i(TAG, "onHighTemperatureWarning inAssociation " + inAssociation);
            if (inAssociation && hardwareInfo != null) {
                handleHighTemperature(hardwareInfo);
            }
        }
    };

    /**
     * Decorates a camera controller: guide calls run on the executor, and dismiss is forwarded
     * only when the count of shown guides drops to zero.
     */
    public static class RemoteCameraControllerDecorator extends IRemoteCameraController.Stub {

        /**
         * Counts showCameraGuide calls not yet matched by a dismiss. Example: show, show, dismiss
         * leaves 1 and nothing is forwarded; the next dismiss reaches 0 and is forwarded.
         */
        public final AtomicInteger pendingCount;

        /**
         * The outer controller's single-thread scheduler. Guide calls therefore run off the binder
         * thread, one at a time, in submission order.
         */
        public final ScheduledThreadPoolExecutor decoratorExecutor;

        /**
         * The origin implementation.
         */
        public final IRemoteCameraController target;

        /**
         * The counter starts at 0, so the first show moves it to 1 and a single dismiss closes it
         * again.
         */
        public RemoteCameraControllerDecorator(ScheduledThreadPoolExecutor executor, IRemoteCameraController delegate) {
            target = delegate;
            pendingCount = new AtomicInteger(0);
            this.decoratorExecutor = executor;
        }

        @Override
        public void showCameraGuide(CameraConfigInfo config) throws RemoteException {
            com.xiaomi.dist.filelog.Log.i(TAG, "showCameraGuide " + config + ", count " + pendingCount);
            // Clears a negative count left by surplus dismiss calls. A later show then needs
            // exactly one dismiss: count -1 is set to 0, incremented to 1, and one dismiss brings
            // it back to 0.
            if (pendingCount.get() < 0) {
                pendingCount.set(0);
            }
            pendingCount.incrementAndGet();
            // The target call runs asynchronously, so the binder caller returns at once. A
            // RemoteException from the target is only logged and never reaches the caller.
            decoratorExecutor.execute(() -> showGuideSafely(config));
        }

        private void showGuideSafely(CameraConfigInfo config) {
            try {
                target.showCameraGuide(config);
            } catch (RemoteException e) {
                Log.e(TAG, "Error in showCameraGuide", e);
            }
        }

        @Override
        public void dismissCameraGuide() throws RemoteException {
            com.xiaomi.dist.filelog.Log.i(TAG, "dismissCameraGuide, count " + pendingCount);
            // Forwards only on the exact step to zero. A dismiss that takes the count from 0 to
            // -1, or lower, is dropped; the next show resets the count.
            if (pendingCount.decrementAndGet() == 0) {
                decoratorExecutor.execute(this::dismissGuideSafely);
            }
        }

        private void dismissGuideSafely() {
            try {
                target.dismissCameraGuide();
            } catch (RemoteException e) {
                Log.e(TAG, "Error in dismissCameraGuide", e);
            }
        }

        /**
         * Passed straight through on the calling thread, unlike show and dismiss, which go through
         * the executor.
         */
        @Override
        public IRemoteCameraStateCallback getCameraStateCallback() throws RemoteException {
            return target.getCameraStateCallback();
        }
    }
    /**
     * Distributed camera client
     */
    @NonNull
    public final DistributedCameraClient distributedClient;

    /**
     * static hardware info list
     */
    public final ConcurrentHashMap<String, HardwareInfo> staticHardwares = new ConcurrentHashMap<>();

    /**
     * dynamic hardware info list
     */
    public final ConcurrentHashMap<String, HardwareInfo> dynamicHardwares = new ConcurrentHashMap<>();

    /**
     * Keyed by buildCacheKey(deviceId, dhId), the same key the static and dynamic hardware maps
     * use. A key present here lets a static hardware open without associating first. The hardware
     * listener adds entries with status 1 and removes the rest; associate and reassociate results
     * also add entries.
     */
    public final ConcurrentHashMap<String, AssociationInfo> associationCache = new ConcurrentHashMap<>();

    /**
     * One worker thread. It runs the decorator's guide calls, the 1 s delayed disconnect notice,
     * the 1 s guide-dismiss reset and the app camera service's 1 s delayed release, so these never
     * run in parallel with each other.
     */
    @NonNull
    public final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Used only by isDirectLink, so blocking topology queries never occupy the scheduler thread.
     */
    public final ThreadPoolExecutor topologyExecutor = (ThreadPoolExecutor) createTopologyExecutor();

    /**
     * camera manager map
     */
    @NonNull
    public final Map<String, IRemoteCameraManager> cameraManagers;

    /**
     * camera info callback map
     */
    @NonNull
    public final Map<String, IRemoteCameraInfoCallback> infoCallbacks;

    /**
     * camera view state callback map
     */
    @NonNull
    public final Map<String, IRemoteCameraViewStateCallback> viewStateCallbacks;

    /**
     * camera usage state callback map
     */
    @NonNull
    public final Map<String, ICameraUsageStateCallback> usageStateCallbacks;
    /**
     * worker thread handler
     */
    public final Handler handler;

    /**
     * context
     */
    @NonNull
    public final Context context;

    /**
     * current camera state
     */
    public final CameraState cameraState;

    /**
     * prompt of camera connection state
     */
    @NonNull
    public final CameraConnectionStatePrompt connectionPrompt;

    /**
     * camera state config info
     */
    public CameraConfigInfo cameraConfig = null;

    /**
     * app camera service helper
     */
    public final AppCameraServiceHelper appCameraHelper;

    /**
     * open options
     */
    public Bundle openOptions;

    /**
     * actual open mode, default unset
     */
    public int openMode;

    /**
     * Session string to elapsedRealtime at open. Success tracking reads the entry but leaves it,
     * so the later disconnect can compute the session length from the same start. Disconnect and
     * failure tracking remove it.
     */
    public final Map<String, Long> openTimes;

    /**
     * Battery level captured per session at open. It is read when a disconnect is tracked and
     * cleared only by destroy.
     */
    public final Map<String, Object> startBatteries;

    /**
     * The pending 1 s disconnect notice. It is cancelled by a newer onDisconnected, by a
     * front/back switch, or by an open that replaces a connected camera, so a fast reconnect never
     * shows a disconnect to the views.
     */
    @Nullable
    public ScheduledFuture<?> disconnectFuture;

    /**
     * The pending state reset scheduled by dismissCameraGuide. While it is neither done nor
     * cancelled, openCamera fails with -10001. A new showCameraGuide cancels it in
     * handleCameraSwitch.
     */
    @Nullable
    public ScheduledFuture<?> guideDismissFuture;

    /**
     * prompt holder
     */
    public final PromptUtils.PromptHolderHelper promptHolderHelper;

    /**
     * True when the remote entry's device id equals, ignoring case, the bluetooth-address property
     * the networking manager reports for the local entry's device id. A null property makes
     * equalsIgnoreCase return false.
     */
    private boolean isSameBtAddress(HardwareInfo local, HardwareInfo remote) {
        return remote.getDeviceId().equalsIgnoreCase(NetworkingManager.getInstance(context)
                .getStringProperty(local.getDeviceId(), PropertyType.PropBtAddr.toInteger()));
    }
    private boolean isSameBtAddressAlt(HardwareInfo local, HardwareInfo remote) {
        return remote.getDeviceId().equalsIgnoreCase(NetworkingManager.getInstance(context)
                .getStringProperty(local.getDeviceId(), PropertyType.PropBtAddr.toInteger()));
    }
    /**
     * A static entry is dropped from the merged list when any dynamic entry's device id equals the
     * static entry's bluetooth address.
     */
    private boolean isNotInDynamicHardware(HardwareInfo info) {
        return dynamicHardwares.values().stream()
                .noneMatch(i -> isSameBtAddress(info, i));
    }
    /**
     * Builds a new map on each call: every dynamic entry, plus each static entry with no dynamic
     * twin. Example: dynamic device id X and a static entry whose bluetooth-address property
     * equals X ignoring case give only the dynamic entry. Callers may change the result freely.
     */
    public final Map<String, HardwareInfo> getAvailableHardwares() {
        Map<String, HardwareInfo> infoMap = new HashMap<>(dynamicHardwares);
        staticHardwares.values().stream()
                .filter(this::isNotInDynamicHardware)
                .forEach(i -> putHardwareInfo(infoMap, i));
        // keep the static hardware in use, replacing entries with the same bluetooth address
        if (cameraState != null && cameraState.connectState != 0) {
            HardwareInfo info = cameraState.hardwareInfo;
            if (info != null && "static_data".equals(info.getDhProperty())) {
                // Runs only while the current hardware is a static entry and connect state is not
                // 0. Without this step a newly arrived dynamic twin would hide the current entry,
                // and closeCamera and handleCameraSwitch look the current key up in this map.
                infoMap.values().removeIf(i -> isSameBtAddressAlt(info, i));
                infoMap.put(buildCacheKey(info.getDeviceId(), info.getDhId()), info);
            }
        }
        return infoMap;
    }

    /**
     * RemoteCameraController constructor
     * @param c context
     */
    public RemoteCameraController(@NonNull Context c) {
        // Every callback sorts entries by dhProperty: exactly "static_data" goes to the static
        // map, anything else, null included, to the dynamic map. Offline removes the entry before
        // closing; online also reloads associations and re-checks availability.
        HardwareStateChangeListener stateListener = new HardwareStateChangeListener() {
            @Override
            public void onHardwareInfoChange(@NonNull HardwareInfo info, int status) {
                com.xiaomi.dist.filelog.Log.d(TAG, "onHardwareInfoChange info:" + info);
                if ("static_data".equals(info.getDhProperty())) {
                    staticHardwares.put(buildCacheKey(info.getDeviceId(), info.getDhId()), info);
                } else {
                    dynamicHardwares.put(buildCacheKey(info.getDeviceId(), info.getDhId()), info);
                }
                notifyCameraInfoChanged();
            }

            @Override
            public void onHardwareOnline(@NonNull HardwareInfo info) {
                com.xiaomi.dist.filelog.Log.d(TAG, "onHardwareOnline info:" + info + " state:" + cameraState.usageState);
                if ("static_data".equals(info.getDhProperty())) {
                    staticHardwares.put(buildCacheKey(info.getDeviceId(), info.getDhId()), info);
                } else {
                    dynamicHardwares.put(buildCacheKey(info.getDeviceId(), info.getDhId()), info);
                }
                notifyCameraInfoChanged();
                reloadAssociations();
                onDeviceChanged();
            }

            @Override
            public void onHardwareOffline(@NonNull HardwareInfo info) {
                com.xiaomi.dist.filelog.Log.d(TAG, "onHardwareOffline info:" + info +
                        ", state:" + cameraState.usageState +
                        ", connect status:" + cameraState.connectState);
                if ("static_data".equals(info.getDhProperty())) {
                    staticHardwares.remove(buildCacheKey(info.getDeviceId(), info.getDhId()));
                } else {
                    dynamicHardwares.remove(buildCacheKey(info.getDeviceId(), info.getDhId()));
                }
                // closeCameraFor does nothing unless usage is not 0 and this entry equals the
                // current hardware, so another device going offline leaves the open camera
                // untouched.
                closeCameraFor(info);
                notifyCameraInfoChanged();
                handleDeviceLost(info.getDeviceId());
            }

            @Override
            public void onAssociationInfoChange(@NonNull AssociationInfo info) {
                com.xiaomi.dist.filelog.Log.d(TAG, "onAssociationInfoChange info.getStatus()="+info.getStatus());
                // Status 1 stores the association. Any other status removes it and closes the
                // camera when that hardware is the current one.
                if (info.getStatus() == 1) {
                    associationCache.put(hardwareKey(info.getHardwareInfo()), info);
                } else {
                    associationCache.remove(hardwareKey(info.getHardwareInfo()));
                    HardwareInfo hardwareInfo = info.getHardwareInfo();
                    closeCameraFor(hardwareInfo);
                }
            }
        };
        // Camera config
        context = c;
        // A null context fails here with NullPointerException, before the caches are warmed.
        distributedClient = new DistributedCameraClient(Objects.requireNonNull(c), stateListener);
        cameraState = new CameraState();
        // Warms both caches with no follow-up action. Their completion callbacks touch only the
        // cache maps, so they are safe to start before the callback maps and handler exist.
        loadHardwaresThen(() -> {});
        loadAssociationsThen(() -> {});
        // Camera manager
        cameraManagers = new HashMap<>();
        infoCallbacks = new HashMap<>();
        viewStateCallbacks = new HashMap<>();
        usageStateCallbacks = new HashMap<>();
        // init thread handler
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Prompt type 1, the same type given to the prompt holder below. dismissIsland clears any
        // island prompt left on screen from an earlier run.
        connectionPrompt = new CameraConnectionStatePrompt(1);
        connectionPrompt.dismissIsland(context);
        MiuiSynergyHelper.getInstance(context).addListener(synergyListener);
        // Shares the scheduler, so the helper's delayed release runs on the same single thread as
        // the other timed tasks.
        appCameraHelper = new AppCameraServiceHelper(c, appCameraCallback, scheduler);
        openTimes = new HashMap<>();
        startBatteries = new HashMap<>();
        TemperatureWarningStateManager.getInstance().registerObserver(temperatureObserver);
        promptHolderHelper = new PromptUtils.PromptHolderHelper(c, 1, promptActionListener);
        // The notification receiver stays registered until destroy unregisters it and removes the
        // holder from the shared helper list.
        promptHolderHelper.registerNotificationReceiver();
    }

    /**
     * Adds or replaces cached associations but never removes one; removals happen only through
     * onAssociationInfoChange.
     */
    public final void reloadAssociations() {
        ((CompletableFuture<List<AssociationInfo>>) distributedClient.distributedClient.getAssociations())
                .thenAccept(this::cacheAssociationList);
    }

    /**
     * Re-evaluates availability only while usage is 1 and state is not 3; a connected session is
     * never refreshed from here.
     */
    public final void onDeviceChanged() {
        CameraState state = cameraState;
        if (state.connectState != 3 && state.usageState == 1) {
            refreshDeviceStatus(1);
        }
    }

    /**
     * dismiss permission dialog
     */
    private void dismissPermissionDialog() {
        Log.i(TAG, "dismissPermissionDialog");
        PromptDialogManager.getInstance().dismissAll();
    }

    /**
     * refresh device status
     * @param status device status
     */
    public final void refreshDeviceStatus(int status) {
        com.xiaomi.dist.filelog.Log.d(TAG, "checkRemoteDeviceStatus status: " + status);
        // The synergy helper judges the merged hardware map. When something is usable, the status
        // and the reported device type are written; otherwise -1 is written, which updateSettings
        // turns into a device flag of -1 as well.
        MiuiSynergyHelper.DeviceResult result = MiuiSynergyHelper.checkAvailableDevices(context, getAvailableHardwares());
        if (result.available) {
            updateSettings(status);
            updateDeviceFlag(result.deviceType);
        } else {
            updateSettings(-1);
        }
    }

    /**
     * Registered distributed camera
     * @param manager camera manager
     * @return remote camera controller
     */
    public final synchronized IRemoteCameraController registerCameraManager(@NonNull IRemoteCameraManager manager) {
        Objects.requireNonNull(manager);
        // Keyed by uid and pid. A second registration from the same process replaces the earlier
        // manager, and every caller receives the same decorator.
        String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
        com.xiaomi.dist.filelog.Log.d(TAG, "getRemoteCameraController, caller:" + caller);
        cameraManagers.put(caller, manager);
        // Links the binder to death so the entry is removed when the manager process dies; removal
        // uses remove(key, value), so a newer registration survives.
        watchCallerDeath(caller, manager);
        return controllerDecorator;
    }

    /**
     * release camera manager
     */
    public final void destroy() {
        // Releases the hardware client and its listener first, then stops executors and the
        // handler thread. The controller cannot be reused afterwards because its executors are
        // shut down.
        com.xiaomi.dist.filelog.Log.d(TAG, "destroy");
        // Close connection and release
        distributedClient.clientManager.releaseDistributedHardwareClient(distributedClient.distributedClient,
                distributedClient.hardwareStateListener);
        // Stop timer
        scheduler.shutdown();
        topologyExecutor.shutdown();
        appCameraHelper.releaseExecutor();
        // Release handler
        handler.getLooper().quitSafely();
        // Clear IBinder registered
        cameraManagers.clear();
        infoCallbacks.clear();
        viewStateCallbacks.clear();
        usageStateCallbacks.clear();
        openTimes.clear();
        startBatteries.clear();
        MiuiSynergyHelper synergyHelper = MiuiSynergyHelper.getInstance(context);
        // In car mode the synergy listener is left attached. Otherwise the SDK remote-device
        // listener is removed only when no other helper listener remains.
        if (!synergyHelper.isCarMode) {
            synergyHelper.listeners.remove(synergyListener);
            if (synergyHelper.listeners.isEmpty()) {
                MiuiSynergySdk.getInstance().removeRemoteDeviceListener(synergyHelper.appContext,
                        synergyHelper.remoteDeviceListener);
            }
        }
        TemperatureWarningStateManager.getInstance().unregisterObserver(temperatureObserver);
        Log.d("PromptUtils", "unRegisterNotificationReceiver");
        promptHolderHelper.context.unregisterReceiver(promptHolderHelper.closeReceiver);
        PromptUtils.PromptHolderHelper.helpers.remove(promptHolderHelper);
    }

    /**
     * set current connection state
     * @param connectState current connection state
     */
    public final void setConnectState(int connectState) {
        // Writes only the field: no callbacks, prompts or settings. Callers notify separately, so
        // order matters: notifyConnecting reports the value set just before it.
        Log.d(TAG, "updateHardwareStatus connectState=" + connectState);
        cameraState.connectState = connectState;
    }

    /**
     * camera type name
     * @return camera type name
     */
    public final String getCameraTypeName() {
        // Chooses between two fixed labels depending on isComposeOpen. It is only sent as the
        // camera_type value in tracking events.
        return isComposeOpen() ? "多摄" : "单摄";
    }

    /**
     * load hardware info
     * @param runnable callback
     */
    public final void loadHardwaresThen(Runnable runnable) {
        // With a non-empty merged map the runnable runs at once on the caller's thread. Otherwise
        // it runs after the fetch, on the future's completion thread.
        if (!getAvailableHardwares().isEmpty()) {
            com.xiaomi.dist.filelog.Log.i(TAG, "use cache, not reload");
            runnable.run();
            return;
        }
        ((CompletableFuture<List<HardwareInfo>>) distributedClient.distributedClient.getRemoteHardwares())
                .thenAccept(list -> {
                    list.forEach(this::cacheHardwareInfo);
                    com.xiaomi.dist.filelog.Log.i(TAG, "reload remoteHardware finish");
                    runnable.run();
                })
                .exceptionally(e -> {
                    // On a failed fetch the runnable never runs. showCameraGuide then never
                    // reaches handleCameraSwitch, and that failure shows up only in this log.
                    com.xiaomi.dist.filelog.Log.e(TAG, "loadHardwareInfo() callback-run", e);
                    return null;
                });
    }

    /**
     * Same routing rule as the hardware listener, used for bulk results of getRemoteHardwares.
     */
    private void cacheHardwareInfo(HardwareInfo hardwareInfo) {
        if (hardwareInfo.getDhProperty().equals("static_data")) {
            staticHardwares.put(buildCacheKey(hardwareInfo.getDeviceId(), hardwareInfo.getDhId()), hardwareInfo);
        } else {
            dynamicHardwares.put(buildCacheKey(hardwareInfo.getDeviceId(), hardwareInfo.getDhId()), hardwareInfo);
        }
    }

    /**
     * load association then
     * @param runnable callback
     */
    public final void loadAssociationsThen(Runnable runnable) {
        // A non-empty cache counts as loaded and the runnable runs immediately. After a fetch the
        // runnable runs only when the future completes normally.
        if (!associationCache.isEmpty()) {
            runnable.run();
            return;
        }
        ((CompletableFuture<List<AssociationInfo>>) distributedClient.distributedClient.getAssociations())
                .thenAccept(list -> {
                    list.forEach(this::cacheAssociationInfo);
                    runnable.run();
                });
    }

    private void cacheAssociationInfo(AssociationInfo info) {
        associationCache.put(hardwareKey(info.getHardwareInfo()), info);
    }

    /**
     * update all settings.
     *
     * @param status state
     */
    public final void updateSettings(int status) {
        // Settings are written only when feature bit 1 is set. Status 0 or -1 also clears the
        // device type, and that write is gated by the same bit.
        com.xiaomi.dist.filelog.Log.d(TAG, "updateSettings " + status);
        if (supportsSettingsSync()) {
            com.xiaomi.dist.filelog.Log.d(TAG, "really updateSettings " + status);
            SettingsUtils.setCameraStatus(context, status);
        }
        if (status == 0 || status == -1) {
            com.xiaomi.dist.filelog.Log.d(TAG, "resetSettingsDeviceFlag");
            updateDeviceFlag(-1);
        }
    }

    public final void updateDeviceFlag(int status) {
        com.xiaomi.dist.filelog.Log.d(TAG, "updateSettingsDeviceFlag " + status);
        if (supportsSettingsSync()) {
            com.xiaomi.dist.filelog.Log.d(TAG, "really updateSettingsDeviceFlag " + status);
            SettingsUtils.setDeviceType(context, status);
        }
    }

    /**
     * Shift binds tighter than &, so this tests bit 1. Example: flag 3 gives (3>>1)&1 = 1, true;
     * flag 1 gives 0, false; a null config gives false.
     */
    public final boolean supportsSettingsSync() {
        return cameraConfig != null && (cameraConfig.getFeatureFlag() >> 1 & 1) == 1;
    }

    /**
     * Reads the compose key from the last open's options; it is false once notifyDisconnected or
     * handleError has cleared them.
     */
    public final boolean isComposeOpen() {
        return openOptions != null && openOptions.getBoolean(
                "key_open_camera_compose",
                false);
    }

    private void cacheAssociationList(List<AssociationInfo> associationList) {
        associationList.forEach(this::cacheAssociation);
    }

    private void cacheAssociation(AssociationInfo associationInfo) {
        associationCache.put(hardwareKey(associationInfo.getHardwareInfo()), associationInfo);
    }

    /**
     * Builds the same deviceId-dhId key as buildCacheKey, for example "dev1" and "cam0" give
     * "dev1-cam0".
     */
    public static String hardwareKey(@NonNull HardwareInfo info) {
        return buildCacheKey(info.getDeviceId(), info.getDhId());
    }

    /**
     * Copies under the controller lock so callbacks can be invoked without holding it while binder
     * calls block.
     */
    @NonNull
    public final synchronized Set<IRemoteCameraViewStateCallback> getViewStateCallbacks() {
        return new HashSet<>(viewStateCallbacks.values());
    }

    /**
     * Reports the current connect state as the loading state, so callers set 1 or 2 before
     * calling. Each callback's RemoteException is caught on its own, so one dead client does not
     * stop the rest.
     */
    public final void notifyConnecting(@NonNull HardwareInfo hardwareInfo) {
        // 正在连接回调
        Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
        com.xiaomi.dist.filelog.Log.d(TAG, "onConnecting set size:" + callbackSet.size());
        if (!callbackSet.isEmpty()) {
            for (IRemoteCameraViewStateCallback callback : callbackSet) {
                try {
                    callback.onLoading(cameraState.connectState,
                            hardwareInfo.getDeviceId(),
                            hardwareInfo.getDhId(),
                            isComposeOpen());
                } catch (RemoteException re) {
                    Log.e(TAG, "notify onLoading error", re);
                }
            }
        }
    }

    /**
     * Runs on the handler thread. The state-3 check has to come before setConnectState(0) so that
     * settings get status 4 only for a session that had actually connected.
     */
    public final void notifyDisconnected(@NonNull HardwareInfo hardwareInfo) {
        ConnectionStatusUtils.showHardwareIcon(context, hardwareInfo, 0);
        connectionPrompt.onDisconnected(context, hardwareInfo.getDeviceType(), hardwareInfo.getDeviceName(), promptHolderHelper.closeActionResult);
        promptHolderHelper.updateConnectState(false);
        if (cameraState.connectState == 3) {
            refreshDeviceStatus(4);
        }
        // Clears the switch flag, state, options and mode before the callbacks. isComposeOpen
        // therefore always sends false to onDisconnected here.
        cameraState.switchingCamera = false;
        setConnectState(0);
        openOptions = null;
        openMode = 0;
        // 断开连接回调
        Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
        com.xiaomi.dist.filelog.Log.d(TAG, "onDisconnected set size:" + callbackSet.size());
        if (!callbackSet.isEmpty()) {
            for (IRemoteCameraViewStateCallback callback : callbackSet) {
                try {
                    callback.onDisconnected(hardwareInfo.getDeviceId(),
                            hardwareInfo.getDhId(),
                            isComposeOpen());
                } catch (RemoteException re) {
                    Log.e(TAG, "notify onDisconnected error", re);
                }
            }
        }
    }

    /**
     * Reports a failure to every view client. A RemoteException from one client is logged and the
     * loop moves on to the next.
     */
    public final void notifyCallbackError(String deviceId, String dhId, int errorCode, String errorMessage) {
        Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
        Log.i(TAG, "callbackError: callbackSet=" + callbackSet.size());
        if (!callbackSet.isEmpty()) {
            for (IRemoteCameraViewStateCallback callback : callbackSet) {
                try {
                    callback.onError(deviceId, dhId, errorCode, errorMessage, isComposeOpen());
                } catch (RemoteException e) {
                    Log.e(TAG, "invoke onError() method exception", e);
                }
            }
        }
    }

    public final void notifyCameraUsageStateChanged(int state) {
        /*
         * Notify camera usage state.
         */
        int old = cameraState.usageState;
        // The old value is captured first so the usage callbacks receive the pair (old, new).
        cameraState.usageState = state;
        // send camera state change broadcast
        if (!appCameraHelper.isOutSurfaceOpen()) {
            // The device list holds one device id per merged entry, so a device with several dhIds
            // appears several times. No broadcast is sent while an out-surface open is active.
            Map<String, HardwareInfo> availableHardwares = getAvailableHardwares();
            int size = availableHardwares.size();
            List<String> deviceList = new ArrayList<>(size);
            availableHardwares.forEach((key, value) -> deviceList.add(value.getDeviceId()));
            CameraUsageStateBroadcastBuilder builder = new CameraUsageStateBroadcastBuilder(context)
                    .setUsageState(state)
                    .setDeviceList(deviceList.toArray(new String[size]));
            CameraBroadcast.Builder broadcastBuilder = builder.applyTo(builder);
            Log.d("CameraBroadcast", "create: params=" + builder.params);
            new CameraBroadcast(broadcastBuilder).send();
        }
        Set<ICameraUsageStateCallback> callbackSet;
        synchronized (this) {
            callbackSet = new HashSet<>(usageStateCallbacks.values());
        }
        com.xiaomi.dist.filelog.Log.d(TAG, "notifyCameraUsageStateChanged: oldState=" + old + ", state=" +
                state + ", callback=" + callbackSet.isEmpty());
        // The try wraps the whole loop, so a RemoteException from one usage callback skips the
        // callbacks after it.
        if (!callbackSet.isEmpty()) {
            try {
                for (ICameraUsageStateCallback callback : callbackSet) {
                    callback.onUsageStateChanged(old, state);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public final void handleDeviceLost(String deviceId) {
        CameraState cs = cameraState;
        // While connected (state 3), only loss of the current device triggers a refresh. Otherwise
        // a refresh happens only while the guide holds usage 1. Neither path closes the camera.
        if (cs.connectState == 3) {
            HardwareInfo info = cs.hardwareInfo;
            if (info.getDeviceId().equals(deviceId)) {
                refreshDeviceStatus(1);
            }
        } else if (cs.usageState == 1) {
            refreshDeviceStatus(1);
        }
    }

    /**
     * Shows the dialog on every call, but the close takes effect only for the current hardware
     * while usage is not 0.
     */
    public final void handleHighTemperature(@NonNull HardwareInfo hardwareInfo) {
        Log.w(TAG, "highTemperature close:" + hardwareInfo);
        new HighTemperaturePromptDialog().showDialog(context);
        closeCameraFor(hardwareInfo);
    }

    /**
     * With zero core threads, at most three, and a SynchronousQueue, nothing is queued. A fourth
     * concurrent query is rejected, and isDirectLink turns that rejection into true.
     */
    public static ExecutorService createTopologyExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                3,
                3000,
                TimeUnit.MILLISECONDS,
                new SynchronousQueue<>(),
                runnable -> new Thread(runnable, "topology-check")
        );
        // Idle threads end after 3 s, so the pool holds no threads between camera-list requests.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Checks whether the device is linked directly, based on the
     * {@code PropertyType.PropIsTopologyDirectLink} property of {@link NetworkingManager}.
     * <p>
     * Only device type 18 with non-dynamic data is queried; every other device is treated as direct.
     * If the query times out after 3 seconds or fails, {@code true} is returned.
     *
     * @param deviceId the target DeviceId.
     * @param deviceType the device type.
     * @param dhProperty dynamic or static data Property.
     * @return {@code true} if the link is direct, or if the check times out or fails; {@code false}
     *         otherwise.
     * @throws NullPointerException if <code>deviceId</code> is <code>null</code>.
     */
    public final boolean isDirectLink(@NonNull String deviceId, int deviceType, String dhProperty) {
        Objects.requireNonNull(deviceId);

        // Example: type 8 returns true with no query, as does type 18 with "dynamic_data". Type 18
        // with a static or null property goes on to query.
        if (deviceType != 18 || "dynamic_data".equals(dhProperty)) {
            return true;
        }

        try {
            CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(
                    () -> queryTopologyDirectLink(deviceId),
                    topologyExecutor
            );

            // Blocks the calling binder thread for up to 3 s. A timeout does not cancel the query,
            // so its thread can keep a pool slot until the property read returns.
            return future.get(3, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            Log.w(TAG, "isTopologyDirectLink: timeout for device=" + deviceId + ", return true by default");
            return true;

        } catch (Exception e) {
            Log.w(TAG, "isTopologyDirectLink: error for device=" + deviceId + ", return true by default", e);
            return true;
        }
    }

    private Boolean queryTopologyDirectLink(String deviceId) {
        int isDirect = NetworkingManager.getInstance(context)
                .getIntProperty(deviceId, PropertyType.PropIsTopologyDirectLink.toInteger());
        Log.d(TAG, "isTopologyDirectLink: device=" + deviceId + ", value=" + isDirect);
        // Only the value 1 counts as direct; every other value returned by the property read gives
        // false.
        return isDirect == 1;
    }

    /**
     * Runs on the manager's callback thread. Tracking happens here, and the UI work is posted to
     * the handler.
     */
    private void handleConnectedEvent(@NonNull HardwareInfo hardwareInfo, @NonNull String session) {
        boolean currentSession = cameraState.isCurrentSession(session);
        com.xiaomi.dist.filelog.Log.d(TAG, "camera onConnected callback hardwareInfo=" + hardwareInfo +
                ", currentSession:" + currentSession);
        if (!currentSession) {
            return;
        }
        // A front/back switch keeps connect state 3 from the original connection, and
        // openCameraSession skips state 2 while switching. So only the flag is cleared and
        // settings rewritten, with no prompts or view callbacks.
        if (cameraState.switchingCamera) {
            Log.d(TAG, "camera onConnected isSwitchCamera=" + true);
            cameraState.switchingCamera = false;
            updateSettings(3);
            return;
        }
        Context context = RemoteCameraController.this.context;
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "758.0.0.0.36036");
        params.put("result", "成功");
        // The time may come from association success rather than the open request, because
        // onSuccess overwrites it. The entry is kept for disconnect tracking.
        Long openTime = openTimes.get(session);
        int peerDeviceType = hardwareInfo.getDeviceType();
        if (openTime == null) {
            Log.i(TAG, "track open success, can not find openTime, session:" + session);
        } else {
            long duration = SystemClock.elapsedRealtime() - openTime;
            Log.i(TAG, "track open duration:" + duration + ", peerDeviceType:" + peerDeviceType);
            params.put("duration", duration);
            params.put("camera_type", getCameraTypeName());
            params.put("peer_device_type_int", peerDeviceType);
            OneTrackHelper.getInstance(context).trackEvent("enable_result", params);
        }
        // The icon, prompt and view callbacks run on the handler thread, serialized with
        // disconnect and error handling.
        handler.post(() -> handleConnected(hardwareInfo));
    }

    private void handleConnected(@NonNull HardwareInfo hardwareInfo) {
        @NonNull Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
        com.xiaomi.dist.filelog.Log.d(TAG, "onConnected set size:" + callbackSet.size());
        ConnectionStatusUtils.showHardwareIcon(context, hardwareInfo, 1);
        CameraConnectionStatePrompt prompt = connectionPrompt;
        prompt.onConnected(context, hardwareInfo.getDeviceType(), hardwareInfo.getDeviceName(), false);
        promptHolderHelper.updateConnectState(true);
        if (!callbackSet.isEmpty()) {
            for (IRemoteCameraViewStateCallback callback : callbackSet) {
                try {
                    callback.onConnected(hardwareInfo.getDeviceId(), hardwareInfo.getDhId(), isComposeOpen());
                } catch (RemoteException re) {
                    Log.e(TAG, "notify onConnected error", re);
                }
            }
        }
        // State 3 is set only after the prompts and callbacks. The warning check afterwards closes
        // sessions whose warning arrived while the temperature observer was ignoring non-3 states.
        setConnectState(3);
        updateSettings(3);
        if (TemperatureWarningStateManager.getInstance().isWarning()) {
            handleHighTemperature(hardwareInfo);
        }
    }

    /**
     * Binder implementation handed to view clients by registerViewController. Its methods run on
     * binder threads unless they post to the handler or the app camera thread.
     */
    private class IRemoteCameraViewControllerImpl extends IRemoteCameraViewController.Stub {
        @Override
        public void openCamera(@NonNull String deviceId, @NonNull String dhId, @Nullable Bundle options)
                throws RemoteException {
            Log.d(TAG, "openCamera:%s-%s", deviceId, dhId);
            // Without an out-surface option the open runs inline on this binder thread. With one,
            // it runs only after the app camera service connects, on that helper's master thread.
            appCameraHelper.startService(options, () -> openCameraWithOptions(options, deviceId, dhId));
        }

        private void openCameraWithOptions(@Nullable Bundle options, @NonNull String deviceId, @NonNull String dhId) {
            // Mode 2 when the options ask for compose, otherwise 1. handleCameraSwitch always
            // switches for mode 2 on device types 8, 10 and 18.
            if (options == null) {
                openMode = 1;
            } else {
                openMode = options.getBoolean("key_open_camera_compose", false) ? 2 : 1;
            }
            // The key is looked up in the merged map, so an entry missing from both caches gets
            // error -30001 at the end of this method.
            String cacheKey = buildCacheKey(deviceId, dhId);
            HardwareInfo hardwareInfo = getAvailableHardwares().get(cacheKey);
            if (hardwareInfo != null) {
                String packageName = cameraConfig != null ? cameraConfig.getConfigToken() : null;
                Log.d(TAG, "associateAndOpen: info=" + hardwareInfo + ", packageName=" + packageName);
                // Refuses while a temperature warning is active (-40000) or while a guide-dismiss
                // reset is still pending (-10001), before any state changes.
                if (TemperatureWarningStateManager.getInstance().isWarning()) {
                    notifyCallbackError(hardwareInfo.getDeviceId(), hardwareInfo.getDhId(), -40000,
                            "high temperature warning");
                    return;
                }
                if (guideDismissFuture != null && !guideDismissFuture.isDone() && !guideDismissFuture.isCancelled()) {
                    notifyCallbackError(hardwareInfo.getDeviceId(), hardwareInfo.getDhId(), -10001, "WRONG_STATE");
                    return;
                }
                long openTime = SystemClock.elapsedRealtime();
                int connectState = cameraState.connectState;
                // Tears down the previous attempt. An association in progress (state 1) is
                // disassociated silently. A connected camera (state 3) has its pending disconnect
                // notice cancelled and the managers close it with doDisconnect true. States 0 and
                // 2 need nothing.
                if (connectState == 1) {
                    HardwareInfo connectingInfo = cameraState.hardwareInfo;
                    distributedClient.disassociate(connectingInfo, newDisassociateListener(false, connectingInfo));
                } else if (connectState == 3) {
                    if (disconnectFuture != null) {
                        disconnectFuture.cancel(true);
                    }
                    Set<IRemoteCameraManager> managerSet = getCameraManagers();
                    if (!managerSet.isEmpty()) {
                        Log.d(TAG, "closeCamera() closeCamera doDisconnect=true");
                        try {
                            // The try wraps the whole loop, so a RemoteException from one manager
                            // skips the managers after it.
                            for (IRemoteCameraManager manager : managerSet) {
                                manager.closeCamera(cameraState.hardwareInfo, cameraState.session, true);
                            }
                        } catch (RemoteException e) {
                            Log.e(TAG, "closeCamera() error", e);
                        }
                    }
                }
                int deviceType = hardwareInfo.getDeviceType();
                // Sets the prompt's state directly and shows the connecting prompt, even on the
                // path that only calls associate.
                connectionPrompt.connectState = 2;
                Log.d("CameraConnectionStatePrompt", "onConnecting: connectState=" + connectionPrompt.connectState
                        + " deviceType=" + deviceType);
                PromptUtils.showConnectingPrompt(context, connectionPrompt.promptType, deviceType);
                // The wall-clock millisecond string becomes the session. Manager callbacks
                // carrying any other session string are ignored from here on.
                String session = String.valueOf(System.currentTimeMillis());
                cameraState.setSession(session);
                // Stored before opening so openCameraSession sends these options to the managers
                // and isComposeOpen reflects them.
                openOptions = options;
                recordOpenTime(session, openTime);
                Log.d(TAG, "associateAndOpen new session:" + session);
                // Dynamic hardware and static hardware with a cached association open at once.
                // Static hardware without one associates first and opens only from onSuccess.
                if ("dynamic_data".equals(hardwareInfo.getDhProperty())) {
                    Log.d(TAG, "wire connect, openCamera");
                    openCameraSession(hardwareInfo, packageName, session);
                } else if (associationCache.containsKey(buildCacheKey(hardwareInfo.getDeviceId(), hardwareInfo.getDhId()))) {
                    Log.d(TAG, "has association, openCamera");
                    openCameraSession(hardwareInfo, packageName, session);
                } else {
                    Log.d(TAG, "associate current state:" + cameraState.connectState);
                    // Recorded before associating so closeCameraFor can match this hardware in
                    // state 1 and disassociate it.
                    cameraState.hardwareInfo = hardwareInfo;
                    setConnectState(1);
                    notifyConnecting(hardwareInfo);
                    refreshDeviceStatus(1);
                    distributedClient.associate(hardwareInfo, new DistributedHardwareClient.AssociationListener() {
                        @Override
                        public void onError(int errorCode, String errorReason) {
                            Log.e(TAG, String.format("associateAndOpen onError code:%s, reason:%s", errorCode, errorReason));
                            // Code 6 does not fail the open: state goes back to 0, the session
                            // opens directly, and the association cache is reloaded.
                            if (errorCode == 6) {
                                setConnectState(0);
                                openCameraSession(hardwareInfo, packageName, session);
                                Log.i(TAG, "reload association");
                                reloadAssociations();
                                return;
                            }
                            // Every other code removes the session's open time through
                            // trackOpenFailure, shows the error prompt, resets state to 0,
                            // refreshes settings and sends onError to each view.
                            trackOpenFailure(context, session, errorCode, errorReason, hardwareInfo.getDeviceType());
                            Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
                            Log.d(TAG, "onError set size:" + callbackSet.size());
                            connectionPrompt.onError(context, errorCode, hardwareInfo.getDeviceName(),
                                    hardwareInfo.getDeviceType(), hardwareInfo.getDeviceId());
                            setConnectState(0);
                            refreshDeviceStatus(1);
                            cameraState.switchingCamera = false;
                            if (!callbackSet.isEmpty()) {
                                for (IRemoteCameraViewStateCallback callback : callbackSet) {
                                    try {
                                        callback.onError(hardwareInfo.getDeviceId(),
                                                hardwareInfo.getDhId(),
                                                errorCode,
                                                errorReason,
                                                isComposeOpen());
                                    } catch (RemoteException e) {
                                        Log.e(TAG, "invoke onError() method exception", e);
                                    }
                                }
                            }
                        }

                        // Caches the association so later opens skip this step. The open uses the
                        // hardware carried in the association result.
                        @Override
                        public <T> void onSuccess(T data) {
                            Log.e(TAG, "associateAndOpen onSuccess");
                            // State 0 just before opening; openCameraSession then moves it to 2
                            // unless a switch is in progress.
                            setConnectState(0);
                            AssociationInfo associationInfo = (AssociationInfo) data;
                            cacheAssociation(associationInfo);
                            long successTime = SystemClock.elapsedRealtime();
                            // Overwrites the open time and battery recorded at the request, so the
                            // tracked open duration starts at association success.
                            recordOpenTime(session, successTime);
                            openCameraSession(associationInfo.getHardwareInfo(), packageName, session);
                        }
                    }, 1);
                }
                return;
            }
            // Reached only when the merged map has no entry for the key.
            Log.w(TAG, "openCamera " + deviceId + " has offline");
            notifyCallbackError(deviceId, dhId, -30001, "hardware offline");
        }

        @Override
        public void closeCamera(@NonNull String deviceId, @NonNull String dhId)
                throws RemoteException {
            Log.d(TAG, "closeCamera:%s-%s", deviceId, dhId);
            String cacheKey = buildCacheKey(deviceId, dhId);
            // The close is resolved by key at run time, against the merged map as it is then.
            Runnable runnable = () -> closeCameraInternal(cacheKey);
            // Once an out-surface open has created a master thread, closes run on that same thread
            // as the opens; otherwise inline on the binder thread.
            if (appCameraHelper.masterThread == null) {
                runnable.run();
            } else {
                Log.d(TAG, "method run on app camera thread");
                appCameraHelper.masterThread.asExecutor().execute(runnable);
            }
        }

        /**
         * An unknown key yields null. closeCameraFor then matches nothing and only logs.
         */
        private void closeCameraInternal(String cacheKey) {
            HardwareInfo hardwareInfo = getAvailableHardwares().get(cacheKey);
            closeCameraFor(hardwareInfo);
        }

        /**
         * Replays the current state to every view: state 3 as onConnected, 0 as onDisconnected,
         * anything else as onLoading. It sends nothing when no hardware is recorded. A
         * RemoteException here propagates to the binder caller.
         */
        @Override
        public void doCameraStateCallback() throws RemoteException {
            int connectState = cameraState.connectState;
            HardwareInfo hardwareInfo = cameraState.hardwareInfo;
            com.xiaomi.dist.filelog.Log.d(TAG, "doCameraStateCallback deviceId:" +
                    (hardwareInfo == null ? "null" : hardwareInfo.getDeviceId()));
            int cameraUsageState = cameraState.usageState;
            com.xiaomi.dist.filelog.Log.d(TAG, "doCameraStateCallback connectState:" +
                    connectState + ", camera state:" + cameraUsageState);

            @NonNull Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
            if (!callbackSet.isEmpty() && hardwareInfo != null) {
                for (IRemoteCameraViewStateCallback callback : callbackSet) {
                    if (connectState == 3) {
                        com.xiaomi.dist.filelog.Log.d(TAG, "doCameraStateCallback: onConnected");
                        callback.onConnected(hardwareInfo.getDeviceId(),
                                hardwareInfo.getDhId(),
                                isComposeOpen());
                    } else if (connectState == 0) {
                        com.xiaomi.dist.filelog.Log.d(TAG, "doCameraStateCallback: onDisconnected");
                        callback.onDisconnected(hardwareInfo.getDeviceId(),
                                hardwareInfo.getDhId(),
                                isComposeOpen());

                    } else {
                        com.xiaomi.dist.filelog.Log.d(TAG, "doCameraStateCallback: onLoading");
                        callback.onLoading(connectState,
                                hardwareInfo.getDeviceId(),
                                hardwareInfo.getDhId(),
                                isComposeOpen());
                    }
                }
            }

            // 摄像头状态callback
            com.xiaomi.dist.filelog.Log.d(TAG, "doCameraStateCallback: onUsageStateChanged, cameraUsageState=" + cameraUsageState);
            Set<ICameraUsageStateCallback> callbackSet2;
            synchronized (RemoteCameraController.this) {
                callbackSet2 = new HashSet<>(usageStateCallbacks.values());
            }
            if (!callbackSet2.isEmpty()) {
                for (ICameraUsageStateCallback callback : callbackSet2) {
                    // Usage callbacks receive the same value as both old and new state, as a
                    // snapshot rather than a transition.
                    callback.onUsageStateChanged(cameraUsageState, cameraUsageState);
                }
            }
        }

        @Override
        public void setCameraViewState(CameraViewState viewState) {
            Log.i(TAG, "setCameraViewState:" + viewState);
            // Prompts are limited while the picker is shown (view state 1) and released for every
            // other view state.
            PromptUtils.setPromptLimitShow(connectionPrompt.promptType, viewState.getCameraViewState() == 1);
            if (viewState.getCameraViewState() == 1) {
                publishCameraTopics();
            } else {
                // Island changes after the picker closes run on the handler thread, ordered with
                // connect and disconnect handling.
                handler.post(this::onCameraPickerDismiss);
            }
        }

        private void onCameraPickerDismiss() {
            int connectState = cameraState.connectState;
            boolean associate = connectState == 3;
            HardwareInfo hardwareInfo = cameraState.hardwareInfo;
            // With no hardware recorded there is nothing to show; states 0 and 1 fall through to
            // the ignore branch.
            if (hardwareInfo == null) {
                Log.i(TAG, "hardwareInfo is null");
                return;
            }
            if (associate) {
                // 动态岛提示已连接
                int deviceType = hardwareInfo.getDeviceType();
                String deviceName = hardwareInfo.getDeviceName();
                Log.d("CameraConnectionStatePrompt",
                        "showConnectedIsland: deviceType=" + deviceType + " deviceName=" + deviceName);
                int promptType = connectionPrompt.promptType;
                // A connected session (state 3) shows the connected island; state 2 instead
                // removes the connecting island.
                if (GlobalIsLandUtils.islandEnabled) {
                    GlobalIsLandUtils.showConnectedIsland(context, deviceType, deviceName, promptType, false);
                } else {
                    Log.i("PromptUtils", "not support island");
                }
            } else if (connectState == 2) {
                // 关闭动态岛提示正在连接
                int deviceType = hardwareInfo.getDeviceType();
                Log.d("CameraConnectionStatePrompt", "showConnectedIsland: deviceType=" + deviceType);
                if (GlobalIsLandUtils.islandEnabled) {
                    GlobalIsLandUtils.dismissConnectingIsland(context, deviceType);
                } else {
                    Log.i("PromptUtils", "not support island");
                }
            } else {
                Log.i(TAG, "onCameraPickerDismiss-ignore");
            }
        }

        @Override
        public void takePicture(List<Surface> surfaces) throws RemoteException {
            Log.d(TAG, "startCapture:%d", surfaces != null ? surfaces.size() : 0);
            Set<IRemoteCameraManager> managerSet = getCameraManagers();
            if (!managerSet.isEmpty()) {
                try {
                    // Surfaces go unchanged to every manager, null included. A RemoteException
                    // skips the managers after the failing one.
                    for (IRemoteCameraManager manager : managerSet) {
                        Log.d(TAG, "startCapture");
                        manager.startCapture(surfaces);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "startCapture error", e);
                }
            }
        }

        /**
         * Each static entry of device type 18 costs a topology query of up to 3 s on this binder
         * thread, one after another.
         */
        @Override
        public List<HardwareInfo> getCameraList() throws RemoteException {
            // Fetch and filter devices based on availability.
            List<HardwareInfo> infoList = getAvailableHardwares().values()
                    .stream()
                    .filter(this::isAvailable)
                    .collect(Collectors.toList());

            // log for debugging.
            StringBuilder logBuilder = new StringBuilder();
            infoList.forEach(i -> logBuilder.append(i.getDeviceName()).append(",").append(i.getDeviceId()).append(" "));
            com.xiaomi.dist.filelog.Log.d(TAG, "getCameraList:size=" + infoList.size() + ", [" + logBuilder + "]");
            return infoList;
        }

        private boolean isAvailable(HardwareInfo info) {
            return isDirectLink(info.getDeviceId(), info.getDeviceType(), info.getDhProperty());
        }

        /**
         * Bit 0 of the feature flag. Example: flag 2 gives false, flag 3 gives true, and a null
         * config gives false.
         */
        @Override
        public boolean isSupportCompose() {
            return cameraConfig != null && (cameraConfig.getFeatureFlag() & 1) == 1;
        }
    }

    /**
     * The real guide handler, wrapped by RemoteCameraControllerDecorator, so its show and dismiss
     * run on the scheduler thread.
     */
    private class IRemoteCameraControllerImpl extends IRemoteCameraController.Default {
        /**
         * Pairs each show with one effective dismiss: compareAndSet lets only the first dismiss
         * after a show schedule the reset.
         */
        private final AtomicBoolean mHasShowGuide = new AtomicBoolean(false);

        @Override
        public IRemoteCameraStateCallback getCameraStateCallback() throws RemoteException {
            return cameraStateCallback;
        }

        /**
         * set camera config info
         * @param config camera config info
         * @throws RemoteException rpc exception
         */
        @Override
        @RequiresApi(api = 29)
        public void showCameraGuide(CameraConfigInfo config) throws RemoteException {
            // 判断当前包名是否一致 一致的话走当前自己的逻辑
            boolean appNotChange = false;
            // True only when both package names are non-empty and equal, so the first show ever,
            // with no config yet, counts as a change.
            if (cameraConfig != null
                    && !TextUtils.isEmpty(cameraConfig.getPackageName())
                    && !TextUtils.isEmpty(config.getPackageName())) {
                appNotChange = config.getPackageName().equals(cameraConfig.getPackageName());
            }
            // Same rule for camera ids; an empty id on either side counts as changed.
            boolean isCameraIdNotChange = false;
            if (cameraConfig != null
                    && !TextUtils.isEmpty(cameraConfig.getCameraId())
                    && !TextUtils.isEmpty(config.getCameraId())) {
                isCameraIdNotChange = config.getCameraId().equals(cameraConfig.getCameraId());
            }

            Log.d(TAG, "showCameraGuide() config= " + config + " appNotChange = " +
                    appNotChange + ",isCameraIdNotChange = " + isCameraIdNotChange);

            // The config is replaced before the switch decision, and usage 1 is reported before
            // hardware loads. openCameraSession's usage check then passes for opens that follow.
            cameraConfig = config;
            mHasShowGuide.set(true);
            notifyCameraUsageStateChanged(1);

            final boolean finalAppNotChange = appNotChange;
            final boolean finalIsIdNotChange = isCameraIdNotChange;
            // The decision waits until hardware is loaded and never runs if that load fails.
            loadHardwaresThen(() -> handleCameraSwitch(config, finalAppNotChange, finalIsIdNotChange));
        }

        /**
         * Reads guideDismissFuture, written by dismissCameraGuide on the same scheduler thread.
         */
        private void handleCameraSwitch(CameraConfigInfo config,
                                        boolean appNotChange,
                                        boolean cameraIdNotChange) {
            /*
             * Cancel the pending reset task, then, while a camera is connected and in use,
             * either switch front/back camera or close the current camera, depending on
             * the app, the camera id, the open mode and the device type.
             */
            if (guideDismissFuture != null && !guideDismissFuture.isCancelled()) {
                // A show within 1 s of a dismiss cancels the reset, so the connected state carries
                // over to the new guide.
                guideDismissFuture.cancel(true);
            }
            // The decision applies only to a connected session (state 3) while the guide holds
            // usage 1. Otherwise it just refreshes settings.
            CameraState state = cameraState;
            if (state.connectState == 3 && state.usageState == 1) {
                // Another app always closes the current camera. The camera is looked up in the
                // merged map, kept there even when a dynamic twin appears.
                if (!appNotChange) {
                    closeCameraFor(getAvailableHardwares().get(buildCacheKey(cameraState.hardwareInfo.getDeviceId(),
                            cameraState.hardwareInfo.getDhId())));
                    return;
                }
                com.xiaomi.dist.filelog.Log.d(TAG, "switch front/back camera, deviceType=" +
                        cameraState.hardwareInfo.getDeviceType());
                // Device type 1 always switches for the same app. Types 8, 10 and 18 switch in
                // compose mode or when the camera id is unchanged, and close otherwise.
                if (cameraState.hardwareInfo.getDeviceType() == 1) {
                    switchFrontBackCamera(config);
                    return;
                }
                if (cameraState.hardwareInfo.getDeviceType() == 8 ||
                        cameraState.hardwareInfo.getDeviceType() == 10 ||
                        cameraState.hardwareInfo.getDeviceType() == 18) {
                    if (openMode == 2) {
                        switchFrontBackCamera(config);
                        return;
                    }
                    if (cameraIdNotChange) {
                        switchFrontBackCamera(config);
                        return;
                    }
                    // Example: a type 8 device, mode 1, camera id changed from "0" to "1": the
                    // camera closes instead of switching.
                    closeCameraFor(getAvailableHardwares().get(buildCacheKey(cameraState.hardwareInfo.getDeviceId(),
                            cameraState.hardwareInfo.getDhId())));
                    return;
                }
            }
            // Any other device type falls through with the camera left open, only refreshing
            // settings.
            refreshDeviceStatus(1);
            if (!UIModeUtils.isCar(context)) {
                // Outside car mode the context must be a CameraControllerService, or this cast
                // throws ClassCastException.
                ForegroundServiceHelper.startForegroundNotification((CameraControllerService) context);
            }
        }

        /**
         * handle front/back switch operation
         * @param config camera config
         */
        private void switchFrontBackCamera(CameraConfigInfo config) {
            // Switches are dropped during a temperature warning and the current session stays as
            // it is.
            if (TemperatureWarningStateManager.getInstance().isWarning()) {
                Log.w(TAG, "in high temperature, ignore camera switch.");
                return;
            }
            // stop the camera release action
            if (disconnectFuture != null && !disconnectFuture.isCancelled()) {
                // Cancels a disconnect notice from the previous session so views never see a
                // disconnect during the switch.
                disconnectFuture.cancel(true);
            }
            // The flag makes openCameraSession keep state 3 and makes handleConnectedEvent only
            // rewrite settings. Error paths and notifyDisconnected clear it.
            cameraState.switchingCamera = true;
            // generate a new session and call to openCameraSession
            String newSession = String.valueOf(System.currentTimeMillis());
            // A new session makes late callbacks for the old one fail isCurrentSession.
            cameraState.setSession(newSession);
            com.xiaomi.dist.filelog.Log.d(TAG, "switch front/back, new session:" + newSession);
            // Opens with the new config's token and the existing options, so compose mode carries
            // over.
            openCameraSession(cameraState.hardwareInfo, config.getConfigToken(), newSession);
            if (!UIModeUtils.isCar(context)) {
                ForegroundServiceHelper.startForegroundNotification((CameraControllerService) context);
            }
        }

        /**
         * close app and system camera guide callback
         */
        @Override
        public void dismissCameraGuide() throws RemoteException {
            com.xiaomi.dist.filelog.Log.d(TAG, "dismissCameraGuide() mHasShowGuide = " + mHasShowGuide);
            // Permission dialogs close on every dismiss, even one that does not match a show.
            dismissPermissionDialog();
            if (mHasShowGuide.compareAndSet(true, false)) {
                ToastUtils.hideDeviceToast(context);
                if (guideDismissFuture != null) {
                    guideDismissFuture.cancel(true);
                }
                // During a switch no reset is scheduled; the switch's own onConnected clears the
                // flag.
                if (cameraState.switchingCamera) {
                    com.xiaomi.dist.filelog.Log.d(TAG, "dismissCameraGuide() isFrontBackCameraSwitch");
                    return;
                }

                // The reset waits 1 s so that a fast re-show or a new open in that window can
                // cancel it or is refused.
                guideDismissFuture = scheduler.schedule(() -> {
                    resetCameraState();
                }, 1000, TimeUnit.MILLISECONDS);
            }
        }

        /**
         * reset current camera state
         * <p>including connect status, usage status and hardware info.
         */
        private void resetCameraState() {
            //重置摄像头状态
            notifyCameraUsageStateChanged(0);
            // Runs after the usage-0 notification, so callbacks see the old usage value. Session
            // and open options are left in place.
            cameraState.connectState = 0;
            cameraState.usageState = 0;
            cameraState.hardwareInfo = null;
            cameraState.switchingCamera = false;
            // Status 0 also clears the device-type flag in settings when sync is enabled.
            updateSettings(0);
        }
    }

    /**
     * Camera managers report open results here; every event is first checked against the current
     * session string.
     */
    private class IRemoteCameraStateCallbackImpl extends IRemoteCameraStateCallback.Stub {

        @Override
        public void onConnected(@NonNull HardwareInfo hardwareInfo, @NonNull String session) throws RemoteException {
            handleConnectedEvent(hardwareInfo, session);
        }

        @Override
        public void onDisconnected(@NonNull HardwareInfo hardwareInfo, @NonNull String session) throws RemoteException {
            // An onDisconnected from an older session never cancels a newer session's notice.
            boolean currentSession = cameraState.isCurrentSession(session);
            com.xiaomi.dist.filelog.Log.d(TAG, "camera onDisconnected callback hardwareInfo=" + hardwareInfo +
                    ", currentSession:" + currentSession);
            // A late onDisconnected from an older session is ignored; only the current session
            // cancels a pending disconnect notification.
            if (!currentSession) {
                return;
            }
            if (disconnectFuture != null) {
                disconnectFuture.cancel(true);
            }
            // For out-surface opens the disconnect goes straight to the handler, with no delay and
            // no tracking event.
            if (appCameraHelper.isOutSurfaceOpen()) {
                handler.post(() -> handleDisconnected(hardwareInfo));
                return;
            }
            // Delayed 1 s on the scheduler, then run on the handler. Example: a disconnect at t is
            // followed by a switch at t+0.5 s, which cancels it, and views see only the reconnect.
            disconnectFuture = scheduler.schedule(() -> handler.post(() -> handleDisconnectRetry(hardwareInfo)), 1000, TimeUnit.MILLISECONDS);
            Context context = RemoteCameraController.this.context;
            Log.i(TAG, "track disconnected:" + session);
            // Removing the open time means a second disconnect for the same session is not tracked
            // again.
            Long openTime = openTimes.remove(session);
            if (openTime == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("tip", "758.0.0.0.36881");
            long duration = SystemClock.elapsedRealtime() - openTime;
            Log.i(TAG, "track disconnected duration:" + duration);
            params.put("duration", duration);
            params.put("camera_type", getCameraTypeName());
            if (cameraConfig != null) {
                params.put("scene", cameraConfig.getActivityName());
            }
            // The start battery is read but left in the map.
            params.put("start_battery", startBatteries.get(session));
            params.put("end_battery", BatteryInfoUtils.getBatteryLevel(context));
            OneTrackHelper.getInstance(context).trackEvent("disconnect", params);
        }

        /**
         * Both paths end in notifyDisconnected on the handler thread.
         */
        private void handleDisconnected(HardwareInfo hardwareInfo) {
            notifyDisconnected(hardwareInfo);
        }

        private void handleDisconnectRetry(HardwareInfo hardwareInfo) {
            notifyDisconnected(hardwareInfo);
        }

        @Override
        public void onError(@NonNull HardwareInfo hardwareInfo, @NonNull String session, int errorCode, String errorMessage) throws RemoteException {
            boolean currentSession = cameraState.isCurrentSession(session);
            com.xiaomi.dist.filelog.Log.e(TAG,
                    String.format("connect/disconnect onError deviceid:%s, code:%s, reason:%s, " + "currentSession:%s",
                            hardwareInfo.getDeviceId(), errorCode, errorMessage, currentSession));
            if (!currentSession) {
                com.xiaomi.dist.filelog.Log.e(TAG, "not current session, return");
                return;
            }

            // Codes -20006 and -20005 trigger one reassociation with state 1 instead of failing at
            // once.
            if (errorCode == -20006 || errorCode == -20005) {
                setConnectState(1);
                // try associate again and openCamera
                AssociationInfo.Builder builder = new AssociationInfo.Builder();
                builder.setHardwareInfo(hardwareInfo);
                builder.setStatus(1);
                builder.setRemoteDeviceId(hardwareInfo.getDeviceId());
                builder.setRemoteDeviceType(hardwareInfo.getDeviceType());
                // Built with status 1 from the reported hardware. Results arrive on the listener's
                // thread, not the handler.
                distributedClient.distributedClient.reassociate(builder.build(), new DistributedHardwareClient.AssociationListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        setConnectState(0);
                        AssociationInfo associationInfo = (AssociationInfo) data;
                        cacheAssociation(associationInfo);
                        // A new session and open time mean the retry is tracked, and matched in
                        // callbacks, separately from the failed attempt.
                        String newSession = String.valueOf(System.currentTimeMillis());
                        cameraState.setSession(newSession);
                        com.xiaomi.dist.filelog.Log.d(TAG, "reassociate new session:" + newSession);
                        String packageName = cameraConfig != null ? cameraConfig.getConfigToken() : null;
                        long openTime = SystemClock.elapsedRealtime();
                        recordOpenTime(newSession, openTime);
                        openCameraSession(associationInfo.getHardwareInfo(), packageName, newSession);
                    }

                    @Override
                    public void onError(int errorCode, String errorReason) {
                        Log.e(TAG, String.format("reassociate onError code:%s, reason:%s", errorCode, errorReason));
                        Context context = RemoteCameraController.this.context;
                        // Failure is tracked against the current session, which still equals the
                        // failed one unless another open has started since.
                        trackOpenFailure(context, cameraState.session, errorCode, errorReason, hardwareInfo.getDeviceType());
                        cameraState.switchingCamera = false;
                        setConnectState(0);
                        @NonNull Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
                        CameraConnectionStatePrompt prompt = connectionPrompt;
                        prompt.onError(context, errorCode, hardwareInfo.getDeviceName(), hardwareInfo.getDeviceType(), hardwareInfo.getDeviceId());
                        if (!callbackSet.isEmpty()) {
                            for (IRemoteCameraViewStateCallback callback : callbackSet) {
                                try {
                                    callback.onError(hardwareInfo.getDeviceId(),
                                            hardwareInfo.getDhId(),
                                            errorCode,
                                            errorReason,
                                            isComposeOpen());
                                } catch (RemoteException e) {
                                    Log.e(TAG, "invoke onError() method exception", e);
                                }
                            }
                        }
                    }
                }, 1);
                return;
            } else {
                // All other codes are handled on the handler thread, after any posted connect or
                // disconnect work.
                handler.post(() -> handleError(hardwareInfo, session, errorCode, errorMessage));
            }
        }

        /**
         * The session has already been checked as current; this only tears down state and reports
         * the error.
         */
        private void handleError(HardwareInfo hardwareInfo, String session, int errorCode, String errorMessage) {
            Context context = RemoteCameraController.this.context;
            trackOpenFailure(context, session, errorCode, errorMessage, hardwareInfo.getDeviceType());
            int connectState = cameraState.connectState;
            // The hardware icon is cleared only when the camera had reached state 3.
            if (3 == connectState) {
                ConnectionStatusUtils.showHardwareIcon(context, hardwareInfo, 0);
            }
            // 端内使用摄像头出现onerror,connectState会被置为disconnect
            cameraState.switchingCamera = false;
            cameraState.connectState = 0;
            CameraConnectionStatePrompt prompt = connectionPrompt;
            prompt.onError(context, errorCode, hardwareInfo.getDeviceName(), hardwareInfo.getDeviceType(), hardwareInfo.getDeviceId());
            promptHolderHelper.updateConnectState(false);
            // Status 1 rather than 0, so the settings device-type flag is kept.
            updateSettings(1);
            // Options are cleared before notifying, so onError reports compose as false; openMode
            // is left unchanged.
            openOptions = null;
            notifyCallbackError(hardwareInfo.getDeviceId(), hardwareInfo.getDhId(), errorCode, errorMessage);
        }
    }

    /**
     * The single instance managers get from getCameraStateCallback.
     */
    public final IRemoteCameraStateCallback cameraStateCallback = new IRemoteCameraStateCallbackImpl();

    /**
     * Field initializers run in textual order before the constructor body, so scheduler, declared
     * above, is already set here.
     */
    public final RemoteCameraControllerDecorator controllerDecorator =
            new RemoteCameraControllerDecorator(scheduler, new IRemoteCameraControllerImpl());

    /**
     * The same instance is returned to every view client.
     */
    public final IRemoteCameraViewController viewController = new IRemoteCameraViewControllerImpl();

    /**
     * The three callbacks are stored under one uid_pid key and replace any earlier ones from the
     * same process.
     */
    public final synchronized IRemoteCameraViewController registerViewController(
            @NonNull IRemoteCameraInfoCallback infoCallback,
            @NonNull IRemoteCameraViewStateCallback viewStateCallback,
            @NonNull ICameraUsageStateCallback usageStateCallback) throws RemoteException {
        Objects.requireNonNull(infoCallback);
        Objects.requireNonNull(viewStateCallback);
        Objects.requireNonNull(usageStateCallback);
        String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
        com.xiaomi.dist.filelog.Log.d(TAG, "getRemoteCameraViewController, caller:" + caller);
        infoCallbacks.put(caller, infoCallback);
        viewStateCallbacks.put(caller, viewStateCallback);
        usageStateCallbacks.put(caller, usageStateCallback);
        // Each callback is linked to death on its own, and each is removed only from its own map.
        watchCallerDeath(caller, infoCallback);
        watchCallerDeath(caller, viewStateCallback);
        watchCallerDeath(caller, usageStateCallback);
        // Warms both caches so the first getCameraList and openCamera see data; nothing runs after
        // the load.
        loadHardwaresThen(() -> {});
        loadAssociationsThen(() -> {});
        return viewController;
    }

    public final void notifyCameraInfoChanged() {
        Set<IRemoteCameraInfoCallback> callbackSet;
        synchronized (this) {
            callbackSet = new HashSet<>(infoCallbacks.values());
        }
        if (!callbackSet.isEmpty()) {
            // The try wraps the loop, so a RemoteException from one info callback skips the ones
            // after it.
            try {
                for (IRemoteCameraInfoCallback callback : callbackSet) {
                    callback.onCameraInfoChanged();
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public final void publishCameraTopics() {
        // Only device type 18 ids are published; flatMap with a single-element stream works like
        // map, and ids may repeat.
        List<String> deviceIdList = getAvailableHardwares().values().stream()
                .filter(hardware -> hardware.getDeviceType() == 18)
                .flatMap(hardware -> Stream.of(hardware.getDeviceId()))
                .collect(Collectors.toList());
        TopicPublishUtils.publishCameraPickerShow(context, deviceIdList);
        if (GlobalIsLandUtils.islandEnabled) {
            GlobalIsLandUtils.onCameraPickerShow(context);
        } else {
            Log.i("PromptUtils", "not support island");
        }
    }

    /**
     * A copy made under the lock; managers are called outside it.
     */
    @NonNull
    public final synchronized Set<IRemoteCameraManager> getCameraManagers() {
        return new HashSet<>(cameraManagers.values());
    }

    /**
     * open camera
     * @param hardwareInfo open hardware info
     * @param packageName camera config package name
     * @param session current session
     */
    public final void openCameraSession(HardwareInfo hardwareInfo, String packageName, String session) {
        // Usage 0 means no guide or session is active; every view gets -10001 and no manager is
        // called.
        if (cameraState.usageState == 0) {
            Log.e(TAG, "openCamera() camera usage state is 0, call onError and return");
            @NonNull Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
            if (!callbackSet.isEmpty()) {
                for (IRemoteCameraViewStateCallback callback : callbackSet) {
                    try {
                        callback.onError(hardwareInfo.getDeviceId(),
                                hardwareInfo.getDhId(),
                                -10001,
                                "WRONG_STATE",
                                isComposeOpen());
                    } catch (RemoteException e) {
                        Log.e(TAG, "invoke onError() method exception", e);
                    }
                }
            }
            return ;
        }
        // During a switch the state stays 3 and views get no loading event.
        if (!cameraState.switchingCamera) {
            setConnectState(2);
            notifyConnecting(hardwareInfo);
        }

        // Recorded before the managers are called, so an immediate close or callback finds this
        // hardware as current.
        cameraState.hardwareInfo = hardwareInfo;
        refreshDeviceStatus(1);
        Set<IRemoteCameraManager> managerSet = getCameraManagers();
        if (!managerSet.isEmpty()) {
            try {
                // Every registered manager opens the same session. With no managers the open is
                // only logged, yet the tracking event below is still sent.
                for (IRemoteCameraManager manager : managerSet) {
                    Log.d(TAG, "openCamera() openCamera session:" + session);
                    manager.openCamera(hardwareInfo, session, packageName, openOptions);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            Log.d(TAG, "managerSet.isEmpty():" + managerSet.isEmpty());
        }

        Context context = RemoteCameraController.this.context;
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "758.0.0.0.36726");
        if (cameraConfig != null) {
            params.put("app_package_name", cameraConfig.getConfigToken());
            params.put("scene", cameraConfig.getActivityName());
        }
        params.put("camera_type", getCameraTypeName());

        // Counts an open attempt, not a success; success and failure are tracked in
        // handleConnectedEvent and trackOpenFailure.
        OneTrackHelper.getInstance(context).trackEvent("function_enable", params);
    }

    /**
     * close camera
     * @param hardwareInfo hardware info
     */
    public final void closeCameraFor(HardwareInfo hardwareInfo) {
        // Usage 0 makes the close a no-op, which also covers calls after resetCameraState.
        int usageState = cameraState.usageState;
        if (usageState == 0) {
            com.xiaomi.dist.filelog.Log.e(TAG, "closeCamera() camera usage state is 0");
            return;
        }
        HardwareInfo currentHardwareInfo = cameraState.hardwareInfo;
        // Null or different hardware is ignored. equals decides the match, so the entry from the
        // merged map must equal the recorded one.
        if (currentHardwareInfo != null && currentHardwareInfo.equals(hardwareInfo)) {
            int connectState = cameraState.connectState;
            com.xiaomi.dist.filelog.Log.d(TAG, "close camera, device id:" + hardwareInfo.getDeviceId()
                    + " connectState:" + connectState);
            if (connectState == 1) {
                // While associating (state 1) with no cached association, only a disassociate is
                // sent, and its result reaches the views. Managers are not called because no
                // session was opened yet.
                if (!associationCache.containsKey(buildCacheKey(hardwareInfo.getDeviceId(), hardwareInfo.getDhId()))) {
                    distributedClient.disassociate(hardwareInfo, newDisassociateListener(true, hardwareInfo));
                    com.xiaomi.dist.filelog.Log.e(TAG, "closeCamera() camera association state is disconnected");
                    return;
                } else {
                    com.xiaomi.dist.filelog.Log.d(TAG,"mAssociationInoCache.containsKey:");
                }
            }

            // The managers close with doDisconnect false. State changes come later, through the
            // manager's onDisconnected callback.
            Set<IRemoteCameraManager> managerSet = getCameraManagers();
            if (!managerSet.isEmpty()) {
                try {
                    for (IRemoteCameraManager manager : managerSet) {
                        Log.d(TAG, "closeCamera() closeCamera doDisconnect=" + false);
                        manager.closeCamera(hardwareInfo, cameraState.session, false);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "closeCamera() error", e);
                }
            }
            // Ends the app camera session; it reports usage 0 only if that service was connected.
            appCameraHelper.endSession();
        } else {
            com.xiaomi.dist.filelog.Log.e(TAG, "closeCamera() ,not current hardware info");
        }
    }

    /**
     * listener for disassociate; only when notifyCallbacks is set, the result is passed to the
     * view state callbacks and the connect state is reset
     */
    private DistributedHardwareClient.AssociationListener newDisassociateListener(boolean notifyCallbacks,
                                                                                  HardwareInfo hardwareInfo) {
        // With notifyCallbacks false it does nothing. That is used when a new open replaces an
        // association in progress, so the old one neither reaches the views nor resets the new
        // state.
        return new DistributedHardwareClient.AssociationListener() {
            @Override
            public <T> void onSuccess(T data) {
                if (notifyCallbacks) {
                    @NonNull Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
                    if (!callbackSet.isEmpty()) {
                        for (IRemoteCameraViewStateCallback callback : callbackSet) {
                            try {
                                callback.onDisconnected(hardwareInfo.getDeviceId(),
                                        hardwareInfo.getDhId(),
                                        isComposeOpen());
                            } catch (RemoteException e) {
                                Log.e(TAG, "invoke onDisconnected() method exception", e);
                            }
                        }
                    }
                    setConnectState(0);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (notifyCallbacks) {
                    @NonNull Set<IRemoteCameraViewStateCallback> callbackSet = getViewStateCallbacks();
                    if (!callbackSet.isEmpty()) {
                        for (IRemoteCameraViewStateCallback callback : callbackSet) {
                            try {
                                callback.onError(hardwareInfo.getDeviceId(),
                                        hardwareInfo.getDhId(),
                                        errorCode,
                                        errorMessage,
                                        isComposeOpen());
                            } catch (RemoteException e) {
                                Log.e(TAG, "invoke onError() method exception", e);
                            }
                        }
                    }
                    setConnectState(0);
                }
            }
        };
    }

    /**
     * remove the caller's binder from the registered maps when it dies
     */
    public final synchronized void watchCallerDeath(String caller, IInterface callback) {
        // Link flags are 0; a RemoteException here is logged, and the entry then stays until
        // replaced or cleared.
        if(callback != null && callback.asBinder() != null) {
            try {
                callback.asBinder()
                        .linkToDeath(() -> removeCallerBinder(callback, caller), 0);
            } catch (RemoteException re) {
                Log.e(TAG, "linkToDeath() iInterface=" + callback, re);
            }
        }
    }

    /**
     * Each binder is removed from the map matching its interface type, and only while that key
     * still maps to this binder.
     */
    private synchronized void removeCallerBinder(IInterface binder, String caller) {
        if (binder instanceof IRemoteCameraManager) {
            cameraManagers.remove(caller, binder);
        } else if (binder instanceof IRemoteCameraInfoCallback) {
            infoCallbacks.remove(caller, binder);
        } else if (binder instanceof IRemoteCameraViewStateCallback) {
            viewStateCallbacks.remove(caller, binder);
        } else if (binder instanceof ICameraUsageStateCallback) {
            usageStateCallbacks.remove(caller, binder);
        }
    }

    /**
     * Stores under the same deviceId-dhId key the caches use, so an entry replaces any with the
     * same key.
     */
    public static void putHardwareInfo(Map<String, HardwareInfo> map, HardwareInfo hardwareInfo) {
        map.put(buildCacheKey(hardwareInfo.getDeviceId(), hardwareInfo.getDhId()), hardwareInfo);
    }

    /**
     * Example: "dev1" and "cam0" give "dev1-cam0"; every map and the association cache use this
     * form.
     */
    public static String buildCacheKey(String deviceId, String dhId) {
        return deviceId + "-" + dhId;
    }

    /**
     * Called at open and again on association success; the second call overwrites both time and
     * battery for that session.
     */
    public final void recordOpenTime(String session, long openTime) {
        com.xiaomi.dist.filelog.Log.i(TAG, "track open:" + session);
        openTimes.put(session, openTime);
        startBatteries.put(session, BatteryInfoUtils.getBatteryLevel(context));
    }

    public final void trackOpenFailure(Context c, String session, int errorCode, String reason, int peerDeviceType) {
        // Codes -20300 and -20301 are neither tracked nor removed, so the open time survives for
        // later tracking.
        if (errorCode == -20300 || errorCode == -20301) {
            Log.i(TAG, "not track open fail, code:" + errorCode);
            return;
        }
        // Removing the entry keeps failure and disconnect tracking to at most one event per
        // session.
        Long openTime = openTimes.remove(session);
        if (openTime == null) {
            Log.i(TAG, "track open fail, can not find openTime, session:" + session);
            return;
        }
        Log.i(TAG, "track open fail:" + session + ", peerDeviceType:" + peerDeviceType);
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "758.0.0.0.36036");
        params.put("result", "失败");
        params.put("fail_reason", reason + "(" + errorCode + ")");
        params.put("camera_type", getCameraTypeName());
        params.put("peer_device_type_int", peerDeviceType);
        OneTrackHelper.getInstance(c).trackEvent("enable_result", params);
    }

    /**
     * Handles out-surface opens. It binds the app camera service through a ServiceExecutor,
     * connects on a master thread, reports session start and end through Callback, and releases
     * both 1 s after the session ends unless a new start cancels the release.
     */
    public static class AppCameraServiceHelper {
        public final Context context;
        public final Callback callback;
        public String appCameraTag;
        /**
         * Sent as a string to connect; 1 until an out-surface option supplies another value.
         */
        public int defaultCameraId = 1;

        /**
         * True from a connect returning 0 until endSession, which a binder death also triggers.
         */
        public final AtomicBoolean serviceConnected = new AtomicBoolean(false);

        @Nullable
        public ServiceExecutor<IAppCameraService> serviceExecutor;

        /**
         * Created on the first out-surface start and reused; releaseExecutor closes it, and the
         * next start creates a new one.
         */
        public Schedulers.MasterThread masterThread;

        /**
         * Options from the last startService, kept until the next call, so isOutSurfaceOpen
         * reflects the most recent open, not the current session.
         */
        public Bundle options;

        public final ScheduledThreadPoolExecutor scheduler;

        @Nullable
        public ScheduledFuture<?> releaseFuture;

        public AppCameraServiceHelper(Context c, Callback callback, ScheduledThreadPoolExecutor executor) {
            this.context = c;
            this.callback = callback;
            this.scheduler = executor;
        }

        public final boolean isOutSurfaceOpen() {
            if (options != null) {
                // The class loader is set so getParcelable can unmarshal the option class from the
                // bundle.
                options.setClassLoader(getClass().getClassLoader());
            }
            boolean isOutSurfaceOpen = options != null &&
                    options.getParcelable("key_out_surface_open_option") != null;
            Log.i(TAG, "isOutSurfaceOpen=" + isOutSurfaceOpen);
            return isOutSurfaceOpen;
        }

        public final void startService(Bundle options, Runnable runnable) {
            Log.i(TAG, "checkBindAppCameraService " + options);
            // Stored even for ordinary opens, so a later isOutSurfaceOpen returns false once such
            // an open happens.
            this.options = options;
            if (!isOutSurfaceOpen()) {
                runnable.run();
                return;
            }
            // Stops a pending delayed release from tearing down the executor and thread this open
            // is about to use.
            if (releaseFuture != null && !releaseFuture.isCancelled()) {
                releaseFuture.cancel(true);
            }
            if (this.options != null) {
                this.options.setClassLoader(getClass().getClassLoader());
                OutSurfaceOpenOption openOption = this.options.getParcelable("key_out_surface_open_option");
                if (openOption != null) {
                    defaultCameraId = openOption.getDefaultCameraId();
                    appCameraTag = openOption.getTag();
                    Log.i(TAG, "parseOptions, defaultCameraId=" + defaultCameraId + ", appCameraTag=" + appCameraTag);
                }
            }
            // Binds once; the executor is reused until a release sets it back to null.
            bindAppCameraService();
            ServiceExecutor<IAppCameraService> serviceExecutor = this.serviceExecutor;
            if (masterThread == null) {
                masterThread = Schedulers.newMasterThread("AppCameraService-" + System.currentTimeMillis());
            }
            if (serviceExecutor == null) {
                Log.e(TAG, "executor null");
                return;
            }
            // connect runs on the master thread, and the open runnable follows on that same
            // thread.
            serviceExecutor.execute(service -> connectService(runnable, service), masterThread.asExecutor());
        }

        public final void bindAppCameraService() {
            // Repeated starts reuse the existing executor; only after releaseExecutor does a start
            // bind again.
            if (this.serviceExecutor != null) {
                return;
            }
            String packageName = context.getPackageName();
            Intent service = new Intent();
            service.setAction("com.xiaomi.camera.action.VIRTUAL_APP_CAMERA_SERVICE_BIND");
            service.setClassName(packageName, "com.xiaomi.vtcamera.VirtualAppCameraService");
            this.serviceExecutor = new ServiceExecutor<>(context,
                    service,
                    "RemoteCameraController",
                    IAppCameraService.Stub::asInterface,
                    new BinderDeathImpl());
            Log.i(TAG, "initServiceExecutor, servicePackageName=" + packageName);
        }

        private void connectService(Runnable runnable, IAppCameraService appCameraService) {
            try {
                // Connects once per session. An already connected service only runs the open, so a
                // second open skips onSessionStart.
                if (!serviceConnected.get()) {
                    int result = appCameraService.connect(String.valueOf(defaultCameraId),
                            appCameraTag,
                            null);
                    // Only result 0 counts. Any other result skips both onSessionStart and the
                    // open, so no view receives a callback for it.
                    serviceConnected.set(result == 0);
                    if (serviceConnected.get()) {
                        callback.onSessionStart();
                        runnable.run();
                    } else {
                        Log.e(TAG, "connectAppCameraService failed, result=" + result);
                    }
                } else {
                    runnable.run();
                }
            } catch (Exception e) {
                Log.e(TAG, "connectAppCameraService error", e);
            }
        }

        /**
         * Private but reachable from destroy in the outer class. Both fields go back to null so
         * the next start recreates them.
         */
        private void releaseExecutor() {
            com.xiaomi.dist.filelog.Log.d(TAG, "release ServiceExecutor and Thread");
            if (this.serviceExecutor != null) {
                this.serviceExecutor.release();
                this.serviceExecutor = null;
            }
            if (this.masterThread != null) {
                this.masterThread.close();
                this.masterThread = null;
            }
        }

        public final synchronized void endSession() {
            com.xiaomi.dist.filelog.Log.d(TAG, "onEnd()");
            // Ends at most once per connected session; repeated calls or calls before connect
            // return here.
            if (!serviceConnected.get()) {
                return;
            }
            serviceConnected.set(false);
            callback.onSessionEnd();
            // The release waits 1 s so a reopen in that window can cancel it in startService and
            // reuse the binding.
            this.releaseFuture = scheduler.schedule(this::releaseExecutor, 1000, TimeUnit.MILLISECONDS);
            com.xiaomi.dist.filelog.Log.i(TAG, "end() finish");
        }

        /**
         * The service dying ends the session the same way a close does: usage 0 and a delayed
         * release.
         */
        public class BinderDeathImpl implements IBinder.DeathRecipient {
            @Override
            public void binderDied() {
                Log.i(TAG, "binderDied() AppCameraService died");
                endSession();
            }
        }

        /**
         * Implemented by appCameraCallback, which turns start and end into usage states 1 and 0.
         */
        public interface Callback {
            void onSessionStart();

            void onSessionEnd();
        }
    }

    /**
     * Shared mutable state. connectState is 0 when idle, 1 while associating, 2 while opening and
     * 3 after connect; usageState is 1 from the guide or app session and 0 after reset or session
     * end.
     */
    public static class CameraState {
        public int connectState;
        public int usageState;
        public HardwareInfo hardwareInfo;
        public String session;
        public boolean switchingCamera;

        /**
         * Only the outer controller creates it, once in its constructor.
         */
        private CameraState() {
        }

        /**
         * TextUtils.equals treats two nulls as equal, so before any session is set a null session
         * counts as current.
         */
        public final boolean isCurrentSession(String session) {
            Log.d(TAG, " saved session " + this.session);
            return TextUtils.equals(this.session, session);
        }

        /**
         * Each new open, switch or reassociation sets a new value; resetCameraState leaves it
         * unchanged.
         */
        public final void setSession(String session) {
            Log.d(TAG, " setSession " + session);
            this.session = session;
        }
    }
}
