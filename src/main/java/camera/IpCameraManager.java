/*
 * Bridges camera RPC commands from remote devices to an external IP camera service that is reached
 * as an Android bound service. An open request first asks CameraKitController to prepare the
 * camera. It then binds the service if needed, registers a DeviceCallback and parks the caller's
 * future in pendingFutures until the service reports a connect or an error. Each connected camera
 * becomes an IpCameraDevice in devices, keyed by device id and camera id, and later commands look
 * it up there on LocalCameraHandler.HANDLER. The three maps, service and binding are guarded by
 * the manager's monitor, and a binder death or service disconnect closes every open device.
 */
package camera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Surface;

import app.channel.ChannelConfig;
import app.channel.ChannelManager;

import app.camera2.CameraAdapterImpl;
import app.camera2.FileClientChannelListener;
import app.camera2.IpCameraDevice;
import app.camera2.CameraMetaInfo;
import app.camera2.StringPair;

import camera2.LocalCameraPrepareCallback;

import render.GLRenderEngine;

import com.xiaomi.dist.camera.kit.CameraUsageConfig;
import com.xiaomi.dist.camera.kit.ILocalCameraPreviewCallback;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.VirtualCameraDevice;
import com.xiaomi.vtcamera.VirtualCameraDeviceCallback;
import com.xiaomi.vtcamera.VirtualCameraManagerService;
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
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.VcsLog;

