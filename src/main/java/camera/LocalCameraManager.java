/*
 * Runs local camera sessions that remote devices request over an RPC layer, and keeps each one as
 * a CameraDevice2 in the devices map under a StringPair of device id and remote camera id. Most
 * RPC entry points post their work to LocalCameraHandler.HANDLER. That work looks up the device,
 * checks its session, request builder and cameraState, and completes the caller's
 * CompletableFuture with a CommonReturn, ConfigureResult, OpenReturn or GetParamResult. Opening is
 * asynchronous: connectCamera parks the open future in openFutures and opens a controller, and its
 * CameraStateCallback registers the device through setDevice and settles the future through
 * notifyOpenResult. Callbacks stored by device id in callbacks are attached to the device when it
 * is registered. Orientation changes, configuration snapshots, camera switching and delayed close
 * messages all work on the same devices map.
 */
package camera;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.utils.ArrayUtils;
import android.hardware.camera2.utils.ListUtils;
import android.hardware.camera2.utils.ParamsUtils;
import android.location.Location;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.IntArray;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import app.unlock.UnlockWakeLock;

import app.camera2.BeautyCameraDevice;
import app.camera2.Camera2Device;
import app.camera2.CameraSession;
import app.camera2.CameraSessionController;
import app.camera2.FileChannelListener;
import app.camera2.OutputTarget;
import app.camera2.SessionStateListener;
import app.camera2.SettingsSnapshot;
import app.camera2.StringPair;

import callback.CameraOpenListener;
import app.channel.ChannelConfig;
import app.channel.ChannelManager;
import app.startup.DisplayUtils;
import app.cast.SytaTra;

import events.DisconnectEvent;
import events.ConfigureEvent;
import events.DeviceOfflineEvent;

import app.legacy.LegacyModeTables;
import app.legacy.MeteringHelper;
import app.legacy.ParameterCodec;
import app.legacy.ZoomCropHelper;

import com.android.internal.util.Preconditions;
import com.xiaomi.dist.camera.kit.CameraUsageConfig;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.OrientationManager;
import com.xiaomi.vtcamera.OrientationMapper;
import com.xiaomi.vtcamera.rpc.CameraKitController;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.CameraDisconnectedArgs;
import com.xiaomi.vtcamera.rpc.jsonrpc.CloseExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenReturn;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraContext;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraService;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCommandSchedulers;
import com.xiaomi.vtcamera.rpc.jsonrpc.VersionResult;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.GetParamResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地虚拟摄像头管理
 */
public final class LocalCameraManager extends BaseCameraManager {

    private static final String TAG = "LocalCameraManager";

    /**
     * Log tag for per-device session, preview, capture and parameter messages, kept apart from TAG
     * so the two streams can be filtered separately.
     */
    private static final String DEVICE_TAG = "MiCameraDevice";

    /**
     * Singleton slot filled only by getInstance. The nested callbacks reach the manager through
     * getInstance instead of holding a reference, so they always talk to this one object.
     */
    public static LocalCameraManager instance;

    /**
     * Live sessions: StringPair(deviceId, remote camera id string) to CameraDevice2. It is filled
     * by setDevice and emptied by removeDevice, closeDevice, closeDevicesOf, closeAllDevices and
     * closeDevicesOpenedBefore. A concurrent map lets those loops remove entries through the
     * iterator while other threads read it.
     */
    public final ConcurrentHashMap devices;

    /**
     * Open futures that are still pending, under the same StringPair key as devices. connectCamera
     * puts one, and notifyOpenResult removes it before completing it, so a later result for the
     * same pair finds nothing and does nothing.
     */
    public final ConcurrentHashMap openFutures;

    /**
     * RPC callbacks keyed by device id alone, stored by openCamera(deviceId, callback). setDevice
     * removes the entry when it uses it, so one stored callback goes to at most one device, and a
     * second registration for the same device replaces the first.
     */
    public final ConcurrentHashMap callbacks;

    /**
     * Receives close and config-adjust calls from CameraKitController. The constructor registers
     * it, and registerCallback registers the same instance again when invoked as the death
     * recipient.
     */
    public final ServiceCallback serviceCallback;

    /**
     * Built on a main-looper handler, which is why start and stop of orientation tracking insist
     * on the main thread.
     */
    public final OrientationManager orientationHelper;

    public final OrientationCallback orientationCallback;

    public static final AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * The maps and serviceCallback must exist before registration, because CameraKitController may
     * call into serviceCallback as soon as it is registered.
     */
    public LocalCameraManager() {
        devices = new ConcurrentHashMap<>(2);
        openFutures = new ConcurrentHashMap<>(2);
        callbacks = new ConcurrentHashMap<>(2);
        serviceCallback = new ServiceCallback();
        CameraKitController.getInstance().registerLocalCameraManager(serviceCallback);
        // The method reference hands CameraKitController a way to re-register the same
        // serviceCallback, so the link can be restored without building a new manager.
        CameraKitController.getInstance().registerDeathRecipient(this::registerCallback);

        // Orientation events are delivered on the main thread, so OrientationCallback runs there
        // and calls updateRemoteOrientation from it.
        Handler handler = new Handler(Looper.getMainLooper());
        orientationHelper = new OrientationManager(MiVirtualCameraServiceApp.getAppContext(), handler);
        orientationCallback = new OrientationCallback();
    }

    /**
     * Builds the singleton lazily under the class lock. The first caller therefore also runs the
     * constructor's CameraKitController registration, and every later call returns the same
     * object.
     */
    public static LocalCameraManager getInstance() {
        synchronized (LocalCameraManager.class) {
            if (instance == null) {
                instance = new LocalCameraManager();
            }
            return instance;
        }
    }

    /**
     * Entry point for CameraKitController. closeCamera tears down everything for one remote
     * device, and adjustCameraConfig forwards to the stub's own handling.
     */
    public final class ServiceCallback extends LocalCameraManagerStub {
        @Override
        public void closeCamera(String deviceId, String cameraId) {
            // The status callback goes first because onCameraStatusChanged finds the callback by
            // walking devices. onCameraClosed below removes those devices, and runOrPost may run
            // that removal at once when already on the handler thread.
            VcsLog.debug(TAG, "closeCamera " + deviceId + "" + cameraId);
            LocalCameraManager.this.onCameraStatusChanged(deviceId, IRpcCamera.USER_FINISH_ASSOCIATION.code);
            HandlerUtil.runOrPost(() -> RpcCameraContext.get().onHardwareOffline(deviceId),
                    CallbackHandler.HANDLER);

            LocalCameraManager.this.onCameraClosed(deviceId);
            // Clears the static active-session markers that setDevice sets; -1 stands for no
            // active lens.
            CameraSession.instance = null;
            CameraSession.activeLens = -1;
            CameraSession.activeCameraId = null;

            // The offline event is posted last, so subscribers see it after the close work has
            // been started.
            EventBus.getDefault().post(new DeviceOfflineEvent(deviceId));
        }

        @Override
        public void adjustCameraConfig(CameraUsageConfig config) {
            // Only delegates, so config adjustments behave exactly as LocalCameraManagerStub
            // defines them.
            super.adjustCameraConfig(config);
        }
    }

    /**
     * Rotation callbacks are ignored. Only device-orientation changes are forwarded to the open
     * sessions.
     */
    public static final class OrientationCallback implements OrientationManager.OrientationListener {
        @Override
        public void onRotationChanged(OrientationManager orientationManager) {

        }

        @Override
        public void onOrientationChanged(OrientationManager orientationManager) {
            // The folded state is passed as desktopMode, which makes updateRemoteOrientation remap
            // 90 and 270 according to the remote display rotation.
            boolean desktopMode = DisplayUtils.isFolded();
            LocalCameraManager.getInstance().updateRemoteOrientation(desktopMode);
        }
    }

    /**
     * One instance per open attempt, tied to the CameraSession it was built with. onOpened,
     * onError and onDisconnected all act on that session's device id and remote camera id.
     */
    public static final class CameraStateCallback implements CameraOpenListener {

        public CameraSession deviceConfig;

        /**
         * Holds the wake locks and the unlock receiver that onOpened may set up; onError and
         * onDisconnected release them.
         */
        public final UnlockWakeLock unlockTask;

        public CameraStateCallback(CameraSession config) {
            deviceConfig = config;
            unlockTask = new UnlockWakeLock(MiVirtualCameraServiceApp.getAppContext());
        }

        /**
         * Registers the opened controller as a CameraDevice2, checks that a working channel
         * exists, and then either finishes a first open or replays the stored configuration for a
         * switch. Wake locks are taken last, only for locked trusted devices.
         */
        @Override
        public void onOpened(CameraSessionController camera) {
            VcsLog.info(TAG, "onOpened:cameraDevice " + camera + "remote switching " + deviceConfig.remoteSwitching
                    + ", remote composing " + deviceConfig.remoteComposing);

            // The privacy notice is skipped only when remoteSwitching and remoteComposing are both
            // true. A switch that is not composing still notifies.
            if (!(deviceConfig.remoteSwitching && deviceConfig.remoteComposing)) {
                VcsLog.info(TAG, "active privacy");
                BaseCameraManager.notifyTerminalPrivacy(deviceConfig.deviceId, true,
                        Uri.parse("content://com.miui.permissions.acrossterminal"));
            }

            CameraManager manager = (CameraManager) MiVirtualCameraServiceApp.getAppContext().getSystemService(
                    Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = null;

            // If the characteristics can't be read, null is passed on to setDevice and the device
            // is built without them; only a warning is logged.
            try {
                characteristics = manager.getCameraCharacteristics(deviceConfig.cameraId);
            } catch (CameraAccessException e) {
                VcsLog.warn(TAG, "getCameraCharacteristics error " + e.getMessage());
            }

            // The device is registered before the channel check, so the failure path's
            // onCameraClosed can find it in devices and close it.
            CameraDevice2 localCamera = getInstance().setDevice(camera, characteristics, deviceConfig);
            // Without a working channel the open is abandoned. An error is reported to the remote
            // side and every device of this device id is closed.
            if (RpcCameraService.get().getWorkingChannelId(deviceConfig.deviceId) == null) {
                VcsLog.error(TAG, "error!!! no valid channel");
                RpcError error = IRpcCamera.ERROR_CAMERA_ERROR;
                BaseCameraManager.notifyLocalCameraError(deviceConfig.deviceId, deviceConfig.deviceName,
                        error.code, error.message);
                getInstance().onCameraClosed(deviceConfig.deviceId);
                return;
            }

            // A first open completes the pending open future with success and reports status 0. A
            // switch has no open future of its own, so it rebuilds the previous stream setup from
            // the cloned session instead.
            if (!deviceConfig.isSwitch) {
                getInstance().notifyOpenResult(deviceConfig.deviceId, deviceConfig.remoteCameraId, true, null, 0);

                BaseCameraManager.notifyLocalCameraStatus(deviceConfig.deviceId, deviceConfig.deviceName, 0);

                localCamera.initRenderEngine();
            } else {
                localCamera.initRenderEngine();

                // No RPC configure future is attached to the replayed configuration, so nothing
                // waits on its result.
                localCamera.configureFuture = null;
                // Restores the client's legacy parameters, so the next startPreview or takePicture
                // applies them to the new camera's request.
                localCamera.cameraInfo.parameters = deviceConfig.parameters;
                ConfigureExtras configureExtras = new ConfigureExtras();
                configureExtras.rotation = deviceConfig.rotation;
                configureExtras.mirrorMode = deviceConfig.mirrorMode;
                configureExtras.disableCropRotateScale = deviceConfig.disableCropRotateScaleRequested;
                localCamera.configureStreams(deviceConfig.streamParams, configureExtras);
                localCamera.setOrientationHints(deviceConfig.hintFacing, deviceConfig.hintSensorOrientation, deviceConfig.hintDisplayRotation, deviceConfig.hintDeviceOrientation);
                // The remote camera id is parsed as an int for the event. A non-numeric id throws
                // NumberFormatException here, after the streams were already configured.
                EventBus.getDefault().post(new ConfigureEvent(deviceConfig.deviceId, Integer.parseInt(deviceConfig.remoteCameraId),
                        deviceConfig.ownerTag));
            }

            if (unlockTask != null) {
                String deviceId = deviceConfig.deviceId;
                // Wake locks are taken only for a trusted auto or tablet device whose keyguard is
                // locked. In the other two cases the method just logs and returns.
                if (!DeviceTypeUtil.isAutoOrTabletTrusted(MiVirtualCameraServiceApp.getAppContext(), deviceId)) {
                    Log.d("UnlockScreenTask", "");
                } else if (!((KeyguardManager) unlockTask.context.getSystemService("keyguard")).isKeyguardLocked()) {
                    Log.d("UnlockScreenTask", "execute: unlocked");
                } else {
                    // wake the screen and keep the cpu running until the user unlocks
                    unlockTask.powerManager = (PowerManager) unlockTask.context.getSystemService("power");
                    // The screen lock times out after 10 seconds and the CPU lock after 60, so
                    // both end on their own even if release is never called.
                    unlockTask.screenWakeLock = unlockTask.powerManager.newWakeLock(805306378, "vtcamera:ui");
                    unlockTask.cpuWakeLock = unlockTask.powerManager.newWakeLock(1, "vtcamera:ui");
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.USER_PRESENT");
                    // From API 33 the receiver is registered with an explicit exported flag; older
                    // releases use the two-argument overload, which has no flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        unlockTask.context.registerReceiver(unlockTask.unlockReceiver, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        unlockTask.context.registerReceiver(unlockTask.unlockReceiver, filter);
                    }
                    unlockTask.screenWakeLock.acquire(10000L);
                    unlockTask.cpuWakeLock.acquire(60000L);
                }
            }
        }

