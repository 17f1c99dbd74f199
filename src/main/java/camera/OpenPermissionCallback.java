/*
 * Carries a camera open forward once the system camera permission has been answered. On grant, it
 * first closes devices held by the manager it reaches through the prepare callback. It keeps the
 * device map intact except for one old device, which it closes when a switch targets the opposite
 * lens on the same device. It then builds a CameraSession that picks the local camera, passes it
 * with the pending future to LocalCameraManager.connectCamera, starts either the server activity
 * or a foreground service, and schedules preCreateDataChannel. The static CameraSession fields
 * hold the last opened camera between calls and are read and cleared here.
 */
package camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import app.channel.ChannelHelper;
import app.channel.ChannelManager;
import app.channel.P2pLockListener;
import app.channel.PreCreateLockListener;
import app.channel.ResourceReleaseListener;
import app.camera2.CameraSession;
import app.camera2.SettingsSnapshot;
import app.camera2.StringPair;
import app.p2p.P2pConfig;
import app.p2p.P2pLock;
import app.p2p.P2pResource;
import app.startup.DisplayUtils;

import com.xiaomi.dist.camera.kit.CameraUsageConfig;
import com.xiaomi.dist.camera.kit.ILocalCameraPreviewCallback;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.VirtualForegroundService;
import com.xiaomi.vtcamera.activities.CameraPermissionActivity;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenReturn;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import transport.Channel2;

import java.util.concurrent.CompletableFuture;

public final class OpenPermissionCallback implements CameraPermissionActivity.PermissionCallback {
    /**
     * Modes of 2000 or more take the switching and default-camera paths below; lower modes open
     * the lens given by lensIndex.
     */
    public final int openMode;
    public final OpenExtra openExtra;
    public final int lensIndex;
    public final String deviceId;
    public final CameraUsageConfig usageConfig;
    public final String requestId;
    /**
     * Completed by connectCamera on grant, or with the permission error on denial.
     */
    public final CompletableFuture future;
    public final ILocalCameraPreviewCallback previewCallback;
    public final OpenPrepareCallback prepareCallback;

    public OpenPermissionCallback(OpenPrepareCallback openPrepareCallback, int i, OpenExtra openExtra, int i2, String str,
                           CameraUsageConfig cameraUsageConfig, String str2, CompletableFuture completableFuture, ILocalCameraPreviewCallback iLocalCameraPreviewCallback) {
        this.prepareCallback = openPrepareCallback;
        this.openMode = i;
        this.openExtra = openExtra;
        this.lensIndex = i2;
        this.deviceId = str;
        this.usageConfig = cameraUsageConfig;
        this.requestId = str2;
        this.future = completableFuture;
        this.previewCallback = iLocalCameraPreviewCallback;
    }