import events.DisconnectEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class IpCameraManager extends BaseCameraManager implements IBinder.DeathRecipient {
    /**
     * create builds a new manager each time it runs; getInstance returns whatever FACTORY.get
     * yields, cast to IpCameraManager.
     */
    public static final Lazy FACTORY = new Lazy() {
        @Override
        public final Object create() {
            return new IpCameraManager();
        }
    };
    /**
     * Maps StringPair(deviceId, camera id as a decimal string) to the open IpCameraDevice. It is
     * read and written only while holding this manager's monitor, and every command handler below
     * starts with a lookup here.
     */
    public final HashMap devices = new HashMap<>(2);
    /**
     * Holds at most one IRpcCamera.Callback per device id. The two-argument openCamera stores it
     * and DeviceCallback.onConnect removes it, so each stored callback is attached to one
     * connected device.
     */
    public final HashMap callbacks = new HashMap<>(2);
    /**
     * Open futures waiting for a connect or error from the service, keyed the same way as devices;
     * registerPendingFuture keeps at most one per key.
     */
    public final HashMap pendingFutures = new HashMap<>(2);
    /**
     * Set to true once the service resolves as enabled and exported, and never reset. A false
     * result is not cached, so each later check queries PackageManager again.
     */
    public volatile boolean serviceAvailable;
    /**
     * Set by ServiceLink and cleared on disconnect or binder death; getService waits on this
     * monitor until it becomes non-null.
     */
    public VirtualCameraManagerService service;
    /**
     * True from a bindService call until the connection outcome or the end of a getService wait,
     * so concurrent callers do not issue a second bind.
     */
    public boolean binding;

    /**
     * Receives bind results on the executor built from CallbackHandler.HANDLER and wakes any
     * thread blocked in getService.
     */
    public final class ServiceLink implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VcsLog.debug("IPCameraManager", "ip service connected");
            // A connection for any other component is ignored, so waiting callers keep seeing a
            // null service.
            if ("com.mi.car.guard.sentry".equals(componentName.getPackageName()) &&
                    "com.mi.car.ipcamera.IPCameraService".equals(componentName.getClassName())) {
                synchronized (IpCameraManager.this) {
                    try {
                        // Registers the manager as death recipient so binderDied runs if the
                        // remote process goes away.
                        iBinder.linkToDeath(IpCameraManager.this, 0);
                    } catch (RemoteException e) {
                        VcsLog.error("IPCameraManager", "onServiceConnected linkToDeath " + e.getMessage());
                    }
                    binding = false;
                    VirtualCameraManagerService cameraService;
                    if (iBinder == null) {
                        cameraService = null;
                    } else {
                        // Same-process binder is used directly, otherwise wrapped in a proxy
                        IInterface localInterface =
                                iBinder.queryLocalInterface("com.xiaomi.vtcamera.IVirtualCameraManagerService");
                        cameraService = localInterface instanceof VirtualCameraManagerService
                                ? (VirtualCameraManagerService) localInterface
                                : new VirtualCameraManagerService.ManagerServiceStub.ManagerServiceProxy(iBinder);
                    }
                    // Published under the monitor, which getService re-checks after every wake-up.
                    service = cameraService;
                    IpCameraManager.this.notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VcsLog.debug("IPCameraManager", "ip service disconnected");
            synchronized (IpCameraManager.this) {
                // Closes and forgets every open device; releaseAllDevices re-enters the monitor
                // this block already holds.
                releaseAllDevices();
                if (service != null) {
                    // Unlinking avoids a later binderDied call for a binder that has already been
                    // dropped here.
                    service.asBinder().unlinkToDeath(IpCameraManager.this, 0);
                    service = null;
                }
                binding = false;
                // Waiters wake, still see null, and keep waiting until their 3-second deadline.
                IpCameraManager.this.notifyAll();
            }
        }
    }

    public static IpCameraManager getInstance() {
        return (IpCameraManager) FACTORY.get();
    }

    public IpCameraManager() {
        // Registers this manager's stub with CameraKitController, then binds eagerly when the
        // service is installed; that getService call can block the constructing thread for up to 3
        // seconds.
        LocalCameraManagerStub stub = new LocalCameraManagerStub();
        CameraKitController.getInstance().registerLocalCameraManager(stub);
        if (isServiceAvailable()) {
            getService();
        }
    }

    /**
     * Static lookup used from DeviceCallback; returns null when no camera is open for the pair.
     */
    public static IpCameraDevice getDevice(IpCameraManager manager, String deviceId, String cameraId) {
        synchronized (manager) {
            return (IpCameraDevice) manager.devices.get(new StringPair(deviceId, cameraId));
        }
    }

    // Binds the service if needed and blocks up to 3 seconds for the connection
    public final VirtualCameraManagerService getService() {
        synchronized (this) {
            // The first check returns at once when already bound, without starting a bind or wait.
            if (service != null) return service;
        }
        synchronized (this) {
            if (service != null) return service;
            // bindIpCameraService re-enters the monitor held here and skips bindService when a
            // bind is already in flight.
            bindIpCameraService();
            long now = SystemClock.elapsedRealtime();
            // Worked example: with now at 10000 ms the deadline is 13000; a wake-up at 11200
            // leaves the next wait at most 1800 ms. wait releases the monitor, which lets
            // ServiceLink set service and call notifyAll.
            final long deadline = now + 3000;
            while (service == null && now < deadline) {
                long timeout = deadline - now;
                try {
                    this.wait(timeout);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop keeps waiting until the deadline.
                    VcsLog.error("IPCameraManager", "retryAndBlock interrupted " + e.getMessage());
                }
                now = SystemClock.elapsedRealtime();
            }
            // Cleared even on timeout so that a later caller can start a new bind; the result is
            // null if no connection arrived in time.
            binding = false;
            return service;
        }
    }


    /**
     * Runs through openCameraAsync on LocalCameraHandler.HANDLER. Each early failure completes the
     * future with an OpenReturn error and reports it through notifyLocalCameraError. The success
     * path only registers the callback; DeviceCallback completes the future later.
     */
    private void openCamera(int cameraId, final CompletableFuture future, String deviceId, String droppedCameraId) {
        // This can block the handler thread for up to 3 seconds while the service binds.
        VirtualCameraManagerService cameraService = getService();
        if (cameraService == null) {
            VcsLog.error("IPCameraManager", "openCamera: could not bind service");
            future.complete(new OpenReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message));
            notifyLocalCameraError(deviceId, droppedCameraId, RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
            return;
        }
        // Camera info is found by the integer camera id in string form, and the service is
        // addressed by that info's name.
        CameraMetaInfo ipCamera = CameraAdapterImpl.getInstance().findCameraInfo(String.valueOf(cameraId));
        if (ipCamera == null) {
            VcsLog.error("IPCameraManager", "openCamera: could not find ip camera");
            future.complete(new OpenReturn(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
            notifyLocalCameraError(deviceId, droppedCameraId, IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message);
            return;
        }
        try {
            // The future is registered before registerCallback so that an onConnect or onError
            // arriving quickly finds it under the same (deviceId, cameraId string) key that
            // DeviceCallback uses.
            registerPendingFuture(deviceId, String.valueOf(cameraId), future);
            DeviceCallback callback = new DeviceCallback(deviceId, droppedCameraId, String.valueOf(cameraId), ipCamera);
            VcsLog.info("IPCameraManager", "openCamera: connect " + cameraId);
            cameraService.registerCallback(ipCamera.name, deviceId, callback);
        } catch (RemoteException e) {
            VcsLog.error("IPCameraManager", String.format(Locale.ENGLISH, "error!!! connect %s with camera %d", deviceId, cameraId));
            // The future is completed only if it is still pending, so a result already set by a
            // callback is kept.
            synchronized (this) {
                CompletableFuture pendingFuture = (CompletableFuture) pendingFutures
                        .remove(new StringPair(deviceId, String.valueOf(cameraId)));
                if (pendingFuture != null && !pendingFuture.isDone()) {
                    pendingFuture.complete(new OpenReturn(IRpcCamera.ERROR_CAMERA_ERROR.code, IRpcCamera.ERROR_CAMERA_ERROR.message));
                }
            }
        }
    }

    /**
     * Sets mirror mode 1 and a rotation derived from the hints when the device has a render
     * engine; displayRotation is only logged. The answer is OK whenever the device exists, even
     * without a render engine.
     */
    private void setOrientationHints(String deviceId, int cameraId, int cameraFacing, int sensorOrientation, int displayRotation, int deviceOrientation, CompletableFuture returnFuture) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            VcsLog.debug("IPCameraDevice",
                    "setOrientationHints: facing = " + cameraFacing + ", sensorOrientation = "
                            + sensorOrientation + ", displayRotation = " + displayRotation + ", deviceOrientation = " + deviceOrientation);
            GLRenderEngine renderEngine = ipCameraDevice.renderEngine;
            if (renderEngine != null) {
                CameraMetaInfo ipCamera = ipCameraDevice.cameraParams;
                // Front-facing cameras rotate against the device orientation
                int orientation = (360 - sensorOrientation + ipCamera.count) % 360;
                // Worked example: sensorOrientation 90 and ipCamera.count 0 give (360-90+0)%360 =
                // 270. With deviceOrientation 90, a front camera (facing 1) gets (270+270)%360 =
                // 180 and any other facing gets (270+90)%360 = 0.
                if (cameraFacing == 1) {
                    orientation = (orientation + (360 - deviceOrientation) % 360) % 360;
                } else {
                    orientation = (orientation + deviceOrientation) % 360;
                }
                VcsLog.debug("IPCameraDevice", "setOrientationHints: " + renderEngine + "/" + orientation + "/" + 1);
                renderEngine.setMirrorMode(1);
                renderEngine.setOrientation(orientation);
            }
            returnFuture.complete(new CommonReturn(0, "OK"));
        } else {
            returnFuture.complete(new CommonReturn(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }
    }

    /**
     * Hands the work to the device, which completes returnFuture itself. configureExtra.mirrorMode
     * is passed as the third argument after the rotation.
     */
    private void configure(String deviceId, int cameraId, ConfigureExtras configureExtra, StreamParam[] param, CompletableFuture returnFuture) {
        int rotation = configureExtra.rotation;
        int orientation = configureExtra.mirrorMode;
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            ipCameraDevice.configure(param, rotation, orientation, returnFuture);
        } else {
            returnFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }
    }

    /**
     * Echoes the requested values back with the camera id. Nothing is read from the device; only
     * its presence decides between success and ERROR_NO_CAMERA.
     */
    private void getParam(String deviceId, int cameraId, String values, CompletableFuture returnFuture) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            GetParamResult getParamResult = new GetParamResult();
            getParamResult.cameraId = cameraId;
            getParamResult.values = values;
            returnFuture.complete(getParamResult);
        } else {
            GetParamResult getParamResult = new GetParamResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message);
            getParamResult.cameraId = cameraId;
            returnFuture.complete(getParamResult);
        }
    }

    /**
     * Closes the device and, on success, posts message 2 after 2500 ms before answering OK; an
     * unknown device is answered with ERROR_NO_CAMERA as a ConfigureResult.
     */
    private void closeFuture(String deviceId, int cameraId, CompletableFuture returnFuture) {
        if (closeCamera4(deviceId, String.valueOf(cameraId))) {
            scheduleReconnect(deviceId, cameraId);
            returnFuture.complete(new CommonReturn(0, "OK"));
        } else {
            returnFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }
    }

    /**
     * Checks that the requested streams are configured and contain no HEIF stream. It makes sure a
     * file channel exists for the device, then routes the render engine output into the single
     * matching stream slot's ImageReader.
     */
    private void capture(String deviceId, int cameraId, StreamParam[] stream, CompletableFuture returnFuture) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            // An empty or null stream array is rejected before any channel work happens.
            if (stream == null || stream.length == 0) {
                VcsLog.error("IPCameraDevice", "capture: must contain a stream");
                returnFuture.complete(
                        new CommonReturn(RpcError.INVALID_PARAMS.code, RpcError.INVALID_PARAMS.message));
                return;
            } else if (!ipCameraDevice.isStreamConfigured(stream) || ipCameraDevice.containsHeif(stream)) {
                returnFuture.complete(
                        new CommonReturn(RpcError.INVALID_PARAMS.code, RpcError.INVALID_PARAMS.message));
                return;
            }
            // A "cameraFile" channel for the device is created with ChannelConfig(128, 2, false)
            // and option version 2 only when none is usable yet; otherwise the existing one is
            // reused.
            if (ChannelManager.getInstance().getChannelForUse(ipCameraDevice.deviceId, "cameraFile") == null) {
                VcsLog.info("IPCameraDevice", "create new file channel");
                ChannelConfig channelConfig = new ChannelConfig(128, 2, false);
                channelConfig.optionVersion = 2;
                ChannelManager.getInstance().createFileChannel(ipCameraDevice.deviceId, new FileClientChannelListener(), channelConfig);
            }
            List<IpCameraDevice.StreamSlot> slots = new ArrayList<>(stream.length);
            // The slots are scanned under the device's monitor. A slot is chosen when its type,
            // width and height all match a requested stream.
            synchronized (ipCameraDevice) {
                for (StreamParam param : stream) {
                    for (IpCameraDevice.StreamSlot streamSlot : (ArrayList<IpCameraDevice.StreamSlot>) ipCameraDevice.streamSlots) {
                        if (streamSlot.streamType == param.mStreamType &&
                                param.mWidth == streamSlot.configuration.width &&
                                param.mHeight == streamSlot.configuration.height) {
                            slots.add(streamSlot);
                        }
                    }
                }
            }
            // Exactly one match is required: two params that each match a slot give a size of 2,
            // and no match gives 0, both answered with INVALID_PARAMS.
            if (slots.size() != 1) {
                returnFuture.complete(
                        new CommonReturn(RpcError.INVALID_PARAMS.code, RpcError.INVALID_PARAMS.message));
                return;
            } else {
                IpCameraDevice.StreamSlot slot = slots.get(0);
                GLRenderEngine renderEngine = ipCameraDevice.renderEngine;
                // The chosen slot's ImageReader surface becomes a render output at the slot's
                // configured size.
                renderEngine.addOutputSurface(slot.imageReader.getSurface(), slot.configuration.width, slot.configuration.height);
                returnFuture.complete(new CommonReturn(0, "OK"));
                return;
            }
        } else {
            returnFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }

    }

    /**
     * Runs through onCameraClosed. Matching entries are removed under the manager's monitor and
     * closed only after it is released, so device close work never runs while the manager lock is
     * held.
     */
    private void removeDevicesFor(String deviceId) {
        Map droppedCameras = new HashMap<StringPair, IpCameraDevice>();
        synchronized (IpCameraManager.this) {
            for (Iterator iterator = devices.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry e = (Map.Entry) iterator.next();
                if (((StringPair) e.getKey()).first.equals(deviceId)) {
                    droppedCameras.put((StringPair) e.getKey(), (IpCameraDevice) e.getValue());
                    iterator.remove();
                }
            }
        }
        Collection<IpCameraDevice> cameras = droppedCameras.values();
        for (IpCameraDevice cameraDevice : cameras) {
            cameraDevice.close();
        }
        cameras.clear();
    }

    /**
     * Serves setParameter, and values is not read. Repeating output restarts on the kept stream
     * surface only when keepStream is set and a stream configuration exists; otherwise the answer
     * is OK with no action.
     */
    private void startPreview(String deviceId, int cameraId, String values, CompletableFuture returnFuture) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            if (ipCameraDevice.keepStream && null != ipCameraDevice.streamConfiguration) {
                ArrayList surfaces = new ArrayList<Surface>(1);
                surfaces.add(ipCameraDevice.streamConfiguration.surface);
                try {
                    ipCameraDevice.cameraSession.startRepeating(surfaces);
                    // Status 3 is written under the device's own monitor, and only after
                    // startRepeating returns without throwing.
                    synchronized (ipCameraDevice) {
                        ipCameraDevice.status = 3;
                    }
                } catch (Exception e) {
                    // A failure is logged and the caller still receives OK.
                    ExceptionLogger.logException(e, MessageBuilder.newBuilder("startPreview error "), "IPCameraDevice");
                }
            }
            returnFuture.complete(new CommonReturn(0, "OK"));
        } else {
            returnFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }
    }

    /**
     * Unlike the values variant, this rejects unconfigured stream params with INVALID_PARAMS and
     * answers ERROR_CAST_SURFACE_ERROR when keepStream is false.
     */
    private void startPreviewWithParams(String deviceId, int cameraId, StreamParam[] params, CompletableFuture returnFuture) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            if (!ipCameraDevice.isStreamConfigured(params)) {
                returnFuture.complete(
                        new CommonReturn(RpcError.INVALID_PARAMS.code, RpcError.INVALID_PARAMS.message));
                return;
            } else {
                if (!ipCameraDevice.keepStream) {
                    VcsLog.error("IPCameraDevice", "startPreview: cast surface not ready");
                    returnFuture.complete(
                            new CommonReturn(IRpcCamera.ERROR_CAST_SURFACE_ERROR.code, IRpcCamera.ERROR_CAST_SURFACE_ERROR.message));
                    return;
                }
                ArrayList surfaces = new ArrayList<Surface>(1);
                surfaces.add(ipCameraDevice.streamConfiguration.surface);
                try {
                    ipCameraDevice.cameraSession.startRepeating(surfaces);
                    synchronized (ipCameraDevice) {
                        ipCameraDevice.status = 3;
                    }
                } catch (Exception e) {
                    // A startRepeating failure is logged and OK is still returned below.
                    ExceptionLogger.logException(e, MessageBuilder.newBuilder("startPreview error "), "IPCameraDevice");
                }
                returnFuture.complete(new CommonReturn(0, "OK"));
            }
        } else {
            returnFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }
    }

    /**
     * The params are not consulted. A stopRepeating failure is logged and the caller still gets
     * OK.
     */
    private void stopPreview(String deviceId, int cameraId, StreamParam[] params, CompletableFuture returnFuture) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.get(new StringPair(deviceId, String.valueOf(cameraId)));
        }
        if (ipCameraDevice != null) {
            try {
                ipCameraDevice.cameraSession.stopRepeating();
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("stopPreview error "), "IPCameraDevice");
            }
            returnFuture.complete(new CommonReturn(0, "OK"));
        } else {
            returnFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
        }

    }

    @Override
    public void openCamera(String deviceId, String droppedCameraId, int remoteCameraId, int cameraId, int prepareFlags, OpenExtra openExtra, CompletableFuture openReturnFuture) {
        if (!isServiceAvailable()) {
            openReturnFuture.complete(new OpenReturn(RpcError.SERVER_NOT_AVAILABLE.code, RpcError.SERVER_NOT_AVAILABLE.message));
            return;
        }
        CameraKitController.getInstance().prepareCamera(deviceId, droppedCameraId, new LocalCameraPrepareCallback() {
            @Override
            public void onPrepare(String preparedDeviceId, String preparedCameraId, int result, CameraUsageConfig config, ILocalCameraPreviewCallback preview) {
                // Result 1 is success; ERROR_NO_ASSOCIATION maps to its own error, and any other
                // result is treated as a permission denial.
                if (result == 1) {
                    Handler handler = LocalCameraHandler.HANDLER;
                    // Drops pending message 2 posts, such as those from closeFuture,
                    // onDisconnected or handleError, so they do not fire after this new open.
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    // The key uses the integer cameraId argument, not remoteCameraId, matching the
                    // key the private openCamera registers.
                    StringPair deviceKey = new StringPair(deviceId, String.valueOf(cameraId));
                    synchronized (IpCameraManager.this) {
                        // A device already open under this key is closed on the handler, and the
                        // new open is queued after that.
                        if (devices.containsKey(deviceKey)) {
                            HandlerUtil.runOrPost(() -> closeDevice(deviceKey), handler);
                        }
                    }
                    openCameraAsync(deviceId, droppedCameraId, cameraId, openReturnFuture);
                } else if (result == IRpcCamera.ERROR_NO_ASSOCIATION.code) {
                    VcsLog.error("IPCameraManager", "openCamera: no association");
                    openReturnFuture.complete(new OpenReturn(IRpcCamera.ERROR_NO_ASSOCIATION.code, IRpcCamera.ERROR_NO_ASSOCIATION.message));
                    notifyLocalCameraError(deviceId, droppedCameraId, IRpcCamera.ERROR_NO_ASSOCIATION.code, IRpcCamera.ERROR_NO_ASSOCIATION.message);
                } else {
                    VcsLog.error("IPCameraManager", "openCamera: no permission");
                    openReturnFuture.complete(new OpenReturn(IRpcCamera.ERROR_PERMISSION_DENIED.code, IRpcCamera.ERROR_PERMISSION_DENIED.message));
                    notifyLocalCameraError(deviceId, droppedCameraId, IRpcCamera.ERROR_PERMISSION_DENIED.code, IRpcCamera.ERROR_PERMISSION_DENIED.message);
                }
            }
        }, prepareFlags, null);
    }

    /**
     * Queues the private openCamera onto LocalCameraHandler.HANDLER through HandlerUtil.runOrPost.
     */
    public void openCameraAsync(String deviceId, String droppedCameraId, int cameraId, final CompletableFuture openReturnFuture) {
        HandlerUtil.runOrPost(() -> openCamera(cameraId, openReturnFuture, deviceId, droppedCameraId), LocalCameraHandler.HANDLER);
    }

    /**
     * Resolves the explicit service intent. Exactly one match is required, and it must be both
     * enabled and exported; only success is remembered.
     */
    public boolean isServiceAvailable() {
        if (serviceAvailable) return true;
        PackageManager packageManager = MiVirtualCameraServiceApp.getAppContext().getPackageManager();
        Intent rpcService = new Intent("com.mi.car.ACTION_IP_CAMERA");
        rpcService.setClassName("com.mi.car.guard.sentry", "com.mi.car.ipcamera.IPCameraService");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(rpcService, PackageManager.GET_META_DATA);
        // Zero matches or more than one match both count as unavailable.
        if (resolveInfos == null || resolveInfos.size() != 1) {
            VcsLog.error("IPCameraManager", "isServiceAvailable: service not found");
            return false;
        }
        ResolveInfo resolveInfo = resolveInfos.get(0);
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (serviceInfo != null && serviceInfo.enabled && serviceInfo.exported) {
            serviceAvailable = true;
            return true;
        }
        VcsLog.warn("IPCameraManager", "service neither enabled nor exported");
        return false;
    }

    /**
     * Posts message 3 to LocalCameraHandler.HANDLER after 2500 ms. It then closes each device,
     * reports status 2 for its peer name and empties the map, all under the monitor. The callers
     * in ServiceLink and binderDied already hold that monitor.
     */
    public void releaseAllDevices() {
        Handler handler = LocalCameraHandler.HANDLER;
        handler.sendMessageDelayed(Message.obtain(handler, 3), 2500);
        synchronized (IpCameraManager.this) {
            devices.forEach((BiConsumer<StringPair, IpCameraDevice>) (key, value) -> {
                value.close();
                notifyLocalCameraStatus(key.first, value.peerName, 2);
            });
            devices.clear();
        }
    }

    @Override
    public void binderDied() {
        VcsLog.error("IPCameraManager", "binder died");
        synchronized (this) {
            releaseAllDevices();
            if (service != null) {
                service.asBinder().unlinkToDeath(this, 0);
                service = null;
            }
            notifyAll();
        }
    }

    @Override
    public void setParameter(String deviceId, int cameraId, int droppedCameraId, String values, CompletableFuture retFut) {
        HandlerUtil.runOrPost(() -> startPreview(deviceId, droppedCameraId, values, retFut), LocalCameraHandler.HANDLER);
    }

    @Override
    public void getParameter(String deviceId, int cameraId, int droppedCameraId, String values, CompletableFuture retFut) {
        HandlerUtil.runOrPost(() -> getParam(deviceId, droppedCameraId, values, retFut), LocalCameraHandler.HANDLER);
    }

    @Override
    public void startPreview(String deviceId, int cameraId, int droppedCameraId, StreamParam[] param, CompletableFuture returnFuture) {
        HandlerUtil.runOrPost(() -> startPreviewWithParams(deviceId, droppedCameraId, param, returnFuture), LocalCameraHandler.HANDLER);
    }

    @Override
    public void stopPreview(String deviceId, int cameraId, int droppedCameraId, StreamParam[] streamParam, CompletableFuture returnFuture) {
        HandlerUtil.runOrPost(() -> stopPreview(deviceId, droppedCameraId, streamParam, returnFuture), LocalCameraHandler.HANDLER);
    }

    @Override
    public void setRenderConfig(String deviceId, int cameraId, int droppedCameraId, int cameraFacing, int sensorOrientation, int displayRotation, int deviceOrientation, CompletableFuture returnFuture) {
        HandlerUtil.runOrPost(() -> setOrientationHints(deviceId, droppedCameraId, cameraFacing, sensorOrientation, displayRotation, deviceOrientation, returnFuture), LocalCameraHandler.HANDLER);
    }

    @Override
    public void startCapture(String deviceId, int cameraId, int droppedCameraId, StreamParam[] streamParam, CompletableFuture returnFuture) {
        HandlerUtil.runOrPost(() -> capture(deviceId, droppedCameraId, streamParam, returnFuture), LocalCameraHandler.HANDLER);
    }

    @Override
    public void configureStreams(String deviceId, int cameraId, int droppedCameraId, StreamParam[] param, ConfigureExtras configureExtra, CompletableFuture returnFuture) {
        HandlerUtil.runOrPost(() -> configure(deviceId, droppedCameraId, configureExtra, param, returnFuture), LocalCameraHandler.HANDLER);
    }

    /**
     * Returns true when a bind was needed, even if another thread started that bind between the
     * two locked sections. The inner check limits bindService to one call while a bind is pending.
     */
    public boolean bindIpCameraService() {
        boolean needBind;
        synchronized (this) {
            needBind = !binding && service == null;
        }
        if (needBind) {
            synchronized (this) {
                if (!binding) {
                    binding = true;
                    Context ctx = MiVirtualCameraServiceApp.getAppContext();
                    Intent bindIntent = new Intent("com.mi.car.ACTION_IP_CAMERA");
                    bindIntent.setClassName("com.mi.car.guard.sentry", "com.mi.car.ipcamera.IPCameraService");
                    // Connection callbacks run on the executor that wraps CallbackHandler.HANDLER,
                    // and BIND_AUTO_CREATE starts the service if it is not running.
                    ctx.bindService(bindIntent, Context.BIND_AUTO_CREATE, HandlerUtil.toExecutor(CallbackHandler.HANDLER),
                            this.new ServiceLink());
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the device under the monitor and closes it outside the monitor; returns false and
     * logs when nothing was open for the pair.
     */
    public boolean closeDevice(StringPair pair) {
        IpCameraDevice ipCameraDevice;
        synchronized (this) {
            ipCameraDevice = (IpCameraDevice) devices.remove(pair);
        }
        if (ipCameraDevice != null) {
            ipCameraDevice.close();
            return true;
        } else {
            VcsLog.error("IPCameraManager", "error!!! closeCamera null device");
            return false;
        }
    }

    /**
     * Builds the key from the ids as given, so droppedCameraId must be the decimal camera id
     * string used in devices.
     */
    public boolean closeCamera4(String deviceId, String droppedCameraId) {
        VcsLog.info("IPCameraManager", "close " + deviceId + "/" + droppedCameraId);
        return closeDevice(new StringPair(deviceId, droppedCameraId));
    }

    @Override
    public void reportDisconnected(String deviceId, CameraDisconnectedArgs cameraDisconnectedArgs, CompletableFuture returnFuture) {
        DisconnectEvent event = new DisconnectEvent(deviceId, cameraDisconnectedArgs.mCameraId, cameraDisconnectedArgs.mErrorCode);
        EventBus.getDefault().post(event);
        returnFuture.complete(new CommonReturn(0, "OK"));
    }

    @Override
    public void openCamera(String deviceId, IRpcCamera.Callback callback) {
        synchronized (this) {
            callbacks.put(deviceId, callback);
        }
    }

    @Override
    public void closeCamera3(String deviceId, int cameraId, int droppedCameraId, CompletableFuture returnFuture, CloseExtra extra) {
        VcsLog.info("IPCameraManager", "close future" + deviceId + "/" + droppedCameraId);
        // The close runs on LocalCameraHandler.HANDLER, and the future is completed there.
        HandlerUtil.runOrPost(() -> closeFuture(deviceId, droppedCameraId, returnFuture), LocalCameraHandler.HANDLER);
    }

    /**
     * A still-pending future for the same key is completed with ERROR_COMMAND_CANCELED before it
     * is replaced, so the earlier caller is not left waiting.
     */
    public void registerPendingFuture(String deviceId, String cameraId, CompletableFuture future) {
        synchronized (this) {
            StringPair sp = new StringPair(deviceId, cameraId);
            CompletableFuture pending = (CompletableFuture) pendingFutures.remove(sp);
            if (pending != null && !pending.isDone()) {
                pending.complete(new OpenReturn(IRpcCamera.ERROR_COMMAND_CANCELED.code, IRpcCamera.ERROR_COMMAND_CANCELED.message));
            }
            pendingFutures.put(sp, future);
        }
    }

    /**
     * The new device replaces the old one in the map at once, and the stale device is closed
     * afterwards on LocalCameraHandler.HANDLER.
     */
    public void registerDevice(IpCameraDevice device) {
        StringPair sp = new StringPair(device.deviceId, device.cameraId);
        synchronized (this) {
            IpCameraDevice stale = (IpCameraDevice) devices.get(sp);
            if (stale != null) {
                HandlerUtil.runOrPost(() -> stale.close(), LocalCameraHandler.HANDLER);
            }
            devices.put(sp, device);
        }
    }

    /**
     * Posts message 2 carrying device_id and camera_id after 2500 ms; a successful prepare in
     * openCamera removes such messages.
     */
    public void scheduleReconnect(String deviceId, int cameraId) {
        Handler handler = LocalCameraHandler.HANDLER;
        Message message = Message.obtain(handler, 2);
        Bundle data = new Bundle();
        data.putString("device_id", deviceId);
        data.putInt("camera_id", cameraId);
        message.setData(data);
        handler.sendMessageDelayed(message, 2500);
    }

    /**
     * Needs a working RPC channel for the device and an RPC callback on its IpCameraDevice;
     * otherwise nothing is sent. The callback runs on the CBK_FIRE_THREAD handler, and its
     * exceptions are logged rather than propagated.
     */
    public void sendCallback(String deviceId, String cameraId, int code) {
        if (RpcCameraService.get().getWorkingChannelId(deviceId) == null) {
            VcsLog.error("IPCameraManager", "error sending callback without channel");
            return;
        }
        IpCameraDevice device = null;
        synchronized (this) {
            device = (IpCameraDevice)devices.get(new StringPair(deviceId, cameraId));
        }
        if (device != null) {
            IRpcCamera.Callback rpcCallback = device.rpcCallback;
            if(rpcCallback != null) {
                HandlerUtil.runOrPost(() -> {
                    VcsLog.debug("IPCameraManager", "onCallback");
                    try{
                        rpcCallback.onCallback(code);
                    }catch(Exception e){
                        ExceptionLogger.logException(e, MessageBuilder.newBuilder("error while sending callback "), "IPCameraManager");
                    }
                }, (Handler)RpcCommandSchedulers.CBK_FIRE_THREAD.get());
            }
        }
    }
    /**
     * One instance is created per open request. It carries the ids and camera info needed to build
     * the IpCameraDevice and to find the pending future keyed by (deviceId, cameraId).
     */
    public final class DeviceCallback extends VirtualCameraDeviceCallback.CallbackStub {
        public final String deviceId;
        public final String droppedCameraId;
        /**
         * This is the decimal form of an integer camera id, so the Integer.parseInt calls below
         * succeed.
         */
        public final String cameraId;
        public final CameraMetaInfo ipCamera;

        public DeviceCallback(String deviceId, String droppedCameraId, String cameraId, CameraMetaInfo ipCamera) {
            this.deviceId = deviceId;
            this.droppedCameraId = droppedCameraId;
            this.cameraId = cameraId;
            this.ipCamera = ipCamera;
        }

        @Override
        public void onConnect(VirtualCameraDevice device) {
            VcsLog.info("IPCameraManager", "ip camera onConnect " + device);
            // The device is built on LocalCameraHandler.HANDLER, given the stored RPC callback and
            // registered; only then is the pending future completed with OK, so a caller that sees
            // OK finds the device in the map.
            HandlerUtil.runOrPost(() -> {
                IpCameraDevice ipCameraDevice = new IpCameraDevice(deviceId, droppedCameraId, cameraId, ipCamera, device);
                IpCameraManager manager = IpCameraManager.getInstance();
                IRpcCamera.Callback callback;
                synchronized (manager) {
                    callback = (IRpcCamera.Callback) manager.callbacks.remove(deviceId);
                }
                ipCameraDevice.rpcCallback = callback;
                registerDevice(ipCameraDevice);
                synchronized (IpCameraManager.this) {
                    VcsLog.debug("IPCameraManager", "ip service connected");
                    CompletableFuture future = (CompletableFuture) pendingFutures
                            .remove(new StringPair(deviceId, cameraId));
                    if (future != null && !future.isDone()) {
                        future.complete(new OpenReturn(0, "OK"));
                    }
                }
                // Status 0 is reported for the dropped camera id, followed by the privacy
                // notification and RpcCameraContext.tryBind.
                notifyLocalCameraStatus(deviceId, droppedCameraId, 0);
                BaseCameraManager.notifyTerminalPrivacy(deviceId, true, Uri.parse("content://com.mi.car.permissions.acrossterminal"));
                RpcCameraContext.get().tryBind(deviceId);
            }, LocalCameraHandler.HANDLER);
        }

        @Override
        public void onDisconnect(VirtualCameraDevice device) {
            VcsLog.info("IPCameraManager", "onDisconnected " + device);
            HandlerUtil.runOrPost(() -> onDisconnected(device), LocalCameraHandler.HANDLER);
        }

        /**
         * The privacy notification is cleared for every disconnect. The device is closed and
         * removed only when its session's device info matches that of the disconnected device.
         */
        private void onDisconnected(VirtualCameraDevice device) {
            IpCameraDevice ipCameraDevice = getDevice(IpCameraManager.this, deviceId, cameraId);
            VcsLog.info("IPCameraManager", "onDisconnected-getDevice:" + ipCameraDevice);
            try {
                BaseCameraManager.notifyTerminalPrivacy(deviceId, false, Uri.parse("content://com.mi.car.permissions.acrossterminal"));
                if (ipCameraDevice != null) {
                    String identifier = "";
                    try {
                        identifier = ipCameraDevice.cameraSession.getDeviceInfo();
                    } catch (RemoteException e) {
                        VcsLog.errorWithThrowable("IPCameraDevice", "getIdentifier", e);
                    }
                    // Only react when the disconnected camera is the one in use
                    if (identifier.equals(device.getDeviceInfo())) {
                        VcsLog.info("IPCameraManager", "onDisconnected working camera " + ipCameraDevice.cameraId);
                        ipCameraDevice.close();
                        StringPair key = new StringPair(deviceId, cameraId);
                        synchronized (IpCameraManager.this) {
                            if (devices.containsKey(key)) {
                                devices.remove(key);
                            }
                        }
                        // The removal is followed by a delayed message 2 and status 1 for the
                        // dropped camera id.
                        scheduleReconnect(deviceId, Integer.parseInt(cameraId));
                        notifyLocalCameraStatus(deviceId, droppedCameraId, 1);
                    }
                }
            } catch (RemoteException e) {
                VcsLog.errorWithThrowable("IPCameraManager", "onDisconnected", e);
            }

        }

        @Override
        public void onError(VirtualCameraDevice device, int errorCode) {
            VcsLog.error("IPCameraManager", "ip camera callback onError " + device + "/" + errorCode);
            HandlerUtil.runOrPost(() -> handleError(errorCode, device), LocalCameraHandler.HANDLER);
        }

        /**
         * An error that arrives while an open is pending completes that future and returns, since
         * no device exists yet. Code -1002 maps to ERROR_PRIVACY_OPENED, -1003 to
         * ERROR_IN_ULTIMATE_POWER_SAVING_MODE, and anything else to ERROR_CAMERA_ERROR.
         */
        private void handleError(int errorCode, VirtualCameraDevice device) {
            synchronized (IpCameraManager.this) {
                CompletableFuture future = (CompletableFuture) pendingFutures
                        .remove(new StringPair(deviceId, cameraId));
                if (future != null && !future.isDone()) {
                    if (errorCode == -1002) {
                        future.complete(new OpenReturn(IRpcCamera.ERROR_PRIVACY_OPENED.code, IRpcCamera.ERROR_PRIVACY_OPENED.message));
                    } else if (errorCode == -1003) {
                        future.complete(new OpenReturn(IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE.code, IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE.message));
                    } else {
                        future.complete(new OpenReturn(IRpcCamera.ERROR_CAMERA_ERROR.code, IRpcCamera.ERROR_CAMERA_ERROR.message));
                    }
                    return;
                }
            }
            // With no pending open, the error concerns an already connected device, if one is
            // registered.
            IpCameraDevice ipCameraDevice = getDevice(IpCameraManager.this, deviceId, cameraId);
            VcsLog.info("IPCameraManager", "onError-getDevice:" + ipCameraDevice);
            try {
                if (ipCameraDevice != null) {
                    String identifier = "";
                    try {
                        identifier = ipCameraDevice.cameraSession.getDeviceInfo();
                    } catch (RemoteException e) {
                        VcsLog.errorWithThrowable("IPCameraDevice", "getIdentifier", e);
                    }
                    // The error is acted on only when it comes from the camera in use. The special
                    // codes are reported, the device is closed, message 2 is posted, and
                    // ERROR_CAMERA_ERROR goes out through notifyLocalCameraError.
                    if (identifier.equals(device.getDeviceInfo())) {
                        handleCameraError(errorCode);
                        closeCamera4(deviceId, cameraId);
                        scheduleReconnect(deviceId, Integer.parseInt(cameraId));
                        notifyLocalCameraError(deviceId, droppedCameraId, IRpcCamera.ERROR_CAMERA_ERROR.code, IRpcCamera.ERROR_CAMERA_ERROR.message);
                    }
                }
            } catch (RemoteException e) {
                VcsLog.errorWithThrowable("IPCameraManager", "onError", e);
            }
        }

        /**
         * Codes -7 and -8 are reported both as a disconnect and through sendCallback, carrying the
         * privacy-opened and power-saving codes respectively; other codes are only logged.
         */
        public void handleCameraError(int errCode) {
            if (errCode == -7) {
                BaseCameraManager.notifyDisconnected(deviceId,
                        new CameraDisconnectedArgs(Integer.parseInt(cameraId),
                                IRpcCamera.ERROR_PRIVACY_OPENED.code));
                sendCallback(deviceId, cameraId, IRpcCamera.ERROR_PRIVACY_OPENED.code);
            } else if (errCode == -8) {
                BaseCameraManager.notifyDisconnected(deviceId,
                        new CameraDisconnectedArgs(Integer.parseInt(cameraId),
                                IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE.code));
                sendCallback(deviceId, cameraId, IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE.code);
            } else {
                VcsLog.debug("IPCameraManager", "no special handle, ignore it.");
            }
        }
    }
    @Override
    public VersionResult querySupportedVersions() {
        VersionResult versionResult = new VersionResult();
        versionResult.supportedVersions = IRpcCamera.SUPPORTED_VERSIONS;
        return versionResult;
    }

    @Override
    public void onCameraClosed(String deviceId) {
        HandlerUtil.runOrPost(() -> removeDevicesFor(deviceId), LocalCameraHandler.HANDLER);
    }

    @Override
    public void onCameraStatusChanged(String deviceId, int cameraStatus) {
        if (RpcCameraService.get().getWorkingChannelId(deviceId) == null) {
            VcsLog.error("IPCameraManager", "error sending callback without channel");
            return;
        }
        IpCameraDevice device = null;
        synchronized (this) {
            for (Iterator iterator = devices.values().iterator(); iterator.hasNext(); ) {
                IpCameraDevice ipCameraDevice = (IpCameraDevice) iterator.next();
                if (deviceId.equals(ipCameraDevice.deviceId)) {
                    device = ipCameraDevice;
                    break;
                }
            }
        }
        if (device != null) {
            IRpcCamera.Callback rpcCallback = device.rpcCallback;
            if(rpcCallback != null) {
                HandlerUtil.runOrPost(() -> {
                    VcsLog.debug("IPCameraManager", "onCallback");
                    try{
                        rpcCallback.onCallback(cameraStatus);
                    }catch(Exception e){
                        ExceptionLogger.logException(e, MessageBuilder.newBuilder("error while sending callback "), "IPCameraManager");
                    }
                }, (Handler)RpcCommandSchedulers.CBK_FIRE_THREAD.get());
            }
        }
    }
}