        /**
         * Logs the error, tears down the matching device or the stray controller, then fails the
         * pending open future with the raw error code as the fail reason. The wake locks are
         * released last.
         */
        @Override
        public void onError(CameraSessionController camera, int error) {
            VcsLog.info(TAG, "onError:cameraDevice " + camera + ",error : " + error);
            // The codes follow CameraDevice.StateCallback's ERROR_CAMERA_IN_USE (1) through
            // ERROR_CAMERA_SERVICE (5), as the log texts show. Any other value is logged in hex.
            if (error == 5) {
                VcsLog.warn(TAG, "onCameraError: camera service error");
            } else if (error == 4) {
                VcsLog.warn(TAG, "onCameraError: camera device error");
            } else if (error == 3) {
                VcsLog.warn(TAG, "onCameraError: camera disabled");
            } else if (error == 2) {
                VcsLog.warn(TAG, "onCameraError: max camera in use");
            } else if (error == 1) {
                VcsLog.warn(TAG, "onCameraError: camera in use");
            } else {
                VcsLog.warn(TAG, "onCameraError: other error 0x" + Integer.toHexString(error));
            }

            CameraDevice2 localCamera = getInstance().getDevice(deviceConfig.deviceId, deviceConfig.remoteCameraId);
            // The identity check makes sure that an error from an older controller, for example
            // one replaced by a switch, does not close the newer device stored under the same key.
            if (localCamera != null && camera == localCamera.cameraDevice) {
                localCamera.closeAndNotify();
                getInstance().removeDevice(deviceConfig.deviceId, deviceConfig.remoteCameraId);
            } else {
                VcsLog.debug(TAG, "onCameraError: !!!newly camera error, old camera not match");

                // A controller that does not match is closed directly. The finish message is
                // posted, delayed, so the remote side is still told the session ended.
                camera.close();
                RpcError cameraError = IRpcCamera.ERROR_CAMERA_ERROR;
                BaseCameraManager.notifyLocalCameraError(deviceConfig.deviceId,
                        deviceConfig.deviceName, cameraError.code, cameraError.message);

                postFinishEventDelay(deviceConfig.deviceId, deviceConfig.remoteCameraId);
            }

            // This only affects a still-pending open. notifyOpenResult ignores pairs whose future
            // was already removed, so an error after a successful open does not rewrite that
            // result.
            getInstance().notifyOpenResult(deviceConfig.deviceId, deviceConfig.remoteCameraId,
                    false, IRpcCamera.ERROR_CAMERA_ERROR, error);
            if (unlockTask != null) {
                unlockTask.release();
            }
        }

        /**
         * Same matching as onError. A matching disconnect closes and removes the device, tells the
         * remote side which camera was lost and schedules the finish message. A stray controller
         * is closed and reported as a camera error.
         */
        @Override
        public void onDisconnected(CameraSessionController camera) {
            VcsLog.info(TAG, "onDisconnected:cameraDevice " + camera);
            CameraDevice2 localCamera = getInstance().getDevice(deviceConfig.deviceId, deviceConfig.remoteCameraId);
            if (localCamera != null && camera == localCamera.cameraDevice) {
                localCamera.closeAndNotify();
                getInstance().removeDevice(deviceConfig.deviceId, deviceConfig.remoteCameraId);

                // The remote camera id is parsed as an int; a non-numeric id throws before the
                // finish message is posted.
                BaseCameraManager.notifyDisconnected(deviceConfig.deviceId,
                        new CameraDisconnectedArgs(Integer.parseInt(deviceConfig.remoteCameraId)));
                postFinishEventDelay(deviceConfig.deviceId, deviceConfig.remoteCameraId);
            } else {
                VcsLog.debug(TAG, "onCameraDisconnected: !!!newly camera error, old camera not match");

                // Unlike onError, this path checks the controller for null before closing it.
                if (camera != null) {
                    camera.close();
                }
                RpcError cameraError = IRpcCamera.ERROR_CAMERA_ERROR;
                BaseCameraManager.notifyLocalCameraError(deviceConfig.deviceId,
                        deviceConfig.deviceName, cameraError.code, cameraError.message);
            }
            if (unlockTask != null) {
                unlockTask.release();
            }
        }
    }

    /**
     * Must run on the main thread. Glasses never start tracking, so they never receive orientation
     * updates.
     */
    public void startOrientationTracking() {
        HandlerUtil.checkMainThread("startOrientationListener");
        if (!UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            orientationHelper.addListener(orientationCallback);
            orientationHelper.enable();
        }
    }

    /**
     * The listener is kept while another server activity is alive, because that activity still
     * depends on orientation updates. Glasses skip this, since they never started tracking.
     */
    public void stopOrientationTracking() {
        HandlerUtil.checkMainThread("stopOrientationListener");
        if(!UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            if (MiVirtualCameraServiceApp.iServerActivityAlive()) {
                VcsLog.debug(TAG, "cannot stop orientation listener because there's another activity still in active");
            } else {
                orientationHelper.removeListener(orientationCallback);
                orientationHelper.disable();
            }
        }
    }

    /**
     * Runs on the camera handler. A device that exists and is not in state 0 gets the new streams,
     * and an unfinished earlier configure future is first completed with COMMAND_CANCELED so only
     * the latest call is left waiting. A missing device, or one in state 0, answers NO_CAMERA.
     */
    private void configureStreams2(String deviceId, int status, int cameraId,
                                   StreamParam[] streams, ConfigureExtras extra, CompletableFuture<ConfigureResult> future) {
        CameraDevice2 localCamera = getDevice(deviceId, String.valueOf(cameraId));
        if (localCamera != null && localCamera.getCameraState() != 0) {
            CompletableFuture oldFuture = localCamera.configureFuture;
            if (oldFuture != null && !oldFuture.isDone()) {
                VcsLog.error(TAG, "error!!! configureInner old future not completed");
                RpcError error = IRpcCamera.ERROR_COMMAND_CANCELED;
                oldFuture.complete(new ConfigureResult(error.code, error.message));
            }
            // The future stays on the device rather than being completed here, so the answer waits
            // for the device-side configuration.
            localCamera.configureFuture = future;
            localCamera.configureStreams(streams, extra);
            // With preview support the event is sticky, so a subscriber that registers later still
            // receives the latest configuration. Otherwise it reaches only current subscribers.
            if (LocalCameraManager.isPreviewSupported()) {
                EventBus.getDefault().postSticky(new ConfigureEvent(deviceId, cameraId, localCamera.cameraInfo.ownerTag));
            } else {
                EventBus.getDefault().post(new ConfigureEvent(deviceId, cameraId, localCamera.cameraInfo.ownerTag));
            }
            return;
        }
        if (future != null && !future.isDone()) {
            RpcError error = IRpcCamera.ERROR_NO_CAMERA;
            future.complete(new ConfigureResult(error.code, error.message));
        }
    }

    /**
     * Stores the callback before a device exists. setDevice attaches it to the first session of
     * this device id that carries no callback of its own.
     */
    @Override
    public void openCamera(String deviceId, IRpcCamera.Callback callback) {
        callbacks.put(deviceId, callback);
    }

    @Override
    public VersionResult querySupportedVersions() {
        VersionResult result = new VersionResult();
        result.supportedVersions = IRpcCamera.SUPPORTED_VERSIONS;
        return result;
    }

    /**
     * Removes the future first, so each open future is completed at most once. Success gives (0,
     * ""). A failure copies the code and message from errorInfo, which must then be non-null, and
     * records reason, e.g. the controller error code from onError.
     */
    public void notifyOpenResult(String deviceId, String cameraId, boolean success,
                                 RpcError errorInfo, int reason) {
        CompletableFuture future = (CompletableFuture) this.openFutures.remove(new StringPair(deviceId, cameraId));
        if (future != null && !future.isDone()) {
            VcsLog.info(TAG, "notifyOpenResult " + future);
            if (success) {
                future.complete(new OpenReturn(0, ""));
            } else {
                OpenReturn result = new OpenReturn(errorInfo.code, errorInfo.message);
                result.mOpenFailReason = reason;
                future.complete(result);
            }
        }
    }