    @Override
    public final void onSystemCameraGranted() {
        // For modes of 2000 or more, switching keeps only the old session's device to close. Lower
        // modes always clear switching and close every device.
        if (this.openMode >= 2000) {
            OpenExtra openExtra2 = this.openExtra;
            if (openExtra2 != null && openExtra2.isSwitchingCamera) {
                boolean z = this.lensIndex == 1;
                StringPair stringPair;
                if (CameraSession.instance != null) {
                    VcsLog.info("LocalCameraManager", "open last cameraId " + CameraSession.instance.second);
                    // The old key is reused only for the same device when the requested lens and
                    // the last camera are on opposite sides. For example, lensIndex 1 with last
                    // camera id "0" matches, and lensIndex 0 with last id "1" matches. Lens 1 with
                    // last id "1" does not match.
                    if (z == !"1".equals(CameraSession.instance.second) && this.deviceId.equals(CameraSession.instance.first)) {
                        stringPair = CameraSession.instance;
                    } else {
                        stringPair = null;
                    }
                } else {
                    stringPair = null;
                }
                VcsLog.info("LocalCameraManager", "open switching camera true, composing " + this.openExtra.isComposing + ", oldKey " + stringPair);
                if (stringPair != null) {
                    boolean z2 = !this.openExtra.isComposing;
                    LocalCameraManager localCameraManager = this.prepareCallback.manager;
                    // Removing the key before closing means the closed device is no longer found
                    // in the map. A missing entry only logs a warning.
                    CameraDevice2 remove = (CameraDevice2) localCameraManager.devices.remove(stringPair);
                    if (remove != null) {
                        remove.closeDevice(false, true, z2);
                    } else {
                        VcsLog.warn("LocalCameraManager", "closeCamera null device");
                    }
                } else {
                    VcsLog.info("LocalCameraManager", "set switching camera false for no old camera and reset last");
                    // Clearing the statics and the shared isSwitchingCamera flag here makes the
                    // camera choice further down fall to the default back camera instead of the
                    // switching branch.
                    CameraSession.instance = null;
                    CameraSession.activeLens = -1;
                    CameraSession.activeCameraId = null;
                    this.openExtra.isSwitchingCamera = false;
                    this.prepareCallback.manager.closeAllDevices();
                }
            } else {
                VcsLog.info("LocalCameraManager", "openCamera extra " + this.openExtra);
                this.prepareCallback.manager.closeAllDevices();
            }
        } else {
            VcsLog.info("LocalCameraManager", "force set switching camera false");
            // Clearing the flag makes the session built below record remoteSwitching as false for
            // these modes.
            OpenExtra openExtra2 = this.openExtra;
            if (openExtra2 != null) {
                openExtra2.isSwitchingCamera = false;
            }
            this.prepareCallback.manager.closeAllDevices();
        }
        SettingsSnapshot settingsSnapshot = new SettingsSnapshot();
        // Without a usage config, the snapshot keeps the values its constructor gave it.
        if (this.usageConfig != null) {
            VcsLog.debug("LocalCameraManager", "openCamera: preferred fps: " + this.usageConfig
                    .getFrameRate() + ", quality: " + this.usageConfig.getPreviewQualityLevel());
            settingsSnapshot.mode = this.usageConfig.getPreviewQualityLevel();
            settingsSnapshot.zoom = this.usageConfig.getFrameRate();
            settingsSnapshot.quality = this.usageConfig.getPictureQualityLevel();
            settingsSnapshot.flash = this.usageConfig.getBitrate();
        }
        String deviceId = this.deviceId;
        int openMode = this.openMode;
        String requestId = this.requestId;
        int lensIndex = this.lensIndex;
        final OpenExtra openExtra = this.openExtra;
        CameraSession cameraSession = new CameraSession();
        cameraSession.remoteCameraId = String.valueOf(lensIndex);
        // Lens index 1 gives lensFacing 0, and any other index gives 1.
        cameraSession.lensFacing = lensIndex == 1 ? 0 : 1;
        cameraSession.deviceId = deviceId;
        cameraSession.requestId = requestId;
        cameraSession.settings = settingsSnapshot;
        if (openExtra != null) {
            cameraSession.remoteComposing = openExtra.isComposing;
            cameraSession.remoteSwitching = openExtra.isSwitchingCamera;
        }
        // Checks run in priority order: a folded display or a glasses device always opens camera
        // "0". After those come the specified lens for low modes, then the default back camera
        // when not switching, and last the switching rules.
        if (DisplayUtils.isFolded()) {
            cameraSession.cameraId = "0";
            VcsLog.debug("LocalCameraManager", "openCamera: flip externalScreen open back camera");
            cameraSession.facingType = 1;
        } else if (UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            cameraSession.cameraId = "0";
            VcsLog.debug("LocalCameraManager", "openCamera: glasses devices open back camera");
            cameraSession.facingType = 1;
        } else if (openMode < 2000) {
            VcsLog.info("LocalCameraManager", "open specify camera");
            cameraSession.cameraId = CameraSession.toFacingString(cameraSession.lensFacing);
            cameraSession.facingType = cameraSession.lensFacing;
        } else if (openExtra == null || !openExtra.isSwitchingCamera) {
            VcsLog.info("LocalCameraManager", "open default back camera");
            cameraSession.cameraId = "0";
            cameraSession.facingType = 1;
        } else {
            // All three static fields must be set to trust the previous camera. Otherwise the
            // requested lens is opened as if no switch happened.
            if (CameraSession.instance == null || CameraSession.activeCameraId == null || CameraSession.activeLens == -1) {
                VcsLog.info("LocalCameraManager", "switch specify camera for no valid old camera");
                cameraSession.cameraId = CameraSession.toFacingString(cameraSession.lensFacing);
                cameraSession.facingType = cameraSession.lensFacing;
            } else if (openExtra.isComposing) {
                VcsLog.info("LocalCameraManager", "reopen old camera, switching camera");
                cameraSession.cameraId = CameraSession.activeCameraId;
                // Camera id "1" maps to facingType 0, and any other id maps to 1.
                cameraSession.facingType = !cameraSession.cameraId.equals("1") ? 1 : 0;
            } else {
                VcsLog.info("LocalCameraManager", "switching camera");
                // The active lens is toggled, so activeLens 0 gives toFacingString(1) and
                // activeLens 1 gives toFacingString(0).
                cameraSession.cameraId = CameraSession.toFacingString((CameraSession.activeLens + 1) % 2);
                cameraSession.facingType = !cameraSession.cameraId.equals("1") ? 1 : 0;
            }
        }
        // ownerTag is a fresh counter value and openTime is boot-relative time. Both are set
        // before connectCamera receives the session, and both are sent to the server activity as
        // camera_token and time_token.
        cameraSession.ownerTag = String.valueOf(LocalCameraManager.requestCounter.addAndGet(1));
        cameraSession.openTime = SystemClock.elapsedRealtime();
        LocalCameraManager.connectCamera(this.prepareCallback.manager, cameraSession, this.future);
        String serverDeviceId = this.deviceId;
        int i = this.lensIndex;
        // Integer.valueOf throws NumberFormatException unless cameraId is a decimal string.
        int parseInt = Integer.valueOf(cameraSession.cameraId);
        int i2 = cameraSession.facingType;
        String cameraToken = cameraSession.ownerTag;
        long timeToken = cameraSession.openTime;
        ILocalCameraPreviewCallback iLocalCameraPreviewCallback = this.previewCallback;
        // With preview support the server activity is launched with the open details. Otherwise
        // only the foreground service is started.
        if (LocalCameraManager.isPreviewSupported()) {
            VcsLog.debug("LocalCameraManager", "startServerActivity: " +
                    "deviceId = " + serverDeviceId + "," +
                    "cameraId = " + i);
            Intent intent = new Intent();
            int i3 = 0;
            // Lens indices of 1 or below pass through unchanged, and anything above 1 becomes 0.
            // For example, 2 becomes 0 and 1 stays 1.
            if (i <= 1) {
                i3 = i;
            }
            intent.addFlags(335544320);
            intent.setAction("com.xiaomi.vtcamera.OPEN_CAMERA_SERVER");
            intent.setClassName(MiVirtualCameraServiceApp.getAppContext().getPackageName(), "com.xiaomi.vtcamera.activities.CameraServerActivity");
            intent.putExtra("device_id", serverDeviceId);
            intent.putExtra("camera_id", i3);
            intent.putExtra("operating_camera_id", parseInt);
            intent.putExtra("operating_camera_facing", i2);
            intent.putExtra("camera_token", cameraToken);
            intent.putExtra("time_token", timeToken);
            // getExtras returns a copy, which is non-null here because extras were already put.
            // The binder is added to that copy and merged back, since Intent has no direct binder
            // extra.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.putBinder("preview_callback", iLocalCameraPreviewCallback.asBinder());
                intent.putExtras(extras);
            }
            MiVirtualCameraServiceApp.getAppContext().startActivity(intent);
        } else {
            Context appContext = MiVirtualCameraServiceApp.getAppContext();
            appContext.startService(new Intent(appContext, VirtualForegroundService.class));
        }
        // The data channel is prepared on the callback handler only after the camera connect and
        // the launch have been issued.
        HandlerUtil.runOrPost(() -> preCreateDataChannel(this.deviceId), CallbackHandler.HANDLER);
    }

    @Override
    public final void onSystemCameraDenied() {
        VcsLog.error("LocalCameraManager", "openCamera: no system camera permission");
        RpcError rpcError = IRpcCamera.ERROR_SYSTEM_CAMERA_PERMISSION_DENIED;
        // The caller's future is completed before the local error is broadcast, so the open
        // request ends even if nobody listens for the error.
        this.future.complete(new OpenReturn(rpcError.code, rpcError.message));
        BaseCameraManager.notifyLocalCameraError(this.deviceId, this.requestId, rpcError.code, rpcError.message);
    }

    // Prepares the camera data channel, either through the P2P lock or by acquiring a P2P resource.
    public static void preCreateDataChannel(String deviceId) {
        VcsLog.info("ChannelHelper", "preCreateDataChannel " + deviceId);
        // Two strategies are used: one goes through the P2P lock and reuses an existing channel,
        // and the other asks the P2P resource manager with a request string.
        if (P2pConfig.usesP2pLock) {
            Channel2 channel = ChannelManager.getInstance().getChannelForUse(deviceId, "cameraP2P");
            VcsLog.info("ChannelHelper", "preCreateDataChannelP2PLock");
            // If a channel for this device is already usable, nothing is created. A device with
            // neither WLAN nor P2P support also gets nothing.
            if (channel == null) {
                if (ChannelHelper.hasWlanDevice(deviceId)) {
                    VcsLog.debug("ChannelHelper", "use wlan default");
                    ChannelHelper.preCreateChannel(deviceId, 128);
                } else if (ChannelHelper.supportsP2p(deviceId)) {
                    VcsLog.debug("ChannelHelper", "server support p2p");
                    int lockState = P2pLock.getInstance().getLockState();
                    // State -1 means no lock support and creates with 32. State 1 creates with 32
                    // and state 3 with 128. States 0 and 2 wait for the lock through a listener.
                    if (lockState != -1) {
                        if (lockState == 0 || lockState == 2) {
                            VcsLog.info("ChannelHelper", "wait acquire lock");
                            P2pLockListener listener = new P2pLockListener(deviceId);
                            P2pLock.getInstance().addLockCallback(listener);
                            // A nonzero result from requestLock counts as failure, and the
                            // listener is removed so it cannot fire later for this device.
                            if (P2pLock.getInstance().lockDelegate.requestLock() != 0) {
                                VcsLog.error("ChannelHelper", "error!!! get lock failed");
                                P2pLock.getInstance().removeLockCallback(listener);
                            }
                        } else if (lockState == 1) {
                            VcsLog.info("ChannelHelper", "has locked");
                            ChannelHelper.preCreateChannel(deviceId, 32);
                        } else if (lockState == 3) {
                            VcsLog.info("ChannelHelper", "has shared lock");
                            ChannelHelper.preCreateChannel(deviceId, 128);
                        } else {
                            // Any state other than -1, 0, 1, 2 or 3 aborts with an exception.
                            throw new RuntimeException("error lock status");
                        }
                    } else {
                        VcsLog.info("ChannelHelper", "not support p2p lock");
                        ChannelHelper.preCreateChannel(deviceId, 32);
                    }
                }
            }
        } else {
            // WLAN support is preferred over P2P. A device with neither still acquires a resource,
            // using the "res:none" request.
            String requestStr;
            if (ChannelHelper.hasWlanDevice(deviceId)) {
                VcsLog.info("ChannelHelper", "preCreateDataChannelP2PResource wifi only");
                requestStr = "res:channel_wlan_only";
            } else if (ChannelHelper.supportsP2p(deviceId)) {
                VcsLog.info("ChannelHelper", "preCreateDataChannelP2PResource p2p only");
                requestStr = "res:channel_p2p_only";
            } else {
                VcsLog.info("ChannelHelper", "preCreateDataChannelP2PResource default");
                requestStr = "res:none";
            }
            P2pResource.getInstance().acquireResource(deviceId, "cameraP2P", requestStr, new ResourceReleaseListener(), new PreCreateLockListener(deviceId));
        }
    }
}