    /**
     * Reports the open as successful, then destroys this device's "cameraFile" channels on the
     * camera handler.
     */
    public void finishOpen(String deviceId, int cameraId) {
        notifyOpenResult(deviceId, String.valueOf(cameraId), true, null, 0);

        Runnable runnable = () -> ChannelManager.getInstance().destroyDeviceChannels(deviceId, "", "cameraFile");

        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    /**
     * Glasses never get preview. On other devices it follows the phone-camera-enabled setting,
     * which also picks BeautyCameraDevice over Camera2Device.
     */
    public static boolean isPreviewSupported() {
        if (UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            return false;
        }

        return DeviceTypeUtil.isPhoneCameraEnabled(MiVirtualCameraServiceApp.getAppContext());
    }

    /**
     * Parks the open future, cancelling any older unfinished one for the same pair, then opens a
     * controller under an attribution context built from the device id. A synchronous open failure
     * shows a toast, fails the open future and destroys the device's channels.
     */
    public static void connectCamera(LocalCameraManager manager, CameraSession config, CompletableFuture future) {
        if (future != null) {
            String deviceId = config.deviceId;
            // Parsing and reformatting gives the key the id's plain decimal form, e.g. "01" is
            // stored under "1". A non-numeric id throws here, before anything is stored.
            int remoteCameraId = Integer.valueOf(config.remoteCameraId);
            if (manager.openFutures != null) {
                StringPair pair = new StringPair(deviceId, String.valueOf(remoteCameraId));
                CompletableFuture oldFuture = (CompletableFuture) manager.openFutures.remove(pair);
                if (oldFuture != null && !oldFuture.isDone()) {
                    VcsLog.error(TAG, "error!!! storeOpenFuture old future not completed");
                    RpcError error = IRpcCamera.ERROR_COMMAND_CANCELED;
                    oldFuture.complete(new OpenReturn(error.code, error.message));
                }
                manager.openFutures.put(pair, future);
            }
        }
        // The phone-camera-enabled setting picks the controller class; switchCameraInner makes the
        // same choice for the new camera.
        CameraSessionController camera = DeviceTypeUtil.isPhoneCameraEnabled(MiVirtualCameraServiceApp.getAppContext()) ?
                new BeautyCameraDevice() : new Camera2Device();
        Context context = MiVirtualCameraServiceApp.getAppContext().createAttributionContext(
                "@miui:device:" + config.deviceId);
        CameraStateCallback stateCallback = new CameraStateCallback(config);
        try {
            camera.open(context, config.cameraId, stateCallback, LocalCameraHandler.HANDLER);
        } catch (Exception e) {
            VcsLog.error(TAG, "!!!error connect camera " + config.cameraId + ", msg " + e.getMessage());
            showConnectionFailed();
            manager.notifyOpenResult(config.deviceId, config.remoteCameraId, false, IRpcCamera.ERROR_CAMERA_ERROR, 0);
            ChannelManager.getInstance().destroyDeviceChannels(config.deviceId, "");
        }
    }

    /**
     * Refuses while a "cameraCar" channel is active, failing with reason 1. Otherwise it asks
     * CameraKitController to prepare the camera and passes everything the open needs to an
     * OpenPrepareCallback, together with whether preview is supported.
     */
    @Override
    public void openCamera(String deviceId, String cameraId, int linkType, int callerId,
                           int type, OpenExtra extraInterface, CompletableFuture future) {
        VcsLog.info(TAG, "openCamera: deviceId = " + deviceId
                + ", hardwareId = " + cameraId + ", cameraId = "
                + callerId);

        if (ChannelManager.getInstance().hasActiveChannel("cameraCar")) {
            VcsLog.error(TAG, "openCamera:should destroy car channel first");
            RpcError error = IRpcCamera.ERROR_CAMERA_ERROR;
            OpenReturn result = new OpenReturn(error.code, error.message);
            result.mOpenFailReason = 1;
            future.complete(result);
            return;
        }

        boolean supportPreview = isPreviewSupported();
        Bundle extras = new Bundle();
        extras.putBoolean("key_result_boolean_support_preview", supportPreview);
        CameraKitController.getInstance().prepareCamera(deviceId, cameraId,
                new OpenPrepareCallback(this, deviceId,
                        linkType, extraInterface, callerId, cameraId, future), type, extras);
    }

    @Override
    public void reportDisconnected(String deviceId, CameraDisconnectedArgs args, CompletableFuture future) {
        // The disconnect is only broadcast to subscribers; the caller gets success at once,
        // whatever the subscribers do.
        DisconnectEvent event = new DisconnectEvent(deviceId, args.mCameraId, args.mErrorCode);
        EventBus.getDefault().post(event);
        future.complete(new CommonReturn(0, ""));
    }

    /**
     * The linkType argument ends up in configureStreams2's status parameter. All the work runs on
     * the camera handler.
     */
    @Override
    public void configureStreams(String deviceId, int linkType, int cameraId, StreamParam[] streams,
                                 ConfigureExtras extra, CompletableFuture future) {
        Runnable runnable = () -> this.configureStreams2(deviceId, linkType, cameraId, streams, extra, future);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    @Override
    public void startPreview(String deviceId, int linkType, int cameraId, StreamParam[] streams, CompletableFuture future) {
        Runnable runnable = () -> this.startPreview(deviceId, cameraId, streams, future);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    /**
     * A capture RPC starts the precapture sequence in takePicture on the camera handler.
     */
    @Override
    public void startCapture(String deviceId, int linkType, int cameraId, StreamParam[] streams, CompletableFuture future) {
        Runnable runnable = () -> this.takePicture(deviceId, cameraId, streams, future);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    @Override
    public void stopPreview(String deviceId, int linkType, int cameraId, StreamParam[] streams, CompletableFuture future) {
        Runnable runnable = () -> this.stopPreview(deviceId, cameraId, streams, future);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    /**
     * The arguments are reordered for closeDevice, which runs on the camera handler.
     */
    @Override
    public void closeCamera3(String deviceId, int closeType, int cameraId, CompletableFuture future, CloseExtra extraInterface) {
        Runnable runnable = () -> this.closeDevice(deviceId, cameraId, closeType, extraInterface, future);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    /**
     * The device is looked up on the calling thread, and fetchParams runs later on the handler
     * with that reference, even if the device has been removed from devices by then.
     */
    @Override
    public void getParameter(String deviceId, int linkType, int cameraId, String params, CompletableFuture future) {
        CameraDevice2 localCamera = getDevice(deviceId, String.valueOf(cameraId));
        if (localCamera != null) {
            Runnable runnable = () -> fetchParams(localCamera, params, cameraId, future);
            HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
        } else {
            VcsLog.error(TAG, "get Params no camera device");
            if (future != null && !future.isDone()) {
                RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                future.complete(new GetParamResult(error.code, error.message));
            }
        }
    }

    /**
     * Looked up on the calling thread like getParameter, so applyParams may run on a device that
     * has been closed since.
     */
    @Override
    public void setParameter(String deviceId, int linkType, int cameraId, String params, CompletableFuture future) {
        CameraDevice2 localCamera = getDevice(deviceId, String.valueOf(cameraId));
        if (localCamera != null) {
            Runnable runnable = () -> applyParams(localCamera, params, future);
            HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
        } else {
            VcsLog.error(TAG, "setParams null device");
            if (future != null && !future.isDone()) {
                RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                future.complete(new CommonReturn(error.code, error.message));
            }
        }
    }

    /**
     * Only a missing device gives an error. Otherwise success is sent once setOrientationHints has
     * run on the handler.
     */
    @Override
    public void setRenderConfig(String deviceId, int linkType, int cameraId, int mirrorMode,
                                int rotation, int cropMode, int scaleType, CompletableFuture future) {
        CameraDevice2 localCamera = getDevice(deviceId, String.valueOf(cameraId));
        if (localCamera != null) {
            Runnable runnable = () -> {
                localCamera.setOrientationHints(mirrorMode, rotation, cropMode, scaleType);
                if (future != null && !future.isDone()) {
                    future.complete(new CommonReturn(0, ""));
                }
            };
            HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
        } else {
            VcsLog.error(TAG, "setOrientationHints null device");
            if (future != null && !future.isDone()) {
                RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                future.complete(new CommonReturn(error.code, error.message));
            }
        }
    }

    /**
     * Config snapshots are applied on the camera handler, so changeCameraConfig works on the same
     * thread as preview and capture changes.
     */
    @Override
    public void onConfigAdjusted(SettingsSnapshot config) {
        Runnable runnable = () -> this.changeCameraConfig(config);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    @Override
    public void onCameraClosed(String deviceId) {
        Runnable runnable = () -> this.closeDevicesOf(deviceId);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    /**
     * Needs a working channel for the device. It sends status to the first device found for this
     * device id and stops there, even if that device has no callback. The callback runs on the
     * CBK_FIRE_THREAD handler, and its exceptions are logged, not thrown.
     */
    @Override
    public void onCameraStatusChanged(String deviceId, int status) {
        if (RpcCameraService.get().getWorkingChannelId(deviceId) == null) {
            VcsLog.error(TAG, "error sending callback without channel");
            return;
        }
        Collection all = devices.values();
        for (Object allDevice : all) {
            CameraDevice2 localCamera = (CameraDevice2) allDevice;
            VcsLog.info(TAG, "triggerCallback deviceId " + localCamera.cameraInfo.deviceId);
            if (deviceId.equals(localCamera.cameraInfo.deviceId)) {
                IRpcCamera.Callback callback = localCamera.cameraInfo.rpcCallback;
                if (callback != null) {
                    HandlerUtil.runOrPost(() -> {
                                VcsLog.debug(TAG, "onCallback");
                                try {
                                    callback.onCallback(status);
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e, new StringBuilder("error while sending callback "), TAG);
                                }
                            },
                            (Handler) RpcCommandSchedulers.CBK_FIRE_THREAD.get());
                }
                break;
            }
        }
    }

    /**
     * Same channel check and delivery thread as onCameraStatusChanged, but aimed at one remote
     * camera. If no device matches, the status is dropped.
     */
    public void triggerDeviceCallback(String deviceId, String cameraId, int status) {
        if (RpcCameraService.get().getWorkingChannelId(deviceId) == null) {
            VcsLog.error(TAG, "error sending callback without channel");
            return;
        }

        CameraDevice2 localCamera = getDevice(deviceId, cameraId);
        VcsLog.debug(TAG, "triggerCallback " + localCamera);
        if (localCamera != null) {
            IRpcCamera.Callback callback = localCamera.cameraInfo.rpcCallback;
            if (callback != null) {
                HandlerUtil.runOrPost(() -> {
                            VcsLog.debug(TAG, "onCallback");
                            try {
                                callback.onCallback(status);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e, new StringBuilder("error while sending callback "), TAG);
                            }
                        },
                        (Handler) RpcCommandSchedulers.CBK_FIRE_THREAD.get());
            }
        }
    }

    /**
     * Creates the CameraDevice2 for an opened controller and makes it current. A device already
     * stored under the same pair is removed at once and closed on the handler, so the new one
     * never shares the key with it.
     */
    public CameraDevice2 setDevice(CameraSessionController camera, CameraCharacteristics characteristics,
                                   CameraSession deviceConfig) {

        StringPair pair = new StringPair(deviceConfig.deviceId, deviceConfig.remoteCameraId);
        if (this.devices.containsKey(pair)) {
            VcsLog.error(TAG, String.format("setDevice: error!!! same camera %s exist", deviceConfig.remoteCameraId));
            CameraDevice2 oldDevice = (CameraDevice2) this.devices.remove(pair);
            if (oldDevice != null) {
                Runnable runnable = () -> oldDevice.closeAndNotify();
                HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
            }
        }

        VcsLog.info(TAG, "setDevice: create a new device " + deviceConfig.remoteCameraId);
        CameraDevice2 localCamera = new CameraDevice2(deviceConfig, camera, characteristics);

        // The new device becomes the SytaTra's callback and listener; switchCameraInner clears
        // both before reopening so the old device stops receiving them.
        SytaTra sytaTra = deviceConfig.sytaTra;
        if (sytaTra != null) {
            sytaTra.callback = localCamera;
            sytaTra.listener = localCamera;
        }

        // A callback stored by openCamera is taken only when the session has none, and removing it
        // ensures it is handed to a single device.
        if (deviceConfig.rpcCallback == null) {
            IRpcCamera.Callback callback = (IRpcCamera.Callback) this.callbacks.remove(deviceConfig.deviceId);
            localCamera.cameraInfo.rpcCallback = callback;
        }

        // The static markers name this session as the active one before it appears in devices;
        // closeCamera clears them again.
        CameraSession.instance = pair;
        CameraSession.activeCameraId = deviceConfig.cameraId;
        CameraSession.activeLens = deviceConfig.facingType;
        this.devices.put(pair, localCamera);
        return localCamera;
    }

    /**
     * callerId is the remote camera id as a string; it must be formatted the same way as the
     * stored key, e.g. "1", not "01".
     */
    public CameraDevice2 getDevice(String deviceId, String callerId) {
        StringPair pair = new StringPair(deviceId, callerId);
        return (CameraDevice2) this.devices.get(pair);
    }

    /**
     * Returns null both when no device exists and when its owner tag differs, so callers can't
     * tell the two apart.
     */
    public CameraDevice2 getDeviceByOwner(String deviceId, String callerId, String owner) {
        CameraDevice2 device = this.getDevice(deviceId, callerId);
        return device != null && device.cameraInfo.ownerTag.equals(owner) ? device : null;
    }

    public CameraDevice2 removeDevice(String deviceId, String callerId) {
        StringPair pair = new StringPair(deviceId, callerId);
        return (CameraDevice2) this.devices.remove(pair);
    }

    /**
     * Each device is closed before its entry is removed, using the concurrent map's iterator.
     */
    public void closeAllDevices() {
        Iterator iterator = this.devices.entrySet().iterator();

        while (iterator.hasNext()) {
            CameraDevice2 localCamera = (CameraDevice2) ((Map.Entry) iterator.next()).getValue();
            localCamera.closeAndNotify();
            iterator.remove();
        }
    }

    /**
     * The bound is inclusive: a device whose openTime equals time is closed too. Returns whether
     * at least one device was closed.
     */
    public boolean closeDevicesOpenedBefore(long time) {
        Iterator iterator = this.devices.entrySet().iterator();
        boolean closed = false;

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((CameraDevice2) entry.getValue()).cameraInfo.openTime <= time) {
                ((CameraDevice2) entry.getValue()).closeAndNotify();
                iterator.remove();
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Works in two steps: every entry for the device id is removed first, so lookups made while
     * closing no longer find them, and only then is each removed device closed.
     */
    private void closeDevicesOf(String deviceId) {
        HashMap openedCameras = new HashMap<>();
        Iterator iterator = devices.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((StringPair) entry.getKey()).first.equals(deviceId)) {
                openedCameras.put(entry.getKey(), entry.getValue());
                iterator.remove();
            }
        }

        Collection toBeClosed = openedCameras.values();

        for (Object aToBeClosed : toBeClosed) {
            CameraDevice2 localCamera = (CameraDevice2) aToBeClosed;
            localCamera.closeAndNotify();
        }

        // Clears the temporary map through its values view; the devices map is not touched here.
        toBeClosed.clear();
    }

    /**
     * A composing close (closeType at least 2000 with isComposing set) leaves the device in
     * devices and marks the message delay_close_camera. Any other close removes and closes it now.
     * Either way, a found session gets a delayed what=1 message and a success reply, and none
     * gives NO_CAMERA.
     */
    private void closeDevice(String deviceId, int callerId, int closeType, CloseExtra extra, CompletableFuture future) {
        StringPair pair = new StringPair(deviceId, String.valueOf(callerId));
        CameraSession result = null;
        boolean delayClose = false;

        CameraDevice2 localCamera;
        if (closeType >= 2000 && extra != null && extra.isComposing) {
            VcsLog.info(TAG, "close composing");
            localCamera = (CameraDevice2) this.devices.get(pair);
            if (localCamera != null) {
                result = localCamera.cameraInfo;
                delayClose = true;
            }
        } else {
            localCamera = (CameraDevice2) this.devices.remove(pair);
            if (localCamera != null) {
                localCamera.closeAndNotify();
                result = localCamera.cameraInfo;
            } else {
                VcsLog.warn(TAG, "closeCamera null device");
            }
        }
        VcsLog.info(TAG, "close: deviceId = " + deviceId
                + ", cameraId = " + callerId + ", result = " + result);
        if (result != null) {
            VcsLog.debug(TAG, "notifyCameraCloseDelayed: deviceId = " + deviceId + ","
                    + "remoteCameraId = " + callerId);
            // Trusted auto or tablet devices get the close message at once; all others wait 2500
            // ms.
            long delayMillis = DeviceTypeUtil.isAutoOrTabletTrusted(MiVirtualCameraServiceApp.getAppContext(), deviceId) ? 0L : 2500L;
            Handler handler = LocalCameraHandler.HANDLER;
            Message message = Message.obtain(handler, 1);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            bundle.putInt("camera_id", callerId);
            bundle.putBoolean("delay_close_camera", delayClose);

            message.setData(bundle);
            handler.sendMessageDelayed(message, delayMillis);
            future.complete(new CommonReturn(0, ""));
        } else {
            RpcError error = IRpcCamera.ERROR_NO_CAMERA;
            future.complete(new CommonReturn(error.code, error.message));
        }
    }

    /**
     * Stores type in flashMode, then, if the device has a controller, builder and session,
     * re-derives the fps range, applies the type through the controller, sets AF mode 4 and
     * restarts the repeating request. Without all three, only the field changes.
     */
    private void applyBeauty(String deviceId, int callerId, int type) {
        CameraDevice2 localCamera = this.getDevice(deviceId, String.valueOf(callerId));
        if (localCamera != null) {
            localCamera.flashMode = type;
            if (localCamera.cameraDevice != null && localCamera.requestBuilder != null && localCamera.captureSession != null) {
                localCamera.applyFpsRange(localCamera.requestBuilder);
                localCamera.cameraDevice.applyParameter(localCamera.requestBuilder, type);
                localCamera.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 4);

                try {
                    localCamera.captureSession.setRepeatingRequest(
                            localCamera.requestBuilder.build(), localCamera.captureCallback, LocalCameraHandler.HANDLER);
                } catch (Exception e) {
                    VcsLog.errorWithThrowable(DEVICE_TAG, "error applyBeauty ", e);
                }
            }
        }
    }

    public void applyBeautyLater(String deviceId, int callerId, int type) {
        Runnable runnable = () -> applyBeauty(deviceId, callerId, type);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    /**
     * Combines the device orientation with the remote display orientation, computed as (360 -
     * rotation) % 360, e.g. rotation 90 gives 270 and rotation 0 gives 0. In desktop mode 90
     * becomes 270 when the display orientation is 180 and stays 90 otherwise; 270 is mirrored the
     * same way; 0 and 180 become 0.
     */
    public void updateRemoteOrientation(boolean desktopMode) {
        int deviceOrientation = OrientationMapper.normalize(orientationHelper.deviceOrientation);
        int remoteDisplayOrientation = (360 - OrientationMapper.normalize(orientationHelper.rotation)) % 360;

        if (desktopMode) {
            int newOrientation = 0;

            switch (deviceOrientation) {
                case 90:
                    newOrientation = remoteDisplayOrientation == 180 ? 270 : 90;
                    break;
                case 270:
                    newOrientation = remoteDisplayOrientation == 180 ? 90 : 270;
                    break;
            }
            VcsLog.debug(TAG, "override device orientation from " + deviceOrientation + "" + newOrientation);
            deviceOrientation = newOrientation;
        }

        ConcatLogHelper.log("updateRemoteOrientation: ", deviceOrientation, TAG);
        Collection allDevices = this.devices.values();

        // Each device receives the same value, so all sessions share one orientation.
        for (Object allDevice : allDevices) {
            CameraDevice2 localCamera = (CameraDevice2) allDevice;
            if (localCamera != null) {
                localCamera.updateOrientation(deviceOrientation);
            }
        }
    }

    /**
     * Applies a settings snapshot to every device not marked fixedConfig. A changed non-negative
     * zoom field reselects the fps range, and a changed positive flash field is sent as the video
     * bitrate. A changed mode that yields a new preferred preview size rebuilds the render engine
     * and the capture session; without one, a previewing device restarts preview if the fps
     * changed.
     */
    private void changeCameraConfig(SettingsSnapshot config) {
        Collection collection = devices.values();
        VcsLog.debug(TAG, "changeCameraConfig device size " + collection.size());
        for (CameraDevice2 device : (Collection<CameraDevice2>) collection) {
            CameraSession cameraInfo = device.cameraInfo;
            if (cameraInfo.fixedConfig) {
                VcsLog.warn(DEVICE_TAG, "Change preview size or fps at runtime is disallowed");
                continue;
            }
            SettingsSnapshot oldConfig = cameraInfo.settings;
            // The new snapshot is stored before the state check, so a device in state 0 or 1 keeps
            // it even though nothing else is applied.
            device.cameraInfo.settings = config;
            boolean fpsChanged;
            if (oldConfig.zoom != config.zoom && config.zoom >= 0) {
                device.selectFpsRange(config.zoom);
                fpsChanged = true;
            } else {
                fpsChanged = false;
            }
            // cameraState is read under the device monitor, the same lock the preview, stop and
            // capture paths use when they change it.
            synchronized (device) {
                int state = device.cameraState;
                if (state == 0 || state == 1) {
                    VcsLog.info(DEVICE_TAG, "onPreferConfigChanged incorrect status " + device.cameraState);
                    continue;
                }
            }
            if (oldConfig.flash != config.flash && config.flash > 0 && device.cameraInfo.sytaTra != null) {
                VcsLog.info(DEVICE_TAG, "onPreferConfigChanged: update bitrate " + config.flash);
                SytaTra sytaTra = device.cameraInfo.sytaTra;
                int bitrate = config.flash;
                if (sytaTra.castSession != null) {
                    GarvoLorMediaInfo info = new GarvoLorMediaInfo.Builder().setVideoBitrate(bitrate).create();
                    sytaTra.castSession.updateMediaInfo(1048581, info);
                }
            }
            CameraSession session = device.cameraInfo;
            // Both the local and remote camera ids are parsed as ints. The size also depends on
            // the cast size and the new mode, and is compared with the current preview size below.
            Size size = CameraDevice2.getPreferredPreviewSize(session.deviceId, Integer.parseInt(session.cameraId),
                    Integer.parseInt(device.cameraInfo.remoteCameraId), device.castSize, config.mode);
            if (oldConfig.mode != config.mode && config.mode >= 0
                    && !device.previewSize.equals(size)) {
                VcsLog.info(DEVICE_TAG, "onPreferConfigChanged: change preview surface " + config.mode);
                device.previewSize = size;
                device.initRenderEngine();
                Integer facing = device.characteristics.get(CameraCharacteristics.LENS_FACING);
                Integer sensorOrientation = device.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                SurfaceTexture texture = device.cameraInfo.renderEngine.surfaceTexture;
                // The render engine may not have made a texture yet, so one is created here. If
                // both fail the device is closed and skipped.
                if (texture == null) {
                    texture = device.setupSurfaceTexture();
                }
                if (texture == null) {
                    VcsLog.error(DEVICE_TAG, "error!!!! configure output surface");
                    device.closeAndNotify();
                    continue;
                }
                int lensFacing = facing;
                int orientation = sensorOrientation;
                CameraSession currentInfo = device.cameraInfo;
                device.configureRenderEngine(lensFacing, orientation, currentInfo.surface,
                        currentInfo.sytaTra.codecSurface);
                // The rebuild handles one output only: the preview stream, type 1, at the new
                // preview size.
                Surface surface = new Surface(texture);
                ArrayList surfaces = new ArrayList<>(1);
                surfaces.add(surface);
                ArrayList streamParams = new ArrayList<>(1);
                streamParams.add(new StreamParam(1, device.previewSize.getWidth(), device.previewSize.getHeight()));
                if (surfaces.size() != streamParams.size()) {
                    VcsLog.error(DEVICE_TAG, "changeSurfaces size not equal");
                    continue;
                }
                IntArray changedTypes = new IntArray(streamParams.size());
                for (int i = 0; i < surfaces.size(); i++) {
                    StreamParam param = (StreamParam) streamParams.get(i);
                    OutputTarget target;
                    synchronized (device) {
                        target = (OutputTarget) device.streamReaders.get(param.mStreamType);
                    }
                    // Only surface-backed targets are swapped. Targets backed by an ImageReader
                    // keep their reader surface. The matching configured StreamParam gets the new
                    // size so later configuration sees the new dimensions.
                    if (target != null && target.imageReader == null) {
                        StreamParam[] configured = device.cameraInfo.streamParams;
                        if (configured != null) {
                            for (StreamParam configuredParam : configured) {
                                if (configuredParam.mStreamType == param.mStreamType) {
                                    target.surface = (Surface) surfaces.get(i);
                                    configuredParam.mWidth = param.mWidth;
                                    configuredParam.mHeight = param.mHeight;
                                    changedTypes.add(param.mStreamType);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The session is rebuilt only if some target was swapped. The output list takes
                // every stream target, using a reader's surface where there is one and the target
                // surface otherwise.
                if (changedTypes.size() > 0) {
                    ArrayList outputs = new ArrayList<>();
                    synchronized (device) {
                        for (int i = 0; i < device.streamReaders.size(); i++) {
                            OutputTarget target = (OutputTarget) device.streamReaders.valueAt(i);
                            ImageReader reader;
                            outputs.add(new OutputConfiguration((reader = target.imageReader) != null
                                    ? reader.getSurface() : target.surface));
                        }
                    }
                    try {
                        device.cameraDevice.createSession(device.sessionType, outputs,
                                new SessionStateListener(device), LocalCameraHandler.HANDLER);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("!!!changeConfiguration create session error "),
                                DEVICE_TAG);
                    }
                }
                // After a surface change the fps branch below is skipped; changes to the session
                // are left to the new session's listener.
                continue;
            }
            // State 3 is read under the lock as previewing; only a previewing device restarts
            // preview to pick up the new fps range.
            if (fpsChanged) {
                boolean previewing;
                synchronized (device) {
                    previewing = device.cameraState == 3;
                }
                if (previewing) {
                    VcsLog.info(DEVICE_TAG, "onPreferConfigChanged: startPreview ");
                    device.startPreview(1);
                }
            }
        }
    }

    /**
     * Checks, in order, that the streams are non-empty, the controller and session exist, a
     * preview builder exists (it is made with continuous-video AF when that mode is offered), at
     * least one stream target could be added, the preview stream is ready and the state is 2 or 3.
     * Each failed check answers CAMERA_STATUS_ERROR. It then applies the legacy parameters or the
     * plain zoom ratio and starts the repeating request.
     */
    private void startPreview(String deviceId, int callerId, StreamParam[] streams, CompletableFuture future) {
        CameraDevice2 device = this.getDevice(deviceId, String.valueOf(callerId));
        if (device != null) {
            if (streams == null || streams.length == 0) {
                VcsLog.error(DEVICE_TAG, "resumePreview: null streamParams");
                completeStatusError(future);
                return;
            }

            CameraSessionController camera = device.cameraDevice;
            if (camera == null) {
                VcsLog.warn(DEVICE_TAG, "startPreview: null camera device");
                completeStatusError(future);
                return;
            }

            if (device.captureSession == null) {
                VcsLog.warn(DEVICE_TAG, "resumePreview: null session");
                completeStatusError(future);
                return;
            }

            if (device.requestBuilder == null) {
                try {
                    device.requestBuilder = camera.createRequestBuilder(CameraDevice.TEMPLATE_PREVIEW);
                } catch (Exception e) {
                    ExceptionLogger.logException(e, new StringBuilder("resumePreview: failed to create capture request: "),
                            DEVICE_TAG);
                    completeStatusError(future);
                    return;
                }

                int[] afModes = device.characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (afModes != null) {
                    for (int afMode : afModes) {
                        if (afMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                            device.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, afMode);
                            break;
                        }
                    }
                }
            }

            // addSurfaceTarget is called for every stream, even after one has succeeded, so all
            // valid targets are added to the builder.
            boolean valid = false;

            for (StreamParam stream : streams) {
                if (device.addSurfaceTarget(device.requestBuilder, stream.mStreamType)) {
                    valid = true;
                }
            }

            if (!valid) {
                VcsLog.warn(DEVICE_TAG, "resumePreview: no preview target");
                completeStatusError(future);
                return;
            }

            int originState;

            synchronized (device) {
                if (!device.streamReaders.contains(1)) {
                    VcsLog.warn(DEVICE_TAG, "resumePreview: preview is not ready");
                    completeStatusError(future);
                    return;
                }

                originState = device.cameraState;
                if (originState != 2 && originState != 3) {
                    VcsLog.warn(DEVICE_TAG, "resumePreview: illegal state " + originState);
                    completeStatusError(future);
                    return;
                }

                // Stored legacy parameters take precedence. Without them only the current zoom
                // ratio is applied, so earlier manual settings stay in the builder.
                Camera.Parameters parameters = device.cameraInfo.parameters;
                if (parameters != null) {
                    ParameterCodec.apply(device.requestBuilder, device.characteristics,
                            parameters, device.previewSize, device.currentZoom, device.zoomRange);
                } else {
                    VcsLog.debug(DEVICE_TAG, "resumePreview: use default zoom: " + device.currentZoom);
                    device.requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, device.currentZoom);
                }

                device.applyCommonRequestSettings(device.requestBuilder);
                try {
                    // The state is set to 3 before the request so that callbacks from it already
                    // see the previewing state; a thrown exception restores the earlier state.
                    device.cameraState = 3;
                    device.captureSession.setRepeatingRequest(
                            device.requestBuilder.build(), device.captureCallback, LocalCameraHandler.HANDLER);
                } catch (Exception e) {
                    VcsLog.error(DEVICE_TAG, "resumePreview failed: " + e.getMessage());
                    device.cameraState = originState;
                }
            }

            if (future != null && !future.isDone()) {
                future.complete(new CommonReturn(0, ""));
            }
        } else {
            if (future != null && !future.isDone()) {
                RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                future.complete(new CommonReturn(error.code, error.message));
            }
        }
    }

    /**
     * Does nothing on a null or finished future, so it is safe after another path has answered.
     */
    private static void completeStatusError(CompletableFuture future) {
        if (future != null && !future.isDone()) {
            RpcError error = IRpcCamera.ERROR_CAMERA_STATUS_ERROR;
            future.complete(new CommonReturn(error.code, error.message));
        }
    }

    /**
     * Needs state 2 or 3 and a session. With a stream list, the surface-backed targets of those
     * streams are removed from the builder. If the preview stream, type 1, is among them,
     * repeating stops entirely; otherwise the request restarts with the remaining targets. An
     * empty or null list just stops repeating. cameraState is not changed, so startPreview still
     * accepts the device afterwards.
     */
    private void stopPreview(String deviceId, int callerId, StreamParam[] streams, CompletableFuture future) {
        CameraDevice2 device = this.getDevice(deviceId, String.valueOf(callerId));
        if (device != null) {
            boolean stateValid;
            synchronized (device) {
                int state = device.cameraState;
                stateValid = state == 3 || state == 2;
                if (!stateValid) {
                    VcsLog.error(DEVICE_TAG, "error!!! stopPreview in error status " + device.cameraState);
                }
            }
            if (stateValid) {
                if (device.captureSession != null) {
                    if (streams != null && streams.length != 0) {
                        if (device.requestBuilder == null) {
                            VcsLog.error(DEVICE_TAG, "stopPreview: null preview builder");
                            completeStatusError(future);
                            return;
                        }

                        boolean previewRemoved;
                        synchronized (device) {
                            previewRemoved = false;
                            for (StreamParam stream : streams) {
                                OutputTarget target = (OutputTarget) device.streamReaders.get(stream.mStreamType);
                                // The preview counts as removed as soon as type 1 is listed, even
                                // if no target is stored for it.
                                if (stream.mStreamType == 1) {
                                    previewRemoved = true;
                                }
                                if (target != null && target.imageReader == null) {
                                    device.requestBuilder.removeTarget(target.surface);
                                }
                            }
                        }

                        try {
                            if (!previewRemoved) {
                                device.applyCommonRequestSettings(device.requestBuilder);
                                device.captureSession.setRepeatingRequest(
                                        device.requestBuilder.build(), device.captureCallback, LocalCameraHandler.HANDLER);
                            } else {
                                device.captureSession.stopRepeating();
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e, new StringBuilder("error!!! stopPreview "), DEVICE_TAG);
                        }
                    } else {
                        try {
                            VcsLog.debug(DEVICE_TAG, "stopPreview: list null");
                            device.captureSession.stopRepeating();
                        } catch (Exception e) {
                            ExceptionLogger.logException(e, new StringBuilder("error!!! stopPreview "), DEVICE_TAG);
                        }
                    }

                    if (future != null && !future.isDone()) {
                        future.complete(new CommonReturn(0, ""));
                    }
                    return;
                }
                VcsLog.error(DEVICE_TAG, "stopPreview: null session");
            }
            completeStatusError(future);
        } else {
            if (future != null && !future.isDone()) {
                RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                future.complete(new CommonReturn(error.code, error.message));
            }
        }
    }

    /**
     * Ensures a "cameraFile" channel exists before any checks, so it can be created even when the
     * capture is later refused. The device must then be previewing (state 3) with preview ready.
     * Then it runs an AE precapture: it resets the trigger, starts a repeating request watched by
     * a PrecaptureCallback, and fires a single START request with a 5 second timeout.
     */
    private void takePicture(String deviceId, int callerId, StreamParam[] streams, CompletableFuture future) {
        final CameraDevice2 device = this.getDevice(deviceId, String.valueOf(callerId));
        if (device != null) {
            if (ChannelManager.getInstance().getChannelForUse(deviceId, "cameraFile") == null) {
                VcsLog.info(TAG, "create new file channel");
                int linkType = device.linkType;
                ChannelManager.getInstance().createFileChannel(deviceId, new FileChannelListener(),
                        new ChannelConfig(linkType == 1 ? 128 : 32, 2, false));
            }

            // Every failure after this point ends through this wrapper, so the capture RPC is
            // answered exactly once by whichever path ends it.
            final FutureResultCallback resultCallback = new FutureResultCallback(future);
            if (streams != null && streams.length != 0) {
                if (device.captureSession == null) {
                    VcsLog.error(DEVICE_TAG, "capture: null session");
                    completeStatusError(future);
                    return;
                }

                if (device.cameraDevice == null) {
                    VcsLog.error(DEVICE_TAG, "capture: null camera device");
                    completeStatusError(future);
                    return;
                }

                if (device.requestBuilder == null) {
                    VcsLog.warn(DEVICE_TAG, "capture: null request");
                    completeStatusError(future);
                    return;
                }

                if (device.previewSize == null) {
                    VcsLog.warn(DEVICE_TAG, "capture: preview size is null");
                    completeStatusError(future);
                    return;
                }

                synchronized (device) {
                    if (!device.streamReaders.contains(1)) {
                        VcsLog.warn(DEVICE_TAG, "precapture: preview is not ready");
                        completeStatusError(future);
                        return;
                    }

                    if (device.cameraState != 3) {
                        VcsLog.warn(DEVICE_TAG, "precapture: illegal state: " + device.cameraState);
                        completeStatusError(future);
                        return;
                    }

                    final Camera.Parameters params = device.cameraInfo.parameters;
                    if (params != null) {
                        ParameterCodec.apply(device.requestBuilder, device.characteristics,
                                params, device.previewSize, device.currentZoom, device.zoomRange);
                    } else {
                        VcsLog.debug(DEVICE_TAG, "precapture: use default zoom: " + device.currentZoom);
                        device.requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, device.currentZoom);
                    }

                    device.applyCommonRequestSettings(device.requestBuilder);
                    // The trigger is reset to IDLE and sent as a single capture first, so an
                    // earlier precapture can't carry over into this one.
                    device.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                    VcsLog.debug(DEVICE_TAG, "precapture: ae mode = " + device.requestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
                    VcsLog.debug(DEVICE_TAG, "precapture: flash mode = " + device.requestBuilder.get(CaptureRequest.FLASH_MODE));

                    try {
                        device.captureSession.capture(device.requestBuilder.build(), new EmptyCaptureCallback(), LocalCameraHandler.HANDLER);
                    } catch (CameraAccessException e) {
                        VcsLog.error(DEVICE_TAG, "precapture: failed to set precapture metering to idle");
                        resultCallback.completeWithError();
                        return;
                    }

                    // The inner callback watches the repeating results for the precapture to
                    // finish; it is also posted below as the timeout runnable.
                    final CameraDevice2.PrecaptureCallback precaptureCallback
                            = device.new PrecaptureCallback(streams, resultCallback);
                    try {
                        device.captureSession.setRepeatingRequest(
                                device.requestBuilder.build(), precaptureCallback, LocalCameraHandler.HANDLER);
                    } catch (CameraAccessException e) {
                        VcsLog.error(DEVICE_TAG, "precapture: failed to start a new repeating capture");
                        resultCallback.completeWithError();
                        return;
                    }

                    // START goes only into this one request; the builder goes straight back to
                    // IDLE so later repeating builds don't trigger again.
                    device.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);

                    final CaptureRequest request = device.requestBuilder.build();
                    device.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

                    try {
                        // State 5 marks the capture in progress, and minFrameNumber -1 leaves it
                        // unset, presumably for the callback to fill from the first result. The
                        // timeout is posted before the capture call so it is in place even if
                        // results arrive quickly.
                        device.cameraState = 5;
                        device.minFrameNumber = -1L;
                        LocalCameraHandler.HANDLER.postDelayed(precaptureCallback, 5000L);
                        device.captureSession.capture(request, new PrecaptureCallback(device, precaptureCallback), LocalCameraHandler.HANDLER);
                    } catch (CameraAccessException e) {
                        VcsLog.error(DEVICE_TAG, "precapture: failed to trigger a precapture");
                        // If the trigger can't be sent, the timeout is cancelled and the device
                        // goes back to state 3 so preview commands work again.
                        LocalCameraHandler.HANDLER.removeCallbacks(precaptureCallback);
                        device.cameraState = 3;
                        resultCallback.completeWithError();
                    }
                }
            } else {
                VcsLog.error(DEVICE_TAG, "capture: null streamParam");
                completeStatusError(future);
            }
        } else {
            VcsLog.error(TAG, "error!!! take picture: null device");
            if (future != null && !future.isDone()) {
                RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                future.complete(new CommonReturn(error.code, error.message));
            }
        }
    }

    /**
     * Stores the parsed parameters on the session first, so startPreview and takePicture use them
     * later even if they can't be applied now. They are applied at once only with a controller,
     * session, builder, preview size, a ready preview stream and state 2 or 3. Every path,
     * including a parse failure, ends in a success reply; problems are only logged.
     */
    public static void applyParams(CameraDevice2 device, String params, CompletableFuture future) {
        Camera.Parameters cameraParams = ParameterCodec.parse(params);
        if (cameraParams == null) {
            VcsLog.warn(DEVICE_TAG, "setParams: params == null");
        } else {
            device.cameraInfo.parameters = cameraParams;
            if (device.cameraDevice == null) {
                VcsLog.warn(DEVICE_TAG, "setParams: null camera device");
            } else if (device.captureSession == null) {
                VcsLog.warn(DEVICE_TAG, "setParams: null session");
            } else if (device.requestBuilder == null) {
                VcsLog.warn(DEVICE_TAG, "setParams: null request");
            } else if (device.previewSize == null) {
                VcsLog.warn(DEVICE_TAG, "setParams: preview size is null");
            } else {
                Size previewSize = device.previewSize;
                synchronized (device) {
                    if (!device.streamReaders.contains(1)) {
                        VcsLog.warn(DEVICE_TAG, "setParams: preview is not ready");
                    } else {
                        int state = device.cameraState;
                        if (state == 2 || state == 3) {
                            ParameterCodec.apply(device.requestBuilder, device.characteristics,
                                    cameraParams, previewSize, device.currentZoom, device.zoomRange);
                            device.applyCommonRequestSettings(device.requestBuilder);

                            try {
                                // Set to 3 before restarting the repeating request and restored if
                                // the request throws, as in startPreview.
                                device.cameraState = 3;
                                device.captureSession.setRepeatingRequest(
                                        device.requestBuilder.build(), device.captureCallback, LocalCameraHandler.HANDLER);
                            } catch (Exception e) {
                                VcsLog.error(DEVICE_TAG, "setParams failed: " + e.getMessage());
                                device.cameraState = state;
                            }
                        } else {
                            VcsLog.warn(DEVICE_TAG, "setParams: illegal state: " + state);
                        }
                    }
                }
            }
        }

        if (future != null && !future.isDone()) {
            future.complete(new CommonReturn(0, ""));
        }
    }

    /**
     * Maps the current capture request onto a copy of the client's legacy parameters, params2,
     * covering zoom, antibanding, metering and focus areas, fps, exposure, flash, focus, white
     * balance, scene, effect, GPS and JPEG. The reply carries callerId and the flattened client
     * parameters. An unparsable string gives empty parameters; a missing controller or a failed
     * builder gives NO_CAMERA.
     */
    public static void fetchParams(CameraDevice2 device, String params, int callerId, CompletableFuture future) {
        Camera.Parameters client = ParameterCodec.parse(params);
        if (client == null) {
            client = Camera.getEmptyParameters();
        } else {
            // Without a builder on the device, a fresh preview builder stands in, with
            // continuous-video AF when available, so the conversion still has a request to read.
            CaptureRequest.Builder builder = device.requestBuilder;
            if (builder == null) {
                CameraSessionController camera = device.cameraDevice;
                if (camera != null) {
                    try {
                        builder = camera.createRequestBuilder(CameraDevice.TEMPLATE_PREVIEW);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e, new StringBuilder("!!!getParams create request error "), DEVICE_TAG);
                        client = null;
                    }
                    if (client != null && device.characteristics != null) {
                        for (int mode : device.characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)) {
                            if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                                builder.set(CaptureRequest.CONTROL_AF_MODE, mode);
                                break;
                            }
                        }
                    }
                } else {
                    VcsLog.error(DEVICE_TAG, "error!!! getParams no camera device");
                    client = null;
                }
            }

            if (client != null) {
                Size previewSize = device.previewSize;

                // Without a configured preview size, the client's own preview size is used for the
                // crop calculations.
                if (previewSize == null) {
                    previewSize = new Size(
                            client.getPreviewSize().width, client.getPreviewSize().height);
                }

                CameraCharacteristics characteristics = device.characteristics;
                CaptureRequest request = builder.build();
                characteristics = Preconditions.checkNotNull(characteristics, "characteristics must not be null");
                request = Preconditions.checkNotNull(request, "captureRequest must not be null");
                previewSize = Preconditions.checkNotNull(previewSize, "previewSize must not be null");
                Preconditions.checkNotNull(client, "parameters must not be null");
                Camera.Parameters params2 = Camera.getParametersCopy(client);
                Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                Rect crop = request.get(CaptureRequest.SCALER_CROP_REGION);
                Float ratio = request.get(CaptureRequest.CONTROL_ZOOM_RATIO);

                ZoomCropHelper.ZoomCropResult zoomCrop;
                // A zoom ratio that differs from 1 by more than 0.0001 goes through
                // ZoomCropHelper.zoomCrop. Otherwise the zoom index is derived from the crop
                // region below.
                if (ratio != null && Math.abs(1.0f - ratio) > 0.0001F) {
                    zoomCrop = ZoomCropHelper.zoomCrop(activeArray, ratio, previewSize, params2);
                } else {
                    Rect defaultCrop = new Rect(0, 0, activeArray.width(), activeArray.height());
                    crop = crop != null ? crop : defaultCrop;
                    Rect cropRegion = new Rect();
                    Rect previewCrop = new Rect();
                    Preconditions.checkNotNull(params2, "params must not be null");
                    Preconditions.checkNotNull(defaultCrop, "activeArray must not be null");
                    Preconditions.checkNotNull(previewSize, "streamSize must not be null");
                    Preconditions.checkNotNull(cropRegion, "reportedCropRegion must not be null");
                    Preconditions.checkNotNull(previewCrop, "previewCropRegion must not be null");
                    Rect param = new Rect(crop);
                    int zoomIndexOfCurrentSettings = -1;
                    // A crop region that doesn't overlap the active array is replaced by the whole
                    // active array.
                    if (!param.intersect(defaultCrop)) {
                        VcsLog.warn("ParameterUtils", "getClosestAvailableZoomCrop - Crop region out of range; setting to active array size");
                        param.set(defaultCrop);
                    }

                    Rect previewAR = ZoomCropHelper.cropForSize(defaultCrop, previewSize);
                    float prevRatio = (float) previewAR.width() * 1.0F / (float) previewAR.height();
                    float newCropRatio = (float) param.width() * 1.0F / (float) param.height();
                    float previewCropWidth;
                    float previewCropHeight;
                    // The crop is fitted inside the preview's aspect rectangle. If previewAR were
                    // 4000×2250 (ratio 1.78) and the crop 4000×3000 (ratio 1.33), the crop is
                    // narrower, so the height stays 2250 and the width becomes 1.33 × 2250 ≈ 3000,
                    // giving scales 0.75 × 1.0 about the crop's center.
                    if (newCropRatio < prevRatio) {
                        previewCropHeight = (float) previewAR.height();
                        previewCropWidth = newCropRatio * previewCropHeight;
                    } else {
                        previewCropWidth = (float) previewAR.width();
                        previewCropHeight = previewCropWidth / newCropRatio;
                    }

                    Matrix m = new Matrix();
                    RectF cropRegionRect = new RectF(param);
                    float scaleX = previewCropWidth / (float) previewAR.width();
                    float scaleY = previewCropHeight / (float) previewAR.height();
                    m.setScale(scaleX, scaleY, param.exactCenterX(), param.exactCenterY());
                    m.mapRect(cropRegionRect);
                    Rect scaledCrop = ParamsUtils.createRect(cropRegionRect);
                    Preconditions.checkNotNull(params2, "params must not be null");
                    Preconditions.checkNotNull(defaultCrop, "activeArray must not be null");
                    List<Rect> reportedSizes = ZoomCropHelper.cropRegions(params2, defaultCrop, ParamsUtils.createSize(defaultCrop));
                    Preconditions.checkNotNull(params2, "params must not be null");
                    Preconditions.checkNotNull(defaultCrop, "activeArray must not be null");
                    Preconditions.checkNotNull(previewSize, "previewSize must not be null");
                    List<Rect> previewSizes = ZoomCropHelper.cropRegions(params2, defaultCrop, previewSize);
                    // The two candidate lists must pair up index for index, because each reported
                    // crop is taken together with its preview crop.
                    if (reportedSizes.size() != previewSizes.size()) {
                        throw new AssertionError("available reported/preview crop region size mismatch");
                    } else {
                        Rect previousCrop = null;
                        Rect previousReportedCrop = null;

                        // The first candidate is always taken. After that the loop stops at the
                        // first preview crop narrower or shorter than the scaled crop. For widths
                        // 4000, 3000, 2000 against a scaled width of 3000, indexes 0 and 1 pass
                        // and index 1 is chosen. An empty list throws below.
                        for (int i = 0; i < reportedSizes.size(); ++i) {
                            Rect currentPreviewSize = previewSizes.get(i);
                            Rect currentSize = reportedSizes.get(i);
                            if (zoomIndexOfCurrentSettings != -1 &&
                                    (currentPreviewSize.width() < scaledCrop.width() || currentPreviewSize.height() < scaledCrop.height())) {
                                break;
                            }

                            zoomIndexOfCurrentSettings = i;
                            previousCrop = currentPreviewSize;
                            previousReportedCrop = currentSize;
                        }

                        if (zoomIndexOfCurrentSettings == -1) {
                            throw new AssertionError("Should've found at least one valid zoom index");
                        } else {
                            cropRegion.set(previousReportedCrop);
                            previewCrop.set(previousCrop);
                            zoomCrop = new ZoomCropHelper.ZoomCropResult(zoomIndexOfCurrentSettings, previewCrop, cropRegion);
                        }
                    }
                }

                ZoomCropHelper.ZoomCropResult cropResult = zoomCrop;
                // The zoom index is written only when the parameters report zoom support.
                if (params2.isZoomSupported()) {
                    params2.setZoom(cropResult.zoomIndex);
                }

                int colorCorrectionAberrationMode = ParamsUtils.getOrDefault(request,
                        CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, 1).intValue();
                if (colorCorrectionAberrationMode != 1 &&
                        colorCorrectionAberrationMode != 2) {
                    VcsLog.warn("LegacyRequestMapper",
                            "convertRequestToMetadata - Ignoring unsupported colorCorrection.aberrationMode = "
                                    + colorCorrectionAberrationMode);
                }

                Integer antiBandingMode = request.get(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE);
                String paramMode;
                if (antiBandingMode != null) {
                    // OFF and AUTO map to the legacy constants, and the two mains-frequency modes
                    // map to their table entries. Any other value gives null, which leaves
                    // antibanding untouched. If the request sets no mode, the first supported
                    // entry from a fixed candidate list is used.
                    paramMode = switch (antiBandingMode) {
                        case CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_OFF -> Camera.Parameters.ANTIBANDING_OFF;
                        case CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_50HZ -> "";
                        case CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_60HZ -> "";
                        case CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO -> Camera.Parameters.ANTIBANDING_AUTO;
                        default -> null;
                    };
                } else {
                    paramMode = ListUtils.listSelectFirstFrom(params2.getSupportedAntibanding(),
                            new String[]{"", "", "", ""});
                }

                if (paramMode != null) {
                    params2.setAntibanding(paramMode);
                }

                MeteringRectangle[] aeRegions = request.get(CaptureRequest.CONTROL_AE_REGIONS);
                MeteringRectangle[] awbRegions = request.get(CaptureRequest.CONTROL_AWB_REGIONS);

                if (awbRegions != null) {
                    VcsLog.warn("LegacyRequestMapper", "convertRequestMetadata - control.awbRegions setting is not supported, ignoring value");
                }

                // Areas are set only when the parameters allow at least one; AWB regions are never
                // mapped and only trigger a warning.
                int maxNumMeteringAreas = params2.getMaxNumMeteringAreas();
                List<Camera.Area> meteringAreaList = MeteringHelper.buildRegions(activeArray, cropResult, aeRegions, maxNumMeteringAreas, "");
                if (maxNumMeteringAreas > 0) {
                    params2.setMeteringAreas(meteringAreaList);
                }

                MeteringRectangle[] afRegions = request.get(CaptureRequest.CONTROL_AF_REGIONS);
                int maxNumFocusAreas = params2.getMaxNumFocusAreas();
                List<Camera.Area> focusAreaList = MeteringHelper.buildRegions(activeArray, cropResult, afRegions,
                        maxNumFocusAreas, "");
                if (maxNumFocusAreas > 0) {
                    params2.setFocusAreas(focusAreaList);
                }

                Range<Integer> aeTargetFpsRange = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
                if (aeTargetFpsRange != null) {
                    // Request fps is in frames and legacy ranges in thousandths, so [15, 30]
                    // becomes [15000, 30000]. A supported range matches after flooring its lower
                    // end and ceiling its upper end to whole thousands: {15000, 29970} rounds to
                    // {15000, 30000} and is set as {15000, 29970}.
                    int[] legacyFps = new int[]{aeTargetFpsRange.getLower().intValue() * 1000,
                            aeTargetFpsRange.getUpper().intValue() * 1000};
                    int[] curRange = null;

                    List<int[]> supportedFpsRanges = params2.getSupportedPreviewFpsRange();
                    if (supportedFpsRanges != null && supportedFpsRanges.size() > 0) {
                        Iterator<int[]> iterator = params2.getSupportedPreviewFpsRange().iterator();
                        while (iterator.hasNext()) {
                            int[] range = iterator.next();
                            int minFps = (int) Math.floor((double) range[0] / 1000.0D) * 1000;
                            int maxFps = (int) Math.ceil((double) range[1] / 1000.0D) * 1000;
                            if (legacyFps[0] == minFps &&
                                    legacyFps[1] == maxFps) {
                                curRange = range;
                                break;
                            }
                        }
                    }

                    if (curRange != null) {
                        params2.setPreviewFpsRange(curRange[0], curRange[1]);
                    } else {
                        VcsLog.warn("LegacyRequestMapper", "Unsupported FPS range set [" + legacyFps[0] + "," + legacyFps[1] + "]");
                    }
                }

                Range<Integer> compensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                Integer requestedCompensation = ParamsUtils.getOrDefault(request, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0);
                int compensation = requestedCompensation;
                // Compensation outside the camera's advertised range is replaced with 0, not
                // clamped.
                if (!compensationRange.contains(requestedCompensation)) {
                    VcsLog.warn("LegacyRequestMapper", "convertRequestMetadata - control.aeExposureCompensation is out of range, ignoring value");
                    compensation = 0;
                }

                params2.setExposureCompensation(compensation);
                Boolean aeLock = (Boolean) MeteringHelper.resolveControl(request,
                        CaptureRequest.CONTROL_AE_LOCK,
                        Boolean.FALSE, params2.isAutoExposureLockSupported(), Boolean.FALSE);

                if (aeLock != null) {
                    params2.setAutoExposureLock(aeLock);
                }

                int flashMode = ParamsUtils.getOrDefault(request, CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF).intValue();
                int aeMode = ParamsUtils.getOrDefault(request, CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON).intValue();
                List<String> supportedFlashModes = params2.getSupportedFlashModes();
                // Starts from OFF when the camera lists it, otherwise null, which leaves the flash
                // mode unchanged. Only the AE-on-with-flash cases below can choose something else.
                String legacyMode = Camera.Parameters.FLASH_MODE_OFF;

                if (!ListUtils.listContains(supportedFlashModes, Camera.Parameters.FLASH_MODE_OFF)) {
                    legacyMode = null;
                }

                switch (aeMode) {
                    case CaptureRequest.CONTROL_AE_MODE_OFF:
                    default:
                        break;
                    // With AE on, only SINGLE and TORCH flash change the mode. Any other flash
                    // value breaks out early with the default kept.
                    case CaptureRequest.CONTROL_AE_MODE_ON:
                        if (flashMode == CaptureRequest.FLASH_MODE_SINGLE) {
                            if (ListUtils.listContains(supportedFlashModes, "")) {
                                legacyMode = "";
                            } else {
                                VcsLog.warn("LegacyRequestMapper", "mapAeAndFlashMode - Ignore flash.mode == SINGLE;camera does not support it");
                            }
                        } else if (flashMode != CaptureRequest.FLASH_MODE_TORCH) {
                            break;
                        } else if (ListUtils.listContains(supportedFlashModes, Camera.Parameters.FLASH_MODE_TORCH)) {
                            legacyMode = Camera.Parameters.FLASH_MODE_TORCH;
                        } else {
                            VcsLog.warn("LegacyRequestMapper", "mapAeAndFlashMode - Ignore flash.mode == TORCH;camera does not support it");
                        }
                        break;
                    case CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH:
                        if (ListUtils.listContains(supportedFlashModes, Camera.Parameters.FLASH_MODE_AUTO)) {
                            legacyMode = Camera.Parameters.FLASH_MODE_AUTO;
                        } else {
                            VcsLog.warn("LegacyRequestMapper", "mapAeAndFlashMode - Ignore control.aeMode == ON_AUTO_FLASH;camera does not support it");
                        }
                        break;
                    case CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                        if (ListUtils.listContains(supportedFlashModes, "")) {
                            legacyMode = "";
                        } else {
                            VcsLog.warn("LegacyRequestMapper", "mapAeAndFlashMode - Ignore control.aeMode == ON_ALWAYS_FLASH;camera does not support it");
                        }
                        break;
                    case CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                        if (ListUtils.listContains(supportedFlashModes, "")) {
                            legacyMode = "";
                        } else {
                            VcsLog.warn("LegacyRequestMapper", "mapAeAndFlashMode - Ignore control.aeMode == ON_AUTO_FLASH_REDEYE;camera does not support it");
                        }
                        break;
                }

                if (legacyMode != null) {
                    params2.setFlashMode(legacyMode);
                }

                int afMode = ParamsUtils.getOrDefault(request,
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_OFF).intValue();
                List<String> supportedFocusModes = params2.getSupportedFocusModes();
                String expectedFocusMode;

                // Continuous video is used when it is supported; otherwise the first supported
                // focus mode is used. The request's AF mode is only quoted in the warning.
                if (supportedFocusModes != null && !supportedFocusModes.isEmpty()) {
                    expectedFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                    if (!supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

                        expectedFocusMode = supportedFocusModes.get(0);
                        VcsLog.warn("LegacyMetadataMapper",
                                String.format(Locale.ENGLISH,
                                        "convertAfModeToLegacy - ignoring unsupported mode %d, defaulting to %s",
                                        new Object[]{Integer.valueOf(afMode), expectedFocusMode}));
                    }
                } else {
                    VcsLog.warn("LegacyMetadataMapper", "No focus modes supported; API1 bug");
                    expectedFocusMode = null;
                }

                if (expectedFocusMode != null) {
                    params2.setFocusMode(expectedFocusMode);
                }

                Integer awbMode = (Integer) MeteringHelper.resolveControl(request,
                        CaptureRequest.CONTROL_AWB_MODE,
                        1, params2.getSupportedWhiteBalance() != null, 1);
                String whiteBalance;

                if (awbMode != null) {
                    switch (awbMode) {
                        // An unrecognized AWB mode logs a warning and falls through to AUTO.
                        default:
                            VcsLog.warn("LegacyRequestMapper", "convertAwbModeToLegacy - unrecognized control.awbMode" + awbMode);
                        case CaptureRequest.CONTROL_AWB_MODE_AUTO:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_INCANDESCENT;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_FLUORESCENT;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_DAYLIGHT;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_TWILIGHT:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_TWILIGHT;
                            break;
                        case CaptureRequest.CONTROL_AWB_MODE_SHADE:
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_SHADE;
                            break;
                    }

                    params2.setWhiteBalance(whiteBalance);
                }

                Boolean whiteBalanceLock = (Boolean) MeteringHelper.resolveControl(request,
                        CaptureRequest.CONTROL_AWB_LOCK, Boolean.FALSE,
                        params2.isAutoWhiteBalanceLockSupported(), Boolean.FALSE);
                if (whiteBalanceLock != null) {
                    params2.setAutoWhiteBalanceLock(whiteBalanceLock);
                }

                int captureIntent = ParamsUtils.getOrDefault(request,
                        CaptureRequest.CONTROL_CAPTURE_INTENT,
                        CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW).intValue();
                switch (captureIntent) {
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_CUSTOM:
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW:
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE:
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD:
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_SNAPSHOT:
                        break;
                    // Zero-shutter-lag and manual intents fall through to the default branch and
                    // become PREVIEW. The recording hint is true only for video record and video
                    // snapshot.
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_ZERO_SHUTTER_LAG:
                    case CaptureRequest.CONTROL_CAPTURE_INTENT_MANUAL:
                        VcsLog.warn("LegacyRequestMapper", "Unsupported control.captureIntent value 1; default to PREVIEW");
                    default:
                        VcsLog.warn("LegacyRequestMapper", "Unknown control.captureIntent value 1; default to PREVIEW");
                        captureIntent = CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW;
                        break;
                }
                params2.setRecordingHint(captureIntent == CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD
                        || captureIntent == CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_SNAPSHOT);
                Integer boxedControlMode = (Integer) MeteringHelper.resolveControl(request,
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF,
                        params2.isVideoStabilizationSupported(), CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                if (boxedControlMode != null) {
                    params2.setVideoStabilization(boxedControlMode.intValue() == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                }

                boolean infinitySupported = ListUtils.listContains(params2.getSupportedFocusModes(),
                        Camera.Parameters.FOCUS_MODE_INFINITY);
                Float boxedFocusDistance = (Float) MeteringHelper.resolveControl(request,
                        CaptureRequest.LENS_FOCUS_DISTANCE,
                        0.0F,
                        infinitySupported, 0.0F);

                // Only a focus distance of exactly 0 is accepted; any other value, or a null one,
                // is logged and ignored.
                if (boxedFocusDistance == null || boxedFocusDistance.floatValue() != 0.0F) {
                    VcsLog.warn("LegacyRequestMapper", "convertRequestToMetadata - Ignoring android.lens.focusDistance " + infinitySupported + ", only 0.0f is supported");
                }

                if (params2.getSupportedSceneModes() != null) {
                    int controlMode = ParamsUtils.getOrDefault(request,
                            CaptureRequest.CONTROL_MODE,
                            CaptureRequest.CONTROL_MODE_AUTO).intValue();
                    String sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
                    switch (controlMode) {
                        default:
                            VcsLog.warn("LegacyRequestMapper", "Control mode " + controlMode + " is unsupported, defaulting to AUTO");
                            break;
                        case CaptureRequest.CONTROL_MODE_USE_SCENE_MODE:
                            int legacySceneMode = ParamsUtils.getOrDefault(request,
                                    CaptureRequest.CONTROL_SCENE_MODE,
                                    CaptureRequest.CONTROL_SCENE_MODE_DISABLED).intValue();
                            String modeStr;

                            // Face priority maps to AUTO. Other scene modes are looked up in
                            // LegacyModeTables, and an unknown one keeps AUTO.
                            if (legacySceneMode == CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY) {
                                modeStr = Camera.Parameters.SCENE_MODE_AUTO;
                            } else {
                                int index = ArrayUtils.getArrayIndex(LegacyModeTables.SCENE_MODES, legacySceneMode);
                                modeStr = (index < 0) ? null : LegacyModeTables.SCENE_MODES_OVERRIDE[index];
                            }

                            if (modeStr != null) {
                                sceneMode = modeStr;
                            } else {
                                VcsLog.warn("LegacyRequestMapper", "Skipping unknown requested scene mode: " + legacySceneMode);
                            }
                            break;
                        case CaptureRequest.CONTROL_MODE_AUTO:
                            break;
                    }
                    params2.setSceneMode(sceneMode);
                }

                if (params2.getSupportedColorEffects() != null) {
                    int effectMode = ParamsUtils.getOrDefault(request,
                            CaptureRequest.CONTROL_EFFECT_MODE,
                            CaptureRequest.CONTROL_EFFECT_MODE_OFF).intValue();
                    String legacyEffectMode = Camera.Parameters.EFFECT_NONE;
                    // Effect modes go through the same table lookup; an unknown one falls back to
                    // EFFECT_NONE.
                    int index = ArrayUtils.getArrayIndex(LegacyModeTables.EFFECT_MODES, effectMode);

                    String modeStr = index < 0 ? null : LegacyModeTables.EFFECT_MODES_OVERRIDE[index];
                    if (modeStr != null) {
                        legacyEffectMode = modeStr;
                    } else {
                        VcsLog.warn("LegacyRequestMapper", "Skipping unknown requested effect mode: " + effectMode);
                    }

                    params2.setColorEffect(legacyEffectMode);
                }

                int sensorTestPatternMode = ParamsUtils.getOrDefault(request,
                        CaptureRequest.SENSOR_TEST_PATTERN_MODE,
                        CaptureRequest.SENSOR_TEST_PATTERN_MODE_OFF).intValue();
                if (sensorTestPatternMode != CaptureRequest.SENSOR_TEST_PATTERN_MODE_OFF) {
                    VcsLog.warn("LegacyRequestMapper", "convertRequestToMetadata - ignoring sensor.testPatternMode " + sensorTestPatternMode + "; only OFF is supported");
                }

                Location loc = request.get(CaptureRequest.JPEG_GPS_LOCATION);
                if (loc != null) {
                    // A location without a provider or a timestamp is ignored and the previous GPS
                    // data stays. No location at all clears the GPS data.
                    if (loc.getProvider() == null ||
                            loc.getTime() == 0L) {
                        VcsLog.warn("LegacyRequestMapper", "Incomplete GPS parameters provided in location " + loc);
                    } else {
                        params2.setGpsAltitude(loc.getAltitude());
                        params2.setGpsLatitude(loc.getLatitude());
                        params2.setGpsLongitude(loc.getLongitude());
                        params2.setGpsProcessingMethod(loc.getProvider().toUpperCase());
                        params2.setGpsTimestamp(loc.getTime());
                    }
                } else {
                    params2.removeGpsData();
                }

                Integer orientationBoxed = request.get(CaptureRequest.JPEG_ORIENTATION);
                int orientation = (orientationBoxed == null) ? 0 : orientationBoxed.intValue();
                params2.setRotation(ParamsUtils.getOrDefault(request,
                        CaptureRequest.JPEG_ORIENTATION,
                        Integer.valueOf(orientation)).intValue());

                byte quality = ParamsUtils.getOrDefault(request,
                        CaptureRequest.JPEG_QUALITY,
                        (byte) 85).byteValue();
                // JPEG quality is a signed byte, so it is masked to 0..255: (byte) -56 becomes
                // 200. The default is 85.
                params2.setJpegQuality(quality & 0xFF);

                byte thumbQuality = ParamsUtils.getOrDefault(request,
                        CaptureRequest.JPEG_THUMBNAIL_QUALITY,
                        (byte) 85).byteValue();
                params2.setJpegThumbnailQuality(thumbQuality & 0xFF);
                List<Camera.Size> supportedJpegThumbSizes = params2.getSupportedJpegThumbnailSizes();
                // Thumbnail handling runs only when thumbnail sizes are listed. A requested size
                // must match one exactly; an unsupported or missing size gives 0×0, which means no
                // thumbnail.
                if (supportedJpegThumbSizes != null &&
                        supportedJpegThumbSizes.size() > 0) {
                    Size legacyThumbSize = request.get(CaptureRequest.JPEG_THUMBNAIL_SIZE);

                    boolean invalidSize = false;
                    if (legacyThumbSize != null) {
                        int legacyThumbWidth = legacyThumbSize.getWidth();
                        int legacyThumbHeight = legacyThumbSize.getHeight();
                        Preconditions.checkNotNull(supportedJpegThumbSizes, "sizeList must not be null");
                        invalidSize = true;
                        for (Camera.Size supportedSize : supportedJpegThumbSizes) {
                            if (supportedSize.height == legacyThumbHeight && supportedSize.width == legacyThumbWidth) {
                                invalidSize = false;
                                break;
                            }
                        }
                    }

                    if (invalidSize) {
                        VcsLog.warn("LegacyRequestMapper", "Invalid JPEG thumbnail size set " + legacyThumbSize + ", skipping thumbnail...");
                    }

                    if (legacyThumbSize != null && !invalidSize) {
                        params2.setJpegThumbnailSize(legacyThumbSize.getWidth(), legacyThumbSize.getHeight());
                    } else {
                        params2.setJpegThumbnailSize(0, 0);
                    }
                }

                int noiseReductionMode = ParamsUtils.getOrDefault(request,
                        CaptureRequest.NOISE_REDUCTION_MODE,
                        CaptureRequest.NOISE_REDUCTION_MODE_FAST).intValue();
                if (noiseReductionMode != CaptureRequest.NOISE_REDUCTION_MODE_FAST &&
                        noiseReductionMode != CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY) {
                    VcsLog.warn("LegacyRequestMapper", "convertRequestToMetadata - Ignoring unsupported noiseReduction.mode = " + noiseReductionMode);
                }
            }
        }

        if (client != null) {
            GetParamResult commonReturn = new GetParamResult();
            commonReturn.cameraId = callerId;
            commonReturn.values = client.flatten();
            if (future != null && !future.isDone()) {
                future.complete(commonReturn);
            }
        } else {
            RpcError error = IRpcCamera.ERROR_NO_CAMERA;
            GetParamResult commonReturn = new GetParamResult(error.code, error.message);
            commonReturn.cameraId = callerId;
            if (future != null && !future.isDone()) {
                future.complete(commonReturn);
            }
        }

    }

    /**
     * Removes and closes the current device, then reopens on newCameraId with a clone of its
     * session marked as a switch, so onOpened replays the stored streams, parameters and
     * orientation hints. If the open throws, a toast is shown, the remote side is told the camera
     * disconnected and the device's "cameraFile" channels are destroyed.
     */
    private void switchCameraInner(String deviceId, int callerId, int newCameraId) {
        CameraDevice2 oldDevice = this.removeDevice(deviceId, String.valueOf(callerId));
        if (oldDevice != null) {
            oldDevice.closeDevice(true, false, true);
            CameraSession newConfig = oldDevice.cameraInfo.clone();
            newConfig.closing = false;
            // The old device is detached from the SytaTra so it stops getting callbacks; setDevice
            // attaches the new device when the open succeeds.
            SytaTra server = newConfig.sytaTra;
            if (server != null) {
                server.callback = null;
                server.listener = null;
            }

            newConfig.isSwitch = true;
            newConfig.cameraId = String.valueOf(newCameraId);
            // Camera id 1 gives facingType 0, any other id gives 1.
            newConfig.facingType = newCameraId == 1 ? 0 : 1;
            CameraSessionController camera = DeviceTypeUtil.isPhoneCameraEnabled(MiVirtualCameraServiceApp.getAppContext()) ?
                    new BeautyCameraDevice() : new Camera2Device();
            Context context = MiVirtualCameraServiceApp.getAppContext().createAttributionContext(
                    "@miui:device:" + newConfig.deviceId);
            try {
                camera.open(context, newConfig.cameraId, new CameraStateCallback(newConfig),
                        LocalCameraHandler.HANDLER);
            } catch (Exception e) {
                VcsLog.error(TAG, "switch error connect camera " + newConfig.cameraId + ", msg " + e.getMessage());
                showConnectionFailed();
                BaseCameraManager.notifyDisconnected(newConfig.deviceId,
                        new CameraDisconnectedArgs(Integer.parseInt(newConfig.remoteCameraId)));
                ChannelManager.getInstance().destroyDeviceChannels(newConfig.deviceId, "", "cameraFile");
            }
        } else {
            VcsLog.warn(TAG, "switchCamera: oldDevice = null");
        }
    }

    /**
     * @param newCameraId id of new camera
     * @return true if switch started succeed, false otherwise
     */
    public boolean requestSwitchCamera(String deviceId, int callerId, int newCameraId) {
        // Both checks run on the calling thread. True only means the switch was posted to the
        // handler; the open itself may still fail later.
        CameraDevice2 currentDevice = this.getDevice(deviceId, String.valueOf(callerId));
        if (currentDevice == null) {
            VcsLog.info(TAG, "current device null, ignore switch");
            return false;
        } else if (!currentDevice.isPreviewing()) {
            VcsLog.info(TAG, "current device is not preview, ignore switch");
            return false;
        } else {
            Runnable runnable = () -> this.switchCameraInner(deviceId, callerId, newCameraId);
            HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
            return true;
        }
    }

    /**
     * A new list is built on every call. The order matters only to findErrorByCode, which returns
     * the first entry with the code.
     */
    public static List<RpcError> allStartErrors() {
        ArrayList<RpcError> errors = new ArrayList<>();
        errors.add(IRpcCamera.ERROR_START_FORBIDDEN);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_NOT_WORN);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_CAMERA_IN_USE);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_TEMPERATURE_HIGH);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_BATTERY_LOW);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_OBSTRUCTION);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_STORAGE_LOW);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_OTA);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_IN_AUDIO_RECORD);

        errors.add(IRpcCamera.ERROR_START_FORBIDDEN_BY_IN_TRANSLATION);
        return errors;
    }

    public static boolean isStartError(int code) {
        return allStartErrors().stream().anyMatch(e -> e.code == code);
    }

    /**
     * Unknown codes fall back to ERROR_START_FORBIDDEN, so callers always get an error back.
     */
    public static RpcError findErrorByCode(int code) {
        return allStartErrors().stream().filter(e -> e.code == code)
                .findFirst().orElse(IRpcCamera.ERROR_START_FORBIDDEN);
    }

    private void registerCallback() {
        CameraKitController.getInstance().registerLocalCameraManager(serviceCallback);
    }

    /**
     * Sends the same what=1 message as closeDevice, without the delay_close_camera key and always
     * after 2500 ms. A non-numeric camera id throws NumberFormatException before anything is sent.
     */
    public static void postFinishEventDelay(String deviceId, String cameraId) {
        VcsLog.debug(TAG, "postFinishEventDelay: deviceId = " + deviceId + ".cameraId = " + cameraId);
        Handler handler = LocalCameraHandler.HANDLER;
        Message message = Message.obtain(handler, 1);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("camera_id", Integer.parseInt(cameraId));

        message.setData(bundle);
        handler.sendMessageDelayed(message, 2500L);
    }

    /**
     * The toast is posted to the main handler, so any thread can call this.
     */
    public static void showDeviceBusy() {
        Runnable runnable = () -> {
            Toast.makeText(MiVirtualCameraServiceApp.getAppContext(),
                    R.string.device_busy, Toast.LENGTH_SHORT).show();
        };

        Handler mainHandler = (Handler) HandlerUtil.MAIN_HANDLER.get();
        mainHandler.post(runnable);
    }


    /**
     * Posted to the main handler like showDeviceBusy; used when opening or switching a camera
     * fails with an exception.
     */
    public static void showConnectionFailed() {
        Runnable runnable = () -> {
            Toast.makeText(MiVirtualCameraServiceApp.getAppContext(),
                    R.string.connection_failed, Toast.LENGTH_SHORT).show();
        };

        Handler mainHandler = (Handler) HandlerUtil.MAIN_HANDLER.get();
        mainHandler.post(runnable);
    }
}
