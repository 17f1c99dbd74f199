/*
 * Connects one local virtual-camera client to a camera on a remote device or a USB camera. A
 * hierarchical state machine drives the work: standby, associating, associated, opening, opened,
 * configuring, configured, then preview or stopped, with a recoverable state for retrying a lost
 * wired link. Client requests, remote-manager calls, event-bus events and asynchronous camera
 * results all become messages on the machine's handler, so connection and size fields change as
 * those messages are processed. Remote frames land in a SurfaceTexture owned by a GLRenderEngine
 * that draws into the client's surfaces, while JPEG captures arrive over a file channel and are
 * written into capture surfaces queued by takePicture. Per-session status goes back through the
 * remote controller's state callback and is tracked in sessionStateMap (-1 opening, 0 connected, 1
 * disconnected, 2 error); start() must run before any messages, and stop() ends with onQuitting
 * releasing everything.
 */
package com.xiaomi.vtcamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import androidx.annotation.Keep;

import camera.CameraInfo;

import app.cast.CastUtils;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import com.xiaomi.camera.companion.util.SurfaceUtils;
import com.xiaomi.dist.camera.kit.CameraConfigInfo;
import com.xiaomi.dist.camera.kit.IRemoteCameraController;
import com.xiaomi.dist.camera.kit.IRemoteCameraManager;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.vtcamera.cloud.RulesConfig;
import com.xiaomi.vtcamera.rpc.CameraKitController;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraContext;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.usbcamera.UsbCameraManager;
import com.xiaomi.vtcamera.utils.ContextUtils;
import com.xiaomi.vtcamera.utils.DeviceStateListener;
import com.xiaomi.vtcamera.utils.OneTrackHelper2;
import com.xiaomi.vtcamera.utils.RecyclableMessage;
import com.xiaomi.vtcamera.utils.State;
import com.xiaomi.vtcamera.utils.StateMachine;
import com.xiaomi.vtcamera.utils.VcsLog;

import dist.DistCamera;

import events.CastDisconnectedEvent;
import events.CastErrorEvent;
import events.ChannelCreateFailedEvent;
import events.ChannelReleasedEvent;
import events.DisconnectEvent;
import events.UsbCameraErrorEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.CameraResultCallback;
import camera.DistCameraApi;

import render.GLRenderEngine;

import app.startup.MultiDisplayConfig;

import transport.Channel2;

import usb.camera.UsbCamera;

/**
 * Controller for remote devices
 *
 * The virtual camera controller prepare and maintain connection to remote cameras.
 */
public final class VirtualCameraController extends StateMachine {

    /**
     * Message passed from client to the controller
     */
    private static final int BASE_MESSAGE                                   = 0xC000;
    /**
     * Client request codes; every state's processMessage switches on these, and getWhatToString
     * turns them into the readable names used in logs and in the unknown-message exception thrown
     * by standby.
     */
    private static final int MSG_START                                      = BASE_MESSAGE + 0x0000;
    private static final int MSG_OPEN                                       = BASE_MESSAGE + 0x0001;
    private static final int MSG_CONFIGURE_STREAMS                          = BASE_MESSAGE + 0x0002;
    private static final int MSG_SEND_CAMERA_CMD                            = BASE_MESSAGE + 0x0003;
    private static final int MSG_SET_ORIENTATION_HINT                       = BASE_MESSAGE + 0x0004;
    private static final int MSG_GET_PARAMETERS                             = BASE_MESSAGE + 0x0005;
    private static final int MSG_SET_PARAMETERS                             = BASE_MESSAGE + 0x0006;
    private static final int MSG_START_STREAMING                             = BASE_MESSAGE + 0x0007;
    private static final int MSG_STOP_STREAMING                              = BASE_MESSAGE + 0x0008;
    private static final int MSG_AUTO_FOCUS                                 = BASE_MESSAGE + 0x0009;
    private static final int MSG_CANCEL_AUTO_FOCUS                          = BASE_MESSAGE + 0x000a;
    private static final int MSG_TAKE_PICTURE                               = BASE_MESSAGE + 0x000b;
    private static final int MSG_CLOSE                                      = BASE_MESSAGE + 0x000c;
    private static final int MSG_REOPEN_CAMERA                              = BASE_MESSAGE + 0x000d;

    /**
     * Message passed between internal states
     */
    private static final int BASE_EVENT                                     = 0xE000;
    /**
     * Internal event codes posted from callbacks, listeners and event-bus handlers back into the
     * machine, so all reactions to asynchronous results run in message order on the machine's
     * handler.
     */
    private static final int EVT_ASSOCIATION_SUCCESS                        = BASE_EVENT + 0x0000;
    private static final int EVT_ASSOCIATION_FAILURE                        = BASE_EVENT + 0x0001;
    private static final int EVT_OPEN_SUCCESS                               = BASE_EVENT + 0x0002;
    private static final int EVT_OPEN_FAILURE                               = BASE_EVENT + 0x0003;
    private static final int EVT_CONFIGURE_SUCCESS                          = BASE_EVENT + 0x0004;
    private static final int EVT_CONFIGURE_FAILURE                          = BASE_EVENT + 0x0005;
    private static final int EVT_CLOSE_SUCCESS                              = BASE_EVENT + 0x0006;
    private static final int EVT_CLOSE_FAILURE                              = BASE_EVENT + 0x0007;
    private static final int EVT_STOPPED                                    = BASE_EVENT + 0x0008;
    private static final int EVT_STOPPED_FAILURE                            = BASE_EVENT + 0x0009;
    private static final int EVT_STARTED                                    = BASE_EVENT + 0x000a;
    private static final int EVT_STARTED_FAILURE                            = BASE_EVENT + 0x000b;
    private static final int EVT_STREAMING_STARTED                          = BASE_EVENT + 0x000c;
    private static final int EVT_CAPTURE_STARTED                            = BASE_EVENT + 0x000d;
    private static final int EVT_CHANGE_STREAM_TO_NATIVE                    = BASE_EVENT + 0x000e;
    private static final int EVT_DEVICE_ORIENTATION_CHANGED                 = BASE_EVENT + 0x000f;
    private static final int EVT_DEVICE_CHANGED                             = BASE_EVENT + 0x0010;
    private static final int EVT_WIRED_CONNECTION_LOST                      = BASE_EVENT + 0x0011;

    /**
     * State definitions
     */
    public State standbyState;
    public State recoverableState;
    public State associatingState;
    public State associatedState;
    public State openingState;
    public State openedState;
    public State configuringState;
    public State configuredState;
    public State previewState;
    public State stoppedState;

    /**
     * Holds the result of ContextUtils.toApplicationContext applied to the constructor argument,
     * and is what sensors, the fold listener and UsbCameraManager are given.
     */
    public final Context context;
    public final OrientationManager orientationSensor;
    public final OrientationListener orientationSensorListener;
    /**
     * The client this controller serves: it supplies package, activity, camera id, facing,
     * orientation and requested output streams, and receives notifyCallback events; closeCamera
     * casts it to VirtualCameraService.Client, so it must be that subtype by then.
     */
    public final VirtualCameraClientBase cameraInfo;

    /**
     * The token assigned to this controller; remote open requests carrying another token are ignored
     */
    public final String sessionToken;

    /**
     * "VCC1@" plus this instance's hash code, so log lines from several controllers alive at once
     * can be told apart.
     */
    public final String tag;

    /**
     * Some of the camera info
     */
    public final int cameraFacing;
    /**
     * Facing and orientation are copied once at construction; setOrientationHints mirrors the
     * render rotation when facing is 1, and startPreview offsets rotation by -cameraOrientation
     * for facing 0 or 1.
     */
    public final int cameraOrientation;

    /**
     * Remote device (hardware) info
     */
    public IRemoteCameraController remoteCameraController;
    /**
     * Set by MSG_OPEN in the associated state and cleared by resetStreamState; almost every event
     * handler compares an incoming device id against it, so events for any other device, or
     * arriving after a reset, are ignored.
     */
    public String remoteDeviceId;
    /**
     * Kept when resetStreamState clears remoteDeviceId, so consumeErrorCode can still match a
     * disconnect event for a device that has already been handed back to the native stream.
     */
    public String lastRemoteDeviceId;
    /**
     * Either the client's own camera id, the USB camera id from UsbCameraManager, or
     * "<unavailable>" when a wired camera was requested but none was found.
     */
    public String remoteCameraId;

    /**
     * Comes from renderEngine.surfaceTexture in configureStreams and is released together with the
     * engine in releaseRenderEngine; the remote camera's cast surface wraps it.
     */
    public SurfaceTexture streamingTexture;
    /**
     * Last configured sizes. configureStreams compares new sizes against them to decide whether
     * the remote needs reconfiguring, startPreview requires the preview size to match, and
     * takePicture only accepts a JPEG stream of the picture size; resetStreamState zeroes them
     * all.
     */
    public int previewWidth, previewHeight, pictureWidth, pictureHeight;
    /**
     * Owned by this controller: created by configureStreams when the preview size changes and
     * released by releaseRenderEngine, which closeCamera also calls.
     */
    public GLRenderEngine renderEngine;
    public ImageReader imageReader;
    /**
     * Written on the machine thread but read from frameListener on the GL handler and from
     * event-bus handlers on the main thread, so many readers copy it into a local before checking
     * and using it.
     */
    public volatile DistCameraApi distCamera;
    /**
     * Incremented by each reopen attempt in StateRecoverable.reopenCamera and set back to 0 only
     * when the first frame arrives in the configured state, so retries count consecutive failed
     * recoveries.
     */
    public int reopenRetryCount = 0;
    /**
     * These three are set from the hardware info in MSG_OPEN; they choose the stream size in
     * getRecommendedStreamSize and the scaling type in getRecommendedScalingType.
     */
    public boolean isUsbCamera = false;
    public boolean isGlasses = false;
    public int deviceType = 0;
    /**
     * Registered for the "cameraFile" channel in the constructor, and also attached as the channel
     * listener of each USB camera created in openCameraV2; takePicture feeds its pending-surface
     * queue.
     */
    public final FileChannelReceiver fileChannelReceiver = new FileChannelReceiver();

    /**
     * Whether the controller is in quit state
     */
    public volatile boolean quitting = false;

    /**
     * Posts EVT_CHANGE_STREAM_TO_NATIVE when the device folds in multi-display mode; enabled in
     * start() and disabled in onQuitting.
     */
    public final DeviceStateListener foldStateListener;
    /**
     * Shutter click is loaded in the constructor and released in onQuitting; preview and stopped
     * play it on EVT_CAPTURE_STARTED, and stopped plays the focus sound on MSG_AUTO_FOCUS.
     */
    public final MediaActionSound shutterSound;

    /**
     * Per-session status keyed by session id: MSG_OPEN stores -1, notifyRemoteCameraStatus stores
     * 0 or 1, notifyRemoteCameraError stores 2. Close callbacks and changeStreamToNative read it
     * so a session is not reported twice or reported disconnected after an error; start() clears
     * it.
     */
    public final CameraKitController.SynchronizedIntMap sessionStateMap = new CameraKitController.SynchronizedIntMap();

    /**
     * Passed as the first argument of every distCamera.open call in openCameraV2.
     */
    public final DistCameraCallback cameraOpenCallback = new DistCameraCallback();

    /**
     * Whether the render engine applies the orientation hints itself
     */
    public volatile boolean orientationEnabled = false;

    /**
     * Listener on the streaming texture, run on the render engine's glHandler as set in
     * configureStreams. Every frame asks the engine to render, and a frame seen while still in the
     * configured state posts EVT_STREAMING_STARTED; several frames can post it before the
     * transition lands, and the states below configured ignore the extras.
     */
    public final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
            VcsLog.logContinuous(tag, "onFrameAvailable");

            renderEngine.requestRender();

            if (getCurrentState() == configuredState) {
                sendMessage(EVT_STREAMING_STARTED);

                // The volatile field is copied once so the chain of null checks and the
                // device-type read all see the same camera; -1 is reported when any link is
                // missing.
                DistCameraApi dc = distCamera;
                OneTrackHelper2.getInstance(context).onStreamStart(dc != null && dc.getCameraInfo() != null
                        && dc.getCameraInfo().getHardwareInfo() != null
                        ? dc.getCameraInfo().getHardwareInfo().getDeviceType() : -1);
            }
        }
    };

    /**
     * Make changed stream remote to native
     */
    private void changeStreamToNative(boolean immediate) {
        // Hands the stream back to the local camera. resetStreamState runs first so remoteDeviceId
        // is null and later events for that device no longer match; preview is stopped and the
        // camera closed without dismissing the guide. With immediate set, both steps skip their
        // result listeners.
        resetStreamState(VirtualCameraController.this);
        stopPreview(VirtualCameraController.this, immediate);
        closeCamera(false, immediate);
        // The client is told through notifyCallback(16385, 0, ...); the configured state sends the
        // same code with 1 once frames arrive.
        if (cameraInfo != null) {
            cameraInfo.notifyCallback(16385, 0, 0, null);
        }
        // The close above is asynchronous, so distCamera is normally still set here and its
        // session id can be read.
        CameraInfo ci = (distCamera != null ? distCamera.getCameraInfo() : null);
        String sessionId = ci != null ? ci.sessionId : null;
        // A disconnect is reported only for a session last marked connected (0); sessions still
        // opening (-1), already disconnected (1) or in error (2) get no second notification.
        if (sessionStateMap.getValue(sessionId) == 0) {
            notifyRemoteCameraStatus(1, ci);
        }
    }

    /**
     * Readable names for the messages handled by this controller.
     */
    @Override
    public final String getWhatToString(int what) {
        // Returns a fixed label for each message and event code; any other code goes to the base
        // class.
        switch(what) {
            case MSG_START: {
                return "<start association>";
            }

            case MSG_OPEN: {
                return "<open camera>";
            }

            case MSG_CONFIGURE_STREAMS: {
                return "<configure streams>";
            }

            case MSG_SEND_CAMERA_CMD: {
                return "<send command>";
            }

            case MSG_SET_ORIENTATION_HINT: {
                return "<set display orientation>";
            }

            case MSG_GET_PARAMETERS: {
                return "<get parameters>";
            }

            case MSG_SET_PARAMETERS: {
                return "<set parameters>";
            }

            case MSG_START_STREAMING: {
                return "<start preview>";
            }

            case MSG_STOP_STREAMING: {
                return "<stop preview>";
            }

            case MSG_AUTO_FOCUS: {
                return "<auto focus>";
            }

            case MSG_CANCEL_AUTO_FOCUS: {
                return "<cancel auto focus>";
            }

            case MSG_TAKE_PICTURE: {
                return "<take picture>";
            }

            case MSG_CLOSE: {
                return "<close camera>";
            }

            case MSG_REOPEN_CAMERA: {
                return "<reopen camera>";
            }

            case EVT_ASSOCIATION_SUCCESS: {
                return "<association success>";
            }

            case EVT_ASSOCIATION_FAILURE: {
                return "<association failure>";
            }

            case EVT_OPEN_SUCCESS: {
                return "<open success>";
            }

            case EVT_OPEN_FAILURE: {
                return "<open failure>";
            }

            case EVT_CONFIGURE_SUCCESS: {
                return "<configure success>";
            }

            case EVT_CONFIGURE_FAILURE: {
                return "<configure failure>";
            }

            case EVT_CLOSE_SUCCESS: {
                return "<close success>";
            }

            case EVT_CLOSE_FAILURE: {
                return "<close failure>";
            }

            case EVT_STOPPED: {
                return "<stop preview success>";
            }

            case EVT_STOPPED_FAILURE: {
                return "<stop preview failure>";
            }

            case EVT_STARTED: {
                return "<start preview success>";
            }

            case EVT_STARTED_FAILURE: {
                return "<start preview failure>";
            }

            case EVT_STREAMING_STARTED: {
                return "<streaming started>";
            }

            case EVT_CAPTURE_STARTED: {
                return "<capture started>";
            }

            case EVT_CHANGE_STREAM_TO_NATIVE: {
                return "<change stream to native>";
            }

            case EVT_DEVICE_ORIENTATION_CHANGED: {
                return "<device orientation changed>";
            }

            case EVT_DEVICE_CHANGED: {
                return "<device changed>";
            }

            case EVT_WIRED_CONNECTION_LOST: {
                return "<wired connection lost>";
            }

            default: {
                return super.getWhatToString(what);
            }
        }
    }

    /**
     * Binder stub registered with CameraKitController in start(); its methods only log and post
     * messages, so every state change still happens on the machine's handler.
     */
    public final class RemoteManagerCallback extends IRemoteCameraManager.Stub {

        /**
         * A remote open request for a device. Any pending reopen retry is cancelled first; a
         * non-empty token must equal sessionToken, while an empty token is accepted. Without
         * hardware info nothing is posted, otherwise EVT_ASSOCIATION_SUCCESS carries a new
         * CameraInfo built from the hardware info, session id and extras.
         */
        @Override
        public final void openCamera(HardwareInfo hardwareInfo, String sessionId, String token, Bundle extras) {
            StringLogHelper.appendStringAndLog(new StringBuilder("RemoteManager: openCamera: deviceId=")
                    .append(hardwareInfo == null ? "<null>" : hardwareInfo.getDeviceId())
                    .append(", sessionId=").append(sessionId).append(", token="), token, tag);

            removeMessages(MSG_REOPEN_CAMERA);
            VcsLog.debug(tag, "RemoteManager: openCamera: re-open camera message removed");

            // Only process messages that were dispatched to this controller
            if (!TextUtils.isEmpty(token) && !token.equals(sessionToken)) {
                return;
            }

            if (hardwareInfo != null) {
                sendMessage(EVT_ASSOCIATION_SUCCESS, new CameraInfo(hardwareInfo, sessionId, extras));
            }
        }

        @Override
        public final boolean isAvailable(HardwareInfo hardwareInfo) {
            // Every device is reported available; this stub does no checks.
            return true;
        }

        /**
         * A remote close. switchDevice chooses EVT_DEVICE_CHANGED (immediate teardown) over
         * EVT_ASSOCIATION_FAILURE, but both become EVT_WIRED_CONNECTION_LOST when this is a USB
         * camera, a recovery delay is configured and UsbCameraManager no longer resolves a camera
         * id for the device. Null hardware info posts nothing.
         */
        @Override
        public final void closeCamera(HardwareInfo hardwareInfo, String sessionId, boolean switchDevice) {
            VcsLog.debug(tag, "RemoteManager: closeCamera: deviceId=" + (hardwareInfo == null ? "<null>" : hardwareInfo.getDeviceId()) + ", sessionId=" + sessionId + ", switchDevice=" + switchDevice + ", isUsbCamera=" + isUsbCamera);

            // A close cancels any queued reopen, so recovery never reopens a camera the remote
            // side has just closed.
            removeMessages(MSG_REOPEN_CAMERA);
            VcsLog.debug(tag, "RemoteManager: closeCamera: re-open camera message removed");

            if (switchDevice) {
                if (hardwareInfo != null) {
                    if (isUsbCamera && UsbCameraManager.recoveryDelayMs > 0L && (UsbCameraManager.getUsbCameraIdForInfo(context, hardwareInfo) == null)) {
                        sendMessage(EVT_WIRED_CONNECTION_LOST, hardwareInfo.getDeviceId());
                    } else {
                        sendMessage(EVT_DEVICE_CHANGED, new CameraInfo(hardwareInfo, sessionId, null));
                    }
                }
            } else {
                if (hardwareInfo != null) {
                    if (isUsbCamera && UsbCameraManager.recoveryDelayMs > 0L && (UsbCameraManager.getUsbCameraIdForInfo(context, hardwareInfo) == null)) {
                        sendMessage(EVT_WIRED_CONNECTION_LOST, hardwareInfo.getDeviceId());
                    } else {
                        sendMessage(EVT_ASSOCIATION_FAILURE, new CameraInfo(hardwareInfo, sessionId, null));
                    }
                }
            }
        }

        @Override
        public final void startCapture(List<Surface> surfaces) {
            // Currently not implemented
        }
    }

    /**
     * Created fresh in start(), registered there, and unregistered in onQuitting.
     */
    public RemoteManagerCallback remoteManager;

    /*
     * Create the state machine.
     */
    public VirtualCameraController (Context context, VirtualCameraClientBase cameraInfo) {
        // The constructor counts this instance in RefCounter (released in onQuitting) and builds
        // sessionToken from package, camera id and current milliseconds, e.g.
        // "com.example.app/0/<millis>", so each controller gets a distinct token even for the same
        // client and camera.
        super("VCS_VCC1");

        // Count this controller
        RefCounter.getInstance().acquire();

        tag = "VCC1@" + hashCode();
        this.context = ContextUtils.toApplicationContext(context);
        this.cameraInfo = cameraInfo;
        this.sessionToken = cameraInfo.mPackageName + '/' + cameraInfo.mCameraId + '/' + System.currentTimeMillis();

        cameraFacing = cameraInfo.mCameraFacing;
        cameraOrientation = cameraInfo.mCameraOrientation;

        // Hardware abstraction
        orientationSensor = new OrientationManager(this.context, getHandler());
        orientationSensorListener = new OrientationListener();

        // Input device state change
        foldStateListener = new DeviceStateListener(this.context, getHandler()) {
            @Override
            public final void onFoldStateChanged(boolean folded) {
                // Unfolding posts nothing; a fold outside multi-display mode is only logged. When
                // no remote device is set, the posted id is null, and standby's device-id check
                // drops it.
                VcsLog.debug(VirtualCameraController.this.tag, "onFoldStateChanged: " + folded);

                if (folded && MultiDisplayConfig.isMultiDisplayMode()) {
                    // Make stream going to native
                    VirtualCameraController.this.sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, remoteDeviceId);
                }
            }
        };

        // Shutter sound
        shutterSound = new MediaActionSound();
        // Loaded once so the first playback does not wait on loading.
        shutterSound.load(MediaActionSound.SHUTTER_CLICK);

        // Configure state hierarchy
        setupStateHierarchy();

        // Configure state machine
        setDbg(true);
        // Keeps the last 100 log records and records every processed message, not just state
        // transitions.
        setLogRecSize(100);
        setLogOnlyTransitions(false);

        // Register file channel message listener
        ChannelManager.getInstance().registerServerListener("cameraFile", fileChannelReceiver);
    }

    /**
     * Receives compressed picture bytes on FileHandler.HANDLER and writes each buffer into the
     * oldest surface that takePicture queued, first in first out. A buffer that arrives with no
     * queued surface is dropped, and each received buffer consumes one queued surface even when
     * writing fails.
     */
    public static final class FileChannelReceiver implements ChannelEventListener {
        public final LinkedList<PendingSurface> pendingSurfaces = new LinkedList<>();

        @Override
        public final Handler getCallbackHandler() {
            return FileHandler.HANDLER;
        }

        @Override
        public final void onChannelReceived(Channel2 channel, byte[] buffer) {
            VcsLog.debug("VCC1", "file channel received");

            // Locked on the same list takePicture locks before offering, because the two run on
            // different handlers.
            synchronized (pendingSurfaces) {
                final PendingSurface ps = pendingSurfaces.poll();

                if (ps != null) {
                    try {
                        final int BLOCK_SIZE = 4;

                        // JPEG data plus footer, rounded up to a multiple of BLOCK_SIZE
                        final int bufferSize = (buffer.length + SurfaceUtils.nativeGetJpegFooterSize() + BLOCK_SIZE - 1) & ~(BLOCK_SIZE - 1);

                        // The surface is resized to a one-row blob exactly bufferSize bytes wide,
                        // so the whole JPEG plus footer fits in a single produced frame. Example:
                        // if data plus footer is 1001 bytes, (1001 + 3) & ~3 gives 1004; a total
                        // of 1004 stays 1004.
                        SurfaceUtils.setSurfaceDimens(ps.surface, bufferSize, 1);
                        // 33: blob pixel format
                        SurfaceUtils.produceFrame(ps.surface, buffer, bufferSize, 1, 33);
                    }
                    catch (Exception e) {
                        // A surface the client has already abandoned throws here; the frame is
                        // dropped and the queue has still advanced past that surface.
                        VcsLog.warnWithThrowable("VCC1", "Surface abandoned, dropping frame", e);
                    }
                }
            }
        }
    }

    /**
     * Wraps the client's capture surface while it waits in FileChannelReceiver.pendingSurfaces for
     * its JPEG data.
     */
    public static final class PendingSurface {
        public final Surface surface;

        public PendingSurface(Surface surface) {
            this.surface = surface;
        }
    }

    /*
     * Setup states and transition matrices
     */
    public final void setupStateHierarchy() {
        standbyState = new StateStandby();
        recoverableState = new StateRecoverable();
        associatingState = new StateAssociating();
        associatedState = new StateAssociated();
        openingState = new StateOpening();
        openedState = new StateOpened();
        configuringState = new StateConfiguring();
        configuredState = new StateConfigured();
        previewState = new StatePreview();
        stoppedState = new StateStopped();

        addState(standbyState);
        addState(recoverableState, standbyState);
        addState(associatingState, standbyState);
        addState(associatedState, standbyState);
        addState(openingState, associatedState);
        addState(openedState, associatedState);
        addState(configuringState, openedState);
        addState(configuredState, openedState);
        addState(previewState, configuredState);
        addState(stoppedState, configuredState);

        // Standby resets the stream state in enter(), so the machine starts with no remote device
        // and zero sizes.
        setInitialState(standbyState);
    }

    /*
     * Reset the remote device and the stream sizes
     */
    public static void resetStreamState(VirtualCameraController vcc) {
        // Zeroed sizes make the next configureStreams treat any positive preview or picture size
        // as a change, so the remote camera is always reconfigured and the render engine rebuilt
        // after a reset.
        vcc.remoteDeviceId = null;
        vcc.previewWidth = 0;
        vcc.previewHeight = 0;
        vcc.pictureWidth = 0;
        vcc.pictureHeight = 0;
    }

    /**
     * These static setters store the flag on the given controller and return the same value.
     */
    public static boolean setOrientationEnabled(VirtualCameraController vcc, boolean enabled) {
        vcc.orientationEnabled = enabled;
        return enabled;
    }

    public static boolean setUsbCamera(VirtualCameraController vcc, boolean usbCamera) {
        vcc.isUsbCamera = usbCamera;
        return usbCamera;
    }

    public static boolean setGlasses(VirtualCameraController vcc, boolean glasses) {
        vcc.isGlasses = glasses;
        return glasses;
    }

    /*
     * Inner class to implement the state machine hierarchy
     */
    @Keep
    public class StateStandby extends State {
        /**
         * Entering standby from any deeper state clears the remote device and sizes, so close,
         * failure and fallback paths all leave the same clean state.
         */
        @Override
        public void enter() {
            log("entering state standby");
            resetStreamState(VirtualCameraController.this);
        }

        @Override
        public void exit() {
            log("exiting state standby");
        }

        /**
         * As the root, this handler receives every message a child state returned false for, so it
         * covers device switches, late asynchronous results and fallbacks for all states; a code
         * that no case lists throws.
         */
        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                // Showing the camera guide can fail immediately and post EVT_ASSOCIATION_FAILURE,
                // which the associating state handles by returning here.
                case MSG_START: {
                    transitionTo(associatingState);
                    setupAssociation();
                    break;
                }

                // Client requests that no active state handles are dropped here, e.g. MSG_CLOSE
                // while opened or configuring, or MSG_TAKE_PICTURE before preview.
                case MSG_OPEN:
                case MSG_CONFIGURE_STREAMS:
                case MSG_SEND_CAMERA_CMD:
                case MSG_SET_ORIENTATION_HINT:
                case MSG_GET_PARAMETERS:
                case MSG_SET_PARAMETERS:
                case MSG_START_STREAMING:
                case MSG_STOP_STREAMING:
                case MSG_AUTO_FOCUS:
                case MSG_CANCEL_AUTO_FOCUS:
                case MSG_TAKE_PICTURE:
                case MSG_CLOSE:
                case MSG_REOPEN_CAMERA: {
                    // do nothing
                    break;
                }

                // Reached from every state except associating, which handles its own success, so
                // here it means switching to another device while one is in use. The current
                // stream is torn down, then the machine goes straight to associated with MSG_OPEN
                // and MSG_CONFIGURE_STREAMS queued.
                case EVT_ASSOCIATION_SUCCESS: {
                    CameraInfo hwInfo = (CameraInfo) message.obj;
                    if (hwInfo != null) {
                        List<StreamConfiguration> streams = cameraInfo.getRequestedOutputStreams();
                        // With no requested streams nothing could be configured on the new device,
                        // so the current stream is left running.
                        if (streams.isEmpty()) {
                            loge("empty stream list");
                            break;
                        }
                        String deviceId = hwInfo.deviceId;
                        // A null id or the same device as now is only logged; the running stream
                        // is kept.
                        if (deviceId != null && !deviceId.equals(remoteDeviceId)) {
                            // switch
                            logd("switch to new remote device: " + remoteDeviceId + " -> " + deviceId);
                            // changeStreamToNative clears remoteDeviceId; MSG_OPEN sets it again
                            // for the new device.
                            changeStreamToNative(false);

                            transitionTo(associatedState);
                            // arg1 0 marks a first open, so if no USB camera is found the
                            // associated state reports ERROR_NO_CAMERA instead of falling back.
                            sendMessage(MSG_OPEN, 0, 0, hwInfo);
                            // Deferred by associated and opening until opened runs
                            // configureStreams with this list.
                            sendMessage(MSG_CONFIGURE_STREAMS, streams);
                        } else {
                            VcsLog.error(tag, "same remote device id");
                        }
                    } else {
                        VcsLog.error(tag, "can't open remote camera without hardware info");
                    }
                    break;
                }

                // Only a failure for the device in use tears down the stream; failures for other
                // devices, or with no info (as setupAssociation posts), are ignored here.
                case EVT_ASSOCIATION_FAILURE: {
                    CameraInfo ci = (CameraInfo) message.obj;
                    if (ci != null) {
                        String deviceId = ci.deviceId;
                        logd("EVT_ASSOCIATION_FAILURE: " + deviceId + ",local " + remoteDeviceId);
                        if (deviceId != null && deviceId.equals(remoteDeviceId)) {
                            changeStreamToNative(false);
                            transitionTo(standbyState);
                        }
                    }
                    break;
                }

                // An open result that no deeper state consumed; it is accepted only for the
                // current distCamera, so a result from a camera replaced by openCameraV2 cannot
                // move the machine to opened.
                case EVT_OPEN_SUCCESS: {
                    DistCameraApi dc = (DistCameraApi) message.obj;
                    if (distCamera != dc) {
                        VcsLog.error(tag, "!!!standBy EVT_OPEN_SUCCESS\uff1a while other camera opening");
                        break;
                    }

                    VirtualCameraClientBase vi = VirtualCameraController.this.cameraInfo;
                    // Ownership is updated with false after an open succeeds; closeCamera passes
                    // true after asking the camera to close.
                    dc.updateClientOwnership(vi.mPackageName, vi.mClientUid, false);

                    transitionTo(openedState);
                    break;
                }

                // The reference is dropped only if it still points at the camera that failed, so a
                // late failure from a replaced camera cannot clear the new one.
                case EVT_OPEN_FAILURE:
                case EVT_CLOSE_FAILURE: {
                    DistCameraApi dc = (DistCameraApi) message.obj;
                    if (distCamera == dc) {
                        distCamera = null;
                    }
                    break;
                }

                // Late results for stages the machine has already left are ignored.
                case EVT_CONFIGURE_SUCCESS:
                case EVT_CONFIGURE_FAILURE:
                case EVT_STOPPED:
                case EVT_STOPPED_FAILURE:
                case EVT_STARTED:
                case EVT_STARTED_FAILURE:
                case EVT_STREAMING_STARTED:
                case EVT_CAPTURE_STARTED: {
                    // do nothing
                    break;
                }

                // Orientation changes are applied by the opened state and its children; anywhere
                // above that, only the newest change is kept deferred and delivered again after a
                // later transition.
                case EVT_DEVICE_ORIENTATION_CHANGED: {
                    // Keep only the last orientation change for a later state
                    removeDeferredMessages(EVT_DEVICE_ORIENTATION_CHANGED);
                    deferMessage(message);
                    break;
                }

                case EVT_DEVICE_CHANGED: {
                    CameraInfo ci = (CameraInfo) message.obj;
                    if (ci != null) {
                        String deviceId = ci.deviceId;

                        if (deviceId != null && deviceId.equals(remoteDeviceId)) {
                            logd("EVT_DEVICE_CHANGED: " + deviceId);
                            // With immediate set, preview is stopped with stopDistPreview
                            // and the camera is closed with closeDist, without waiting for a
                            // result listener.
                            changeStreamToNative(true);

                            transitionTo(standbyState);
                            // After the teardown and the move to standby, RpcCameraContext is told
                            // synchronously that the hardware went offline, with a new
                            // ConditionVariable passed in.
                            RpcCameraContext.get().onHardwareOfflineSync(ci, new ConditionVariable());
                        }
                    }
                    break;
                }

                // Clears distCamera only when the closed camera is still the current one, so
                // closing an old camera does not drop a newer one.
                case EVT_CLOSE_SUCCESS: {
                    DistCameraApi.CameraStatusResult closeResult = (DistCameraApi.CameraStatusResult) message.obj;
                    if (closeResult != null && closeResult.camera == distCamera) {
                        distCamera = null;
                    }
                    break;
                }

                case EVT_CHANGE_STREAM_TO_NATIVE:
                // Both events end up here when no deeper state handles them; only the device
                // currently in use triggers the fallback, so a repeat after the first one
                // (remoteDeviceId is then null) is ignored.
                case EVT_WIRED_CONNECTION_LOST: {
                    String deviceId = (String) message.obj;
                    VcsLog.debug(tag, "change stream to native: " + deviceId);
                    if (deviceId != null && deviceId.equals(remoteDeviceId)) {
                        changeStreamToNative(false);

                        transitionTo(standbyState);
                    }
                    break;
                }

                // Every message code must appear in this switch or be consumed by a child state,
                // otherwise the machine throws.
                default: {
                    // Invalid
                    throw new IllegalStateException("Unknown message: " + getWhatToString(message.what));
                }
            }

            return retValue;
        }
    }

    /*
     * Receive device orientation changes.
     */
    public final class OrientationListener implements OrientationManager.OrientationListener {
        /**
         * Only orientation changes matter; the event carries no reading, and setOrientationHints
         * reads rotation and device orientation from the manager when it handles it.
         */
        @Override
        public final void onOrientationChanged(OrientationManager manager) {
            sendMessage(EVT_DEVICE_ORIENTATION_CHANGED);
        }

        @Override
        public final void onRotationChanged(OrientationManager manager) {
            // UNUSED
        }
    }

    /**
     * Entered from preview or stopped when a wired link drops, with the EVT_WIRED_CONNECTION_LOST
     * deferred so it is handled again here. Other messages pass to standby, so a device switch or
     * fallback still works while waiting.
     */
    @Keep
    public class StateRecoverable extends State {
        @Override
        public void enter() {
            log("entering state recoverable");
        }

        @Override
        public void exit() {
            log("exiting state recoverable");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                // Posted with a delay by this state's wired-loss handling; any remote openCamera
                // or closeCamera cancels it first.
                case MSG_REOPEN_CAMERA: {
                    reopenCamera((CameraInfo) message.obj);
                    break;
                }

                // Schedules a reopen when recovery is configured, the current camera has info and
                // the lost device is the one in use. Example: with recoveryDelayMs 2000,
                // MSG_REOPEN_CAMERA carrying the camera info is queued 2000 ms later, and further
                // losses in that window only log. Otherwise the stream falls back to native.
                case EVT_WIRED_CONNECTION_LOST: {
                    String deviceId = (String) message.obj;

                    DistCameraApi dc = distCamera;
                    CameraInfo ci = (dc != null ? dc.getCameraInfo() : null);

                    long recoveryDelay = UsbCameraManager.recoveryDelayMs;
                    if (recoveryDelay > 0L && ci != null && deviceId != null && deviceId.equals(remoteDeviceId)) {
                        if (!hasMessages(MSG_REOPEN_CAMERA)) {
                            StringLogHelper.appendStringAndLog(new StringBuilder("attempting to re-connect to device ").append(deviceId)
                                    .append(" after ").append(recoveryDelay), "ms", tag);

                            sendMessageDelayed(MSG_REOPEN_CAMERA, ci, recoveryDelay);
                        } else {
                            VcsLog.debug(tag, "re-open camera message already queued");
                        }
                    } else {
                        VcsLog.debug(tag, "defaulting EVT_WIRED_CONNECTION_LOST to EVT_CHANGE_STREAM_TO_NATIVE");
                        // The current remoteDeviceId is passed rather than the event's, so
                        // standby's match check succeeds whenever a device is set.
                        sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, remoteDeviceId);
                    }
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }

        /**
         * Attempt to re-open the camera on the same device, falling back to the native stream once the
         * retry count is exhausted.
         */
        private void reopenCamera(CameraInfo ci) {
            // A null info, exhausted retries, a missing client or an empty stream list each post
            // the native fallback. Otherwise sizes are reset so configure always reconfigures, and
            // the machine goes back to associated with MSG_OPEN arg1 1, which turns a missing USB
            // camera into a fallback instead of an error.
            if (ci == null) {
                loge("reopenCamera: hardwareInfo is null, change stream to native: " + remoteDeviceId);
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, remoteDeviceId);
            } else {
                String deviceId = ci.deviceId;
                logd("reopenCamera: attempting to connect to remote device: " + deviceId);

                // Incremented before the compare: with recoveryMaxRetries 2, counts 1 and 2 reopen
                // and count 3 falls back. The counter resets only when frames flow again.
                if (++reopenRetryCount > UsbCameraManager.recoveryMaxRetries) {
                    logd("reopenCamera: maximum retry count reached: " + reopenRetryCount);
                    sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, deviceId);
                    return;
                }

                VirtualCameraClientBase cs = cameraInfo;
                if (cs == null) {
                    logd("reopenCamera: virtual camera is null");
                    sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, deviceId);
                    return;
                }

                List<StreamConfiguration> streams = cs.getRequestedOutputStreams();

                if (streams.isEmpty()) {
                    loge("reopenCamera: empty stream list, change stream to native: " + deviceId);
                    sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, deviceId);
                    return;
                }

                resetStreamState(VirtualCameraController.this);
                transitionTo(associatedState);
                sendMessage(MSG_OPEN, 1, 0, ci);
                sendMessage(MSG_CONFIGURE_STREAMS, streams);
            }
        }
    }

    /**
     * Waits for the remote side to pick a device after the camera guide is shown. Unlike standby's
     * switch path, success queues only MSG_OPEN, so streams are configured from a
     * MSG_CONFIGURE_STREAMS that is already deferred or arrives later.
     */
    @Keep
    public class StateAssociating extends State {
        @Override
        public void enter() {
            log("entering state associating");
        }

        @Override
        public void exit() {
            log("exiting state associating");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                case EVT_ASSOCIATION_SUCCESS: {
                    // A success with no hardware info is only logged, and the machine stays here
                    // waiting.
                    CameraInfo hwInfo = (CameraInfo) message.obj;
                    if (hwInfo != null) {
                        transitionTo(associatedState);
                        sendMessage(MSG_OPEN, 0, 0, hwInfo);
                    } else {
                        VcsLog.error(tag, "can't open remote camera without hardware info");
                    }
                    break;
                }

                case EVT_ASSOCIATION_FAILURE: {
                    // Any failure, with or without camera info, returns to standby, whose enter()
                    // resets the stream state.
                    transitionTo(standbyState);
                    break;
                }

                case MSG_CONFIGURE_STREAMS: {
                    // The client has already configured the surfaces but the camera is not yet ready.
                    // The most convenient way to handle this situation is to defer the configuration function
                    // for a later time.
                    removeDeferredMessages(MSG_CONFIGURE_STREAMS);
                    deferMessage(message);
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    /**
     * Decides which camera to open for the chosen device; open results arrive in opening, and
     * configure requests are held until then.
     */
    @Keep
    public class StateAssociated extends State {
        @Override
        public void enter() {
            log("entering state associated");
        }

        @Override
        public void exit() {
            log("exiting state associated");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                case MSG_OPEN: {
                    // camera hardware info extras
                    CameraInfo ci = (CameraInfo) message.obj;
                    // message.obj is the CameraInfo from association or reopen; its extras and
                    // hardware info are read before anything else.
                    VcsLog.debug(tag, "camera hardware info extra: " + ci.extras);
                    HardwareInfo hardwareInfo = ci.getHardwareInfo();
                    if (hardwareInfo != null) {
                        deviceType = hardwareInfo.getDeviceType();
                    } else {
                        deviceType = 0;
                    }
                    boolean canOpen;
                    // Device type 18 with the "dynamic_data" property opens a USB camera, whose id
                    // must resolve through UsbCameraManager; type 18 otherwise, any other type, or
                    // missing hardware info opens the client's own camera id, and only type 18
                    // sets isGlasses.
                    if (hardwareInfo == null || deviceType != 18){
                        isGlasses = false;
                        isUsbCamera = false;
                        // Open built-in camera
                        remoteCameraId = cameraInfo.mCameraId;
                        canOpen = true;
                    } else {
                        isGlasses = true;
                        if ("dynamic_data".equals(hardwareInfo.getDhProperty())){
                            isUsbCamera = true;
                            remoteCameraId = UsbCameraManager.getUsbCameraIdForInfo(context, hardwareInfo);
                            if (TextUtils.isEmpty(remoteCameraId)) {
                                remoteCameraId = "<unavailable>";
                                VcsLog.debug(tag, "wired connection requested, but usb camera not available");
                                canOpen = false;
                            } else {
                                canOpen = true;
                            }
                        } else {
                            // Open built-in camera
                            isUsbCamera = false;
                            remoteCameraId = cameraInfo.mCameraId;
                            canOpen = true;
                        }
                    }

                    // Set even when the open cannot start, so fallback events for this device
                    // still match.
                    remoteDeviceId = ci.deviceId;

                    // Kept after the stream state is reset
                    lastRemoteDeviceId = remoteDeviceId;

                    StringLogHelper.appendStringAndLog(new StringBuilder("deviceId: ").append(remoteDeviceId).append(", deviceType: ")
                            .append(deviceType).append(", cameraId: "), remoteCameraId, tag);
                    if (canOpen) {

                        StringLogHelper.appendStringAndLog(new StringBuilder("attempting to open camera ").append(remoteDeviceId)
                                .append("/"), remoteCameraId, tag);

                        // The session is marked -1 before opening, so the first connected or
                        // disconnected report is never suppressed as a repeat.
                        transitionTo(openingState);
                        sessionStateMap.putValue(ci.sessionId, -1);
                        openCameraV2(VirtualCameraController.this, ci);
                    } else if (message.arg1 == 1) {
                        StringLogHelper.appendStringAndLog(new StringBuilder("failed to re-open camera ").append(remoteDeviceId)
                                .append("/"), remoteCameraId, tag);
                        sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, remoteDeviceId);
                    } else {
                        StringLogHelper.appendStringAndLog(new StringBuilder("failed to open camera ").append(remoteDeviceId)
                                .append("/"), remoteCameraId, tag);
                        RpcError error = IRpcCamera.ERROR_NO_CAMERA;
                        notifyRemoteCameraError(error.code, error.message, ci);
                    }
                    break;
                }
                case MSG_CONFIGURE_STREAMS: {
                    // The client has already configured the surfaces but the camera is not yet ready.
                    // The most convenient way to handle this situation is to defer the configuration function
                    // for a later time.
                    removeDeferredMessages(MSG_CONFIGURE_STREAMS);
                    deferMessage(message);
                    break;
                }
                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    /**
     * Waits for the asynchronous result of openCameraV2; configure requests stay deferred until
     * opened, and other messages pass up to associated and standby.
     */
    @Keep
    public class StateOpening extends State {
        @Override
        public void enter() {
            log("entering state opening");
        }

        @Override
        public void exit() {
            log("exiting state opening");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                case EVT_OPEN_SUCCESS: {
                    // A result for a camera other than the current one is logged and ignored, so
                    // an open replaced by a later openCameraV2 cannot advance the machine.
                    DistCameraApi dc = (DistCameraApi) message.obj;
                    if (dc != distCamera) {
                        VcsLog.error(tag, "!!!opening EVT_OPEN_SUCCESS: while other camera opening");
                        break;
                    }

                    VirtualCameraClientBase vi = VirtualCameraController.this.cameraInfo;
                    dc.updateClientOwnership(vi.mPackageName, vi.mClientUid, false);

                    transitionTo(openedState);
                    break;
                }
                case EVT_OPEN_FAILURE: {
                    // A failed open returns to standby; deferred configure messages are then
                    // delivered there and dropped.
                    DistCameraApi dc = (DistCameraApi) message.obj;
                    if (distCamera == dc) {
                        distCamera = null;
                    }
                    transitionTo(standbyState);
                    break;
                }

                case MSG_CONFIGURE_STREAMS: {
                    // The client has already configured the surfaces but the camera is not yet ready.
                    // The most convenient way to handle this situation is to defer the configuration function
                    // for a later time.
                    removeDeferredMessages(MSG_CONFIGURE_STREAMS);
                    deferMessage(message);
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    /**
     * The camera is open but no streams are configured. This state configures them and applies
     * orientation changes for itself and every state below it, since those states return false for
     * EVT_DEVICE_ORIENTATION_CHANGED.
     */
    @Keep
    public class StateOpened extends State {
        @Override
        public void enter() {
            log("entering state opened");
        }

        @Override
        public void exit() {
            log("exiting state opened");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                case MSG_CONFIGURE_STREAMS: {
                    // The transition comes first because configureStreams may post
                    // EVT_CONFIGURE_SUCCESS or FAILURE right away, and configuring must handle it.
                    transitionTo(configuringState);
                    configureStreams(VirtualCameraController.this, (List<StreamConfiguration>) message.obj);
                    break;
                }

                case EVT_DEVICE_ORIENTATION_CHANGED: {
                    setOrientationHints();
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }
            return retValue;
        }
    }

    /**
     * Waits for configureStreams' result and defers MSG_START_STREAMING until streams exist.
     */
    @Keep
    public class StateConfiguring extends State {
        @Override
        public void enter() {
            log("entering state configuring");
        }

        @Override
        public void exit() {
            log("exiting state configuring");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                case EVT_CONFIGURE_SUCCESS: {
                    // arg1 1 with a non-null params array is what configureStreams posts when
                    // nothing changed and the remote was not reconfigured. The remote preview is
                    // then restarted directly with those preview params after the orientation
                    // hints; an empty array skips the restart.
                    if (message.arg1 == 1 && message.obj != null) {
                        setOrientationHints();
                        if (distCamera != null) {
                            StreamParam[] previewStreamParams = (StreamParam[]) message.obj;
                            if (previewStreamParams != null && previewStreamParams.length > 0) {
                                distCamera.startPreview(previewStreamParams, null);
                            }
                        }
                    }

                    transitionTo(configuredState);
                    break;
                }

                case EVT_CONFIGURE_FAILURE: {
                    // Failure drops back to opened and then falls back to native; the fallback
                    // passes up to standby, which checks the device id.
                    transitionTo(openedState);
                    sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, remoteDeviceId);
                    break;
                }

                case MSG_START_STREAMING: {
                    // The client has already configured the surfaces but the camera is not yet ready.
                    // The most convenient way to handle this situation is to defer the configuration function
                    // for a later time.
                    removeDeferredMessages(MSG_START_STREAMING);
                    deferMessage(message);
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    /**
     * The remote is configured and the machine waits for the first frame from frameListener.
     * Client start requests stay deferred here, and preview and stopped reach this handler for
     * messages they return false for.
     */
    @Keep
    public class StateConfigured extends State {
        @Override
        public void enter() {
            log("entering state configured");
        }

        @Override
        public void exit() {
            log("exiting state configured");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            switch (message.what) {
                case EVT_STREAMING_STARTED: {
                    // Frames flowing count as a successful (re)connection, so the reopen counter
                    // restarts, and the client gets notifyCallback(16385, 1, ...), the counterpart
                    // of the 0 sent by changeStreamToNative.
                    reopenRetryCount = 0;
                    transitionTo(previewState);
                    cameraInfo.notifyCallback(16385, 1, 0, null);
                    break;
                }

                case MSG_START_STREAMING: {
                    // The client has already configured the surfaces but the camera is not yet ready.
                    // The most convenient way to handle this situation is to defer the configuration function
                    // for a later time.
                    removeDeferredMessages(MSG_START_STREAMING);
                    // Deferred again until preview, where startPreview wires the client's surfaces
                    // into the render engine.
                    deferMessage(message);
                    break;
                }

                case MSG_SET_ORIENTATION_HINT: {
                    // Reapplies surface orientation and scaling to the first requested stream with
                    // usage 1; also reached from preview and stopped, which pass this message up.
                    Surface uiSurface = null;
                    List<StreamConfiguration> streams = cameraInfo.getRequestedOutputStreams();

                    if (!streams.isEmpty()) {
                        for (StreamConfiguration config : streams) {
                            if (config.usage() == 1) {
                                uiSurface = config.surface();
                                break;
                            }
                        }
                    } else {
                        loge("empty stream list");
                    }

                    if (uiSurface != null) {
                        configureSurface(uiSurface);
                    }
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    /*
     * Preview state map
     */
    @Keep
    public class StatePreview extends State {
        @Override
        public void enter() {
            log("entering state preview");
        }

        @Override
        public void exit() {
            log("exiting state preview");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            // Preview is the streaming state: client requests go to the remote camera, stop and
            // close leave the state first, and a wired-link loss defers itself and moves to
            // recoverable.
            switch (message.what) {
                case MSG_START_STREAMING: {
                    log("already in preview state");
                    List<StreamConfiguration> streams = (List<StreamConfiguration>) message.obj;
                    // A repeated start reruns startPreview, which clears and resets the render
                    // targets and restarts the remote preview.
                    startPreview(VirtualCameraController.this, streams);
                    break;
                }

                case MSG_STOP_STREAMING: {
                    // Stop results come back through a ControllerResultListener; the transition
                    // happens first so the machine is already in stopped.
                    transitionTo(stoppedState);
                    stopPreview(VirtualCameraController.this, false);
                    break;
                }

                case MSG_CLOSE: {
                    // Preview is stopped before close; the move to standby then resets
                    // remoteDeviceId and sizes in enter().
                    transitionTo(standbyState);
                    stopPreview(VirtualCameraController.this, false);
                    closeCamera(false, false);
                    break;
                }

                case MSG_TAKE_PICTURE: {
                    List<StreamConfiguration> streams = (List<StreamConfiguration>) message.obj;
                    takePicture(VirtualCameraController.this, streams);
                    break;
                }

                case EVT_WIRED_CONNECTION_LOST: {
                    // Deferred so recoverable receives the same message after the transition.
                    deferMessage(message);
                    transitionTo(recoverableState);
                    break;
                }

                case MSG_AUTO_FOCUS: {
                    if (cameraInfo != null) {
                        // Auto focus is not forwarded to the remote camera; the client is told at
                        // once through notifyCallback(4, 1, ...), and unlike stopped no focus
                        // sound plays here.
                        cameraInfo.notifyCallback(4, 1, 0, null);
                    }
                    break;
                }

                case MSG_SET_PARAMETERS: {
                    String params = (String) message.obj;
                    if (distCamera != null) {
                        // Parameter strings go to the remote camera only while a camera exists;
                        // otherwise the request is logged and dropped.
                        distCamera.setParams(params);
                    } else {
                        VcsLog.error(tag, "setParameters: null distCamera");
                    }
                    break;
                }

                case MSG_GET_PARAMETERS: {
                    final String keys = (String) message.obj;
                    if (distCamera != null) {
                        distCamera.getParams(keys);
                    } else {
                        VcsLog.error(tag, "getParameters: null distCamera");
                    }
                    break;
                }

                case EVT_STREAMING_STARTED: {
                    // Already streaming
                    break;
                }

                case EVT_CAPTURE_STARTED: {
                    // Shutter sound and notifyCallback(2, ...) are tied to the remote capture
                    // start event, not to the takePicture request.
                    if (shutterSound != null) {
                        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                    }

                    if (cameraInfo != null) {
                        cameraInfo.notifyCallback(
                                2,
                                0, 0,
                                null
                        );
                    }

                    break;
                }

                case MSG_SEND_CAMERA_CMD: {
                    // message.obj is a pooled RecyclableMessage; the finally block recycles it
                    // even if handling throws. Command 6 is accepted and ignored, and any other
                    // command is only logged.
                    RecyclableMessage cameraCommand = (RecyclableMessage) message.obj;

                    final int cmd = cameraCommand.what;
                    try {
                        switch (cmd) {
                            case 6: {
                                // Nothing to do for this command
                                break;
                            }
                            default: {
                                VcsLog.debug(tag, "Unknown camera command: " + cmd);
                                break;
                            }
                        }
                    } finally {
                        /*
                         * Recycle the pooled message once the camera command has been digested.
                         */
                        cameraCommand.recycle();
                    }
                    break;
                }

                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    /*
     * Stopped state
     */
    @Keep
    public class StateStopped extends State {
        @Override
        public void enter() {
            log("entering state stopped");
        }

        @Override
        public void exit() {
            log("exiting state stopped");
        }

        @Override
        public boolean processMessage(Message message) {
            boolean retValue = true;

            // Stopped keeps the camera open and configured without streaming; start returns to
            // preview, and a close needs no stopPreview.
            switch (message.what) {
                case MSG_START_STREAMING: {
                    // The transition to preview comes first, then startPreview reattaches the
                    // surfaces and restarts the remote preview.
                    transitionTo(previewState);
                    List<StreamConfiguration> streams = (List<StreamConfiguration>) message.obj;
                    startPreview(VirtualCameraController.this, streams);
                    break;
                }

                case MSG_STOP_STREAMING: {
                    log("already in stopped state");
                    // stopPreview is sent again even though already stopped.
                    stopPreview(VirtualCameraController.this, false);
                    break;
                }

                case MSG_CLOSE: {
                    transitionTo(standbyState);
                    closeCamera(false, false);
                    break;
                }

                case MSG_TAKE_PICTURE: {
                    List<StreamConfiguration> streams = (List<StreamConfiguration>) message.obj;
                    takePicture(VirtualCameraController.this, streams);
                    break;
                }

                case EVT_WIRED_CONNECTION_LOST: {
                    deferMessage(message);
                    transitionTo(recoverableState);
                    break;
                }

                case MSG_AUTO_FOCUS: {
                    if (shutterSound != null) {
                        shutterSound.play(MediaActionSound.FOCUS_COMPLETE);
                    }

                    if (cameraInfo != null) {
                        cameraInfo.notifyCallback(
                                4,
                                1,
                                0,
                                null
                        );
                    }
                    break;
                }

                case EVT_STREAMING_STARTED: {
                    // Nothing to do
                    break;
                }

                case EVT_CAPTURE_STARTED: {
                    if (shutterSound != null) {
                        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                    }

                    if (cameraInfo != null) {
                        cameraInfo.notifyCallback(
                                2,
                                0,
                                0,
                                null
                        );
                    }

                    break;
                }

                case MSG_SET_PARAMETERS: {
                    String params = (String) message.obj;
                    if (distCamera != null) {
                        distCamera.setParams(params);
                    } else {
                        VcsLog.error(tag, "setParameters: null distCamera");
                    }
                    break;
                }

                case MSG_GET_PARAMETERS: {
                    final String keys = (String) message.obj;
                    if (distCamera != null) {
                        distCamera.getParams(keys);
                    } else {
                        VcsLog.error(tag, "getParameters: null distCamera");
                    }
                    break;
                }
                default: {
                    retValue = false;
                    break;
                }
            }

            return retValue;
        }
    }

    @Override
    public final void start() {
        // Order matters: the machine starts before MSG_START is posted, the event bus registration
        // lets the @Subscribe handlers fire, and remoteCameraController must be fetched before
        // setupAssociation uses it on MSG_START. The session map is cleared so no status carries
        // over from an earlier run.
        VcsLog.debug(tag, "start: E");

        super.start();
        quitting = false;

        // Hardware abstraction
        UsbCameraManager.getInstance().startListening(context);
        orientationSensor.addListener(orientationSensorListener);
        orientationSensor.enable();
        foldStateListener.enable();

        EventBus.getDefault().register(this);

        // Remote camera controller
        remoteManager = new RemoteManagerCallback();
        VcsLog.debug(tag, "IRemoteCameraController: E: " + remoteCameraController);
        remoteCameraController = CameraKitController.getInstance().getRemoteCameraController2();
        VcsLog.debug(tag, "IRemoteCameraController: X: " + remoteCameraController);
        CameraKitController.getInstance().registerRemoteCameraManager(remoteManager);
        sessionStateMap.map.clear();

        sendMessage(MSG_START);

        VcsLog.debug(tag, "start: X");
    }

    public final void stop() {
        // Usage stats record the close first; quitting is set true and quitNow hands cleanup to
        // onQuitting.
        VcsLog.debug(tag, "stop: E");

        OneTrackHelper2.getInstance(context).onCloseCamera(remoteCameraId);
        quitting = true;
        super.quitNow();

        VcsLog.debug(tag, "stop: X");
    }

    /*
     * Clean up
     */
    @Override
    public final void onQuitting() {
        // Undoes start() in reverse, then closes the camera with dismiss set so the camera guide
        // is also dismissed. Once the reference count reaches zero, remote services are unbound
        // after a delay.
        VcsLog.debug(tag, "onQuitting: E");

        // Generic state machinery
        super.onQuitting();

        // Hardware abstraction
        var usb = UsbCameraManager.getInstance();
        usb.stopListening(context);
        orientationSensor.removeListener(orientationSensorListener);
        orientationSensor.disable();
        foldStateListener.disable();

        EventBus.getDefault().unregister(this);

        // Release remote camera controller
        CameraKitController.getInstance().unregisterRemoteCameraManager(remoteManager);
        shutterSound.release();

        // Close camera
        closeCamera(true, false);

        // Unregister listeners
        ChannelManager.getInstance().unregisterServerListener("cameraFile", fileChannelReceiver);

        // Release output resources
        ImageReader reader = imageReader;
        if (reader != null) {
            reader.close();
            imageReader = null;
        }

        // Release this controller's count
        RefCounter.getInstance().release();

        // When no controller is left, unbind the remote services
        RefCounter counter = RefCounter.getInstance();
        int count;
        // The count is read while holding the counter's monitor, after this instance's release.
        synchronized (counter) {
            count = counter.refCount;
        }
        if (count == 0) {
            RpcCameraContext.get().unbindAllServiceDelayed();
        }

        VcsLog.debug(tag, "onQuitting: X");
    }

    /*
     * Disconnect event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectEvent(DisconnectEvent evt) {
        // Runs on the main thread. Privacy and power-saving disconnects become error reports in
        // consumeErrorCode; any other disconnect for the current device and camera is reported as
        // a disconnect, and repeats are filtered by notifyRemoteCameraStatus.
        VcsLog.debug(tag, "onDisconnectEvent " + evt.deviceId + ", cameraId " + evt.cameraId);

        // Attempt to consume this error code
        if (!consumeErrorCode(evt)) {
            String deviceId = remoteDeviceId;
            if (deviceId != null && deviceId.equals(evt.deviceId) && remoteCameraId.equals(String.valueOf(evt.cameraId))) {
                DistCameraApi dc = distCamera;
                notifyRemoteCameraStatus(1, dc == null ? null : dc.getCameraInfo());
            }
        }
    }

    /**
     * Attempt to consume the privacy and power saving error codes of a disconnect event that belongs
     * to the current (or last) remote device and camera.
     */
    public final boolean consumeErrorCode(DisconnectEvent evt) {
        // Matches against lastRemoteDeviceId when remoteDeviceId has been cleared. It returns true
        // only for ERROR_PRIVACY_OPENED and ERROR_IN_ULTIMATE_POWER_SAVING_MODE, reporting them
        // with their own message; any other code is logged and returns false.
        boolean retval = false;
        String deviceId = remoteDeviceId != null ? remoteDeviceId : lastRemoteDeviceId;

        if (deviceId != null && deviceId.equals(evt.deviceId) && remoteCameraId.equals(String.valueOf(evt.cameraId))) {
            DistCameraApi dc = distCamera;
            RpcError privacyOpened = IRpcCamera.ERROR_PRIVACY_OPENED;
            RpcError powerSaving = IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE;
            if (evt.errorCode == privacyOpened.code) {
                retval = true;
                notifyRemoteCameraError(evt.errorCode, privacyOpened.message, dc != null ? dc.getCameraInfo() : null);
            } else if (evt.errorCode == powerSaving.code) {
                retval = true;
                notifyRemoteCameraError(evt.errorCode, powerSaving.message, dc != null ? dc.getCameraInfo() : null);
            } else {
                IntLogHelper.appendIntAndLog(new StringBuilder("unknown errorCode:"), evt.errorCode, tag);
            }
        }

        return retval;
    }

    /*
     * Start preview, do couple of things:
     * 1) Configure output surfaces.
     * 2) Mark surfaces as ready.
     * 3) Start previewing.
     */
    public static void startPreview(VirtualCameraController vcc, List<StreamConfiguration> streams) {
        // Builds remote stream params only for usage 1, at the recommended size, and render
        // targets for usages 1 and 2 at the client surfaces' sizes. Targets are cleared first and
        // set only if the usage-1 surface can be configured. The remote preview starts whenever a
        // camera exists, even without a render engine.
        VcsLog.debug(vcc.tag, "startPreview: E");

        if (streams == null || streams.size() == 0) {
            VcsLog.debug(vcc.tag, "startPreview: X (empty stream list)");
            return;
        }

        // Stream parameter request
        List<StreamParam> streamParams = new ArrayList<>();

        // Preview surface config
        List<GLRenderEngine.SurfaceConfig> surfaces = new ArrayList<>();

        Surface previewOrigin = null;

        for (int i = 0, size = streams.size(); i < size; ++i) {
            StreamConfiguration sc = streams.get(i);
            VcsLog.debug(vcc.tag, "stream[" + i + "] = {");
            VcsLog.debug(vcc.tag, "  id      : " + String.format("0x%x", sc.getId()));
            VcsLog.debug(vcc.tag, "  surface : " + sc.surface());
            VcsLog.debug(vcc.tag, "  size    : " + sc.width() + "x" + sc.height());
            VcsLog.debug(vcc.tag, "  format  : " + sc.format());
            VcsLog.debug(vcc.tag, "  usage   : " + sc.usage());
            VcsLog.debug(vcc.tag, "}");

            switch (sc.usage()) {
                case 1: {
                    // Choose the preview stream size
                    StreamParam param = new StreamParam();
                    Size recommendedPreviewSize = vcc.getRecommendedStreamSize();
                    param.mWidth = recommendedPreviewSize.getWidth();
                    param.mHeight = recommendedPreviewSize.getHeight();
                    VcsLog.debugFormat(vcc.tag, "override preview stream size to %dx%d", param.mWidth, param.mHeight);
                    param.mStreamType = 1;

                    // The recommended size must equal what configureStreams stored. Example:
                    // configured 1280x720 but now recommending 1920x1080 throws here and leaves
                    // the preview unstarted.
                    if ((vcc.previewWidth != param.mWidth) || (vcc.previewHeight != param.mHeight)) {
                        throw new IllegalStateException("preview size does not match the stream that has been configured");
                    }

                    streamParams.add(param);

                    previewOrigin = sc.surface();

                    // The remote stream uses the recommended size while the render target uses the
                    // client surface's own size; the engine scales between them using
                    // getRecommendedScalingType.
                    GLRenderEngine.SurfaceConfig.Builder builder = (new GLRenderEngine.SurfaceConfig.Builder())
                            .setSurface(sc.surface())
                            .setWidth(sc.width())
                            .setHeight(sc.height())
                            .setPixelFormat(1)
                            .setDegrees(0)
                            .setFlip(0);

                    if (vcc.orientationEnabled) {
                        builder.glTarget = 3;
                    } else {
                        builder.glTarget = 2;
                    }

                    builder.scalingType = vcc.getRecommendedScalingType();

                    surfaces.add(new GLRenderEngine.SurfaceConfig(builder));

                    break;
                }

                case 2: {
                    sc.surface();
                    // The callback target's dimensions are derived from the client's stream.
                    // Example: 640x480 becomes a 160x720 target in NV21 format.
                    GLRenderEngine.SurfaceConfig.Builder builder = (new GLRenderEngine.SurfaceConfig.Builder())
                            .setSurface(sc.surface())
                            .setWidth(sc.width() / 4)
                            .setHeight(sc.height() / 2 + sc.height())
                            .setPixelFormat(ImageFormat.NV21)
                            .setDegrees(0)
                            .setFlip(0);

                    if (vcc.orientationEnabled) {
                        builder.glTarget = 3;
                    } else {
                        builder.glTarget = 2;
                    }

                    builder.scalingType = vcc.getRecommendedScalingType();
                    surfaces.add(new GLRenderEngine.SurfaceConfig(builder));
                    break;
                }

                default: {
                    VcsLog.debug(vcc.tag, "stream usage not supported yet: " + sc.usage());
                    break;
                }
            }
        }

        // Configure user surface for stream preview
        if (vcc.renderEngine != null) {
            if (vcc.orientationEnabled) {
                // Set orientation hint before configuring the output surface
                vcc.setOrientationHints();
                switch (vcc.cameraFacing) {
                // With orientation handling on, facings 0 and 1 offset rotation by the negated
                // camera orientation (e.g. 90 gives -90); any other facing only logs and keeps the
                // previous offset.
                case 1: vcc.renderEngine.setRotationOffset(-vcc.cameraOrientation); break;
                case 0: vcc.renderEngine.setRotationOffset(-vcc.cameraOrientation); break;
                default: VcsLog.warn(vcc.tag, "usb camera only supports back or front facing");
                }
            }
            // Targets are cleared before the surface check, so if the client surface turns out to
            // be abandoned the engine draws into nothing.
            vcc.renderEngine.setTargets(null);
            // Additional configuration
            if (previewOrigin != null) {
                if (vcc.configureSurface(previewOrigin)) {
                    vcc.renderEngine.setTargets(surfaces);
                    vcc.renderEngine.disableBlur();
                }
                else {
                    VcsLog.error(vcc.tag, "startPreview: preview surface abandoned");
                }
            }
        } else {
            VcsLog.error(vcc.tag, "startPreview: render engine is null");
        }

        // Start stream
        DistCameraApi dc = vcc.distCamera;
        if (dc != null) {
            // Passes every collected param, or an empty array when there was no usage-1 stream.
            dc.startPreview(streamParams.toArray(new StreamParam[0]), new StopCaptureCallback(vcc, dc));
        } else {
            VcsLog.error(vcc.tag, "startPreview: null distCamera");
        }

        VcsLog.debug(vcc.tag, "startPreview: X");
    }

    /*
     * Stop preview, including:
     * 1) Stop sending frames to device.
     * 2) Stop producing frames to target surface.
     */
    public static void stopPreview(VirtualCameraController vcc, boolean immediate) {
        // The render targets are removed before the remote stop so the engine stops drawing into
        // client surfaces first. immediate uses stopDistPreview with no listener; otherwise the
        // result comes through a ControllerResultListener.
        if (vcc.renderEngine != null) {
            VcsLog.debug(vcc.tag, "stopPreview: destroy surfaces: E");
            vcc.renderEngine.setTargets(null);
            VcsLog.debug(vcc.tag, "stopPreview: destroy surfaces: X");
        }

        if (vcc.distCamera != null) {
            if (immediate) {
                vcc.distCamera.stopDistPreview();
            } else {
                vcc.distCamera.stopPreview(new ControllerResultListener(vcc));
            }
        } else {
            VcsLog.error(vcc.tag, "stopPreview: null distCamera");
        }
    }

    /**
     * Captures through the first usage-6 JPEG stream whose size equals the configured picture
     * size. Example: with 4000x3000 configured, a 1920x1080 JPEG stream or a HEIC stream is
     * skipped, and no match means no capture.
     */
    public static void takePicture(VirtualCameraController vcc, List<StreamConfiguration> streams) {
        if (vcc.distCamera == null) {
            VcsLog.error(vcc.tag, "takePicture: null distCamera");
            return;
        }

        Surface captureSurface = null;
        StreamParam param = null;

        for (int i = 0, size = streams.size(); i < size; ++i) {
            StreamConfiguration sc = streams.get(i);
            VcsLog.debug(vcc.tag, "stream[" + i + "] = {");
            VcsLog.debug(vcc.tag, "  id      : " + String.format("0x%x", sc.getId()));
            VcsLog.debug(vcc.tag, "  surface : " + sc.surface());
            VcsLog.debug(vcc.tag, "  size    : " + sc.width() + "x" + sc.height());
            VcsLog.debug(vcc.tag, "  format  : " + sc.format());
            VcsLog.debug(vcc.tag, "  usage   : " + sc.usage());
            VcsLog.debug(vcc.tag, "}");

            if (sc.usage() == 6
                && sc.surface() != null
                && sc.format() == ImageFormat.JPEG
                && sc.width() == vcc.pictureWidth
                && sc.height() == vcc.pictureHeight) {
                captureSurface = sc.surface();
                param = new StreamParam(
                        3,
                        vcc.pictureWidth, vcc.pictureHeight
                );
                break;
            }
        }

        if (param == null) {
            VcsLog.error(vcc.tag, "No jpeg stream found");
            return;
        }

        // And offer an empty surface for processing
        FileChannelReceiver fileChannelReceiver = vcc.fileChannelReceiver;
        // The surface is queued before the remote capture is requested, so JPEG data arriving on
        // the file handler finds it waiting.
        PendingSurface ps = new PendingSurface(captureSurface);

        synchronized (fileChannelReceiver.pendingSurfaces) {
            fileChannelReceiver.pendingSurfaces.offer(ps);
        }

        vcc.distCamera.takePicture(
                new StreamParam[]{param},
                new PictureCallback(vcc)
        );
    }

    /*
     * Close associated camera, activity could be killed before we are able to release the connection.
     * So here we only close the remote camera and leave the surfaces' clean work to client's call back.
     */
    public final void closeCamera(boolean dismiss, boolean onlyDist) {
        // The render engine is released before the ownership check, so it goes even when the close
        // is refused. The remote camera is closed only when the busy-owner pid is 0 or equals this
        // client's pid; distCamera itself is cleared later by the close result events.
        VcsLog.debug(tag, "closeCamera dismiss " + dismiss + ", onlyDist " + onlyDist);

        if (dismiss) {
            try {
                VcsLog.debug(tag, "dismissCameraGuide " + cameraInfo.mClientPid);
                remoteCameraController.dismissCameraGuide();
            } catch (Exception e) {
                ExceptionLogger.logException(e, new StringBuilder("error!!! dismissCameraGuide "), tag);
            }
        }

        releaseRenderEngine();

        int owner = ((VirtualCameraService.Client) cameraInfo).getCameraBusyPid();
        int clientPid = cameraInfo.mClientPid;

        /*
         * Check ownership of this camera.
         */
        if ((owner != clientPid) && (owner != 0)) {
            // Example: owner pid 1234 and client pid 5678 stops here and the remote camera stays
            // open.
            VcsLog.errorFormat(tag, "attempting to close a camera that not owned: owned (pid %d), my (pid %d)", owner, clientPid);
            return;
        }

        if (distCamera != null) {
            StringLogHelper.appendStringAndLog(new StringBuilder("close distCamera , session "), distCamera.getCameraInfo().sessionId, tag);
            // onlyDist selects closeDist instead of close. Results come back as
            // EVT_CLOSE_SUCCESS or EVT_CLOSE_FAILURE.
            closeOneCamera(distCamera, onlyDist);

            DistCameraApi dc = distCamera;
            VirtualCameraClientBase vi = VirtualCameraController.this.cameraInfo;
            dc.updateClientOwnership(vi.mPackageName, vi.mClientUid, true);
        }
    }

    public final void closeOneCamera(DistCameraApi dc, boolean onlyDist) {
        // Result callbacks only notify and post EVT_CLOSE_SUCCESS or EVT_CLOSE_FAILURE; the state
        // machine decides whether to drop distCamera. onResult with status 1 reports a disconnect
        // unless the session is in error (2).
        CameraResultCallback cb = new CameraResultCallback() {
            @Override
            public final void onResult(Object obj) {
                DistCameraApi.CameraStatusResult result = (DistCameraApi.CameraStatusResult) obj;
                VirtualCameraController.this.log("close one camera success dist " + onlyDist + ", session " + result.camera.getCameraInfo().sessionId);

                if ((result.status == 1) && (sessionStateMap.getValue(result.camera.getCameraInfo().sessionId) != 2)) {
                    notifyRemoteCameraStatus(1, result.camera.getCameraInfo());
                }

                VirtualCameraController.this.sendMessage(EVT_CLOSE_SUCCESS, result);
            }

            @Override
            public final void onError(int errorCode, String errorMsg) {
                VirtualCameraController.this.log("close one camera failure, dist " + onlyDist);
                notifyRemoteCameraError(errorCode, errorMsg, dc.getCameraInfo());
                VirtualCameraController.this.sendMessage(EVT_CLOSE_FAILURE, errorCode, 0, dc);
            }

            @Override
            public final void onErrorResult(int errorCode, String errorMsg, Object obj) {
                // A status-0 error is reported only when the session is neither disconnected (1)
                // nor in error (2), avoiding a second report; arg2 of the failure event carries
                // the status.
                DistCameraApi.CameraStatusResult result = (DistCameraApi.CameraStatusResult) obj;
                VirtualCameraController.this.log("close one camera failure, dist " + onlyDist + ", session " + result.camera.getCameraInfo().sessionId);
                if (result.status == 0 && sessionStateMap.getValue(result.camera.getCameraInfo().sessionId) != 1 && sessionStateMap.getValue(result.camera.getCameraInfo().sessionId) != 2 ) {
                    notifyRemoteCameraError(errorCode, errorMsg, result.camera.getCameraInfo());
                }
                VirtualCameraController.this.sendMessage(EVT_CLOSE_FAILURE, errorCode, result.status, result.camera);
            }
        };

        // onlyDist chooses closeDist, used for immediate teardown and for replacing a camera in
        // openCameraV2; otherwise close.
        if (onlyDist) {
            dc.closeDist(cb);
        } else {
            dc.close(cb);
        }
    }

    public final void releaseRenderEngine() {
        // Blur is enabled before the engine is released; the engine and streaming texture are
        // released and nulled separately, so later null checks skip them and configureStreams
        // creates new ones.
        if (renderEngine != null) {
            renderEngine.enableBlur();
            renderEngine.release();
            renderEngine = null;
        }
        if (streamingTexture != null) {
            streamingTexture.release();
            streamingTexture = null;
        }
    }

    /*
     * Configure user surface.
     */
    public final boolean configureSurface(Surface surface) {
        // Sets surface orientation from facing (0 maps to hint 2, anything else to 1) and the
        // client's display orientation, then scales to window. Format, size and the display
        // property are only logged, and any exception returns false, which startPreview treats as
        // an abandoned surface.
        try {
            int format = SurfaceUtils.detectSurfaceType(surface);
            Size size = SurfaceUtils.getSurfaceSize(surface);
            int facing = cameraInfo.mCameraFacing;
            int orientation = cameraInfo.mCameraOrientation;
            int didplayOrientation = cameraInfo.mDisplayOrientation;
            final String primaryOrientation = SystemProperties.get("ro.surface_flinger.primary_display_orientation", "ORIENTATION_0");

            VcsLog.debug(tag, "startPreview: "
                    + " format = " + format
                    + ", facing = " + facing
                    + ", orientation = " + orientation
                    + ", primaryDisplayOrientation = " + primaryOrientation
                    + ", displayOrientation = " + didplayOrientation
                    + ", size = " + size
            );

            int facingHint;
            if (facing == 0) {
                facingHint = 2;
            }
            else {
                facingHint = 1;
            }

            SurfaceUtils.setSurfaceOrientation(surface, facingHint, didplayOrientation);

            SurfaceUtils.setScalingMode(surface, Surface.SCALING_MODE_SCALE_TO_WINDOW);

            return true;
        }
        catch (Exception e) {
            VcsLog.warnWithThrowable(tag, "Surface abandoned, skipping...", e);
        }

        return false;
    }

    /**
     * Scaling type for the render engine: 1 when center-inside is forced or for glasses (except the
     * CCTV live broadcast app), 0 otherwise.
     */
    public final int getRecommendedScalingType() {
        VcsLog.debug(tag, "getRecommendedScalingType:"
                + " remoteDeviceId = " + remoteDeviceId
                + ", remoteCameraId = " + remoteCameraId
                + ", isUsbCamera = " + isUsbCamera
                + ", isGlasses = " + isGlasses
                + ", isForceCenterInside = " + GLRenderEngine.scalingEnabled
        );
        // A forced center-inside setting wins over the glasses check.
        if (GLRenderEngine.scalingEnabled) {
            return 1;
        } else if (isGlasses) {
            if (isCCTVLiveBroadcastApp()) {
                return 0;
            } else {
                return 1;
            }
        } else {

            return 0;
        }
    }

    /**
     * Preview stream size requested from the remote camera.
     */
    public final Size getRecommendedStreamSize() {
        // Order: USB camera (the camera's best streaming size for a low or high quality hint),
        // glasses, forced scaling, then low quality. configureStreams and startPreview both call
        // this and must get the same answer, since startPreview throws on a mismatch; the USB path
        // needs distCamera set.
        VcsLog.debug(tag, "getRecommendedStreamSize:"
                + " remoteDeviceId = " + remoteDeviceId
                + ", remoteCameraId = " + remoteCameraId
                + ", isUsbCamera = " + isUsbCamera
                + ", isGlasses = " + isGlasses
                + ", isForceCenterInside = " + GLRenderEngine.scalingEnabled
        );
        Size previewStreamSize;
        if (isUsbCamera) {
            Size usbPreview;
            if (isCCTVLiveBroadcastApp()) {
                usbPreview = CastUtils.getPreviewSize(CastUtils.lowQuality);
            } else {
                usbPreview = CastUtils.getPreviewSize(CastUtils.highQuality);
            }
            previewStreamSize = distCamera.getBestStreamingSize(usbPreview);
        } else if (isGlasses) {
            if (isCCTVLiveBroadcastApp()) {
                previewStreamSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
            } else {
                previewStreamSize = CastUtils.getPreviewSize(CastUtils.highQuality);
            }
        } else if (GLRenderEngine.scalingEnabled) {
            previewStreamSize = CastUtils.getPreviewSize(CastUtils.highQuality);
        } else {
            previewStreamSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
        }

        VcsLog.debug(tag, "getRecommendedStreamSize: " + previewStreamSize);
        return previewStreamSize;
    }

    public final boolean isCCTVLiveBroadcastApp() {
        // True only for a non-null client whose package and activity both match the fixed names,
        // ignoring case.
        VirtualCameraClientBase session = cameraInfo;
        return session != null && "com.sobey.lxlive".equalsIgnoreCase(session.mPackageName)
                && "com.sobey.lxlivenew_android.comp_live.activity.RealActivityForHW5".equalsIgnoreCase(cameraInfo.mActivityName);
    }

    /*
     * Set orientation hints for both the render engine and the remote camera, this method could be
     * called at any state.
     */
    public final void setOrientationHints() {
        // Render engine and remote camera get separate hints. The engine gets the device
        // orientation in degrees, mirrored for facing 1, only when orientation handling is on. The
        // remote camera gets facing, camera orientation and two rotations derived from display and
        // device orientation, with a display-only pair for the special app.
        final int displayRotation = orientationSensor.rotation;
        VcsLog.info(tag, "setOrientationHints: displayRotation = " + OrientationMapper.toName(displayRotation));

        final int deviceOrientation = orientationSensor.deviceOrientation;
        VcsLog.info(tag, "setOrientationHints: deviceOrientation = " + OrientationMapper.toName(deviceOrientation));

        // To the render engine
        if (orientationEnabled) {
            GLRenderEngine engine = renderEngine;
            if (engine != null) {
                int rotationHint = OrientationMapper.toDegrees(deviceOrientation);

                if (cameraFacing == 1) {
                    // Mirrors the rotation for facing 1, e.g. 90 becomes 270, and % 360 turns 0
                    // back into 0 instead of 360.
                    rotationHint = (360 - rotationHint) % 360;
                }

                engine.setDeviceOrientation(rotationHint);
            } else {
                VcsLog.error(tag, "setOrientationHints: render engine is null");
            }
        }

        // To the remote camera
        if (distCamera != null) {
            if (isCCTVLiveBroadcastApp()) {
                final DistCameraApi dc = distCamera;
                int rotationHintDevice2Remote = OrientationMapper.toDegrees(displayRotation);
                // Example: display rotation 90 sends 270 and 90; rotation 0 sends 0 and 0.
                int rotationHintRemote2Device = (360 - rotationHintDevice2Remote) % 360;
                dc.setOrientationHints(cameraFacing, cameraOrientation,
                        rotationHintRemote2Device,
                        rotationHintDevice2Remote);

            } else {
                distCamera.setOrientationHints(cameraFacing, cameraOrientation, (360 - OrientationMapper.toDegrees(displayRotation)) % 360, OrientationMapper.toDegrees(deviceOrientation));
            }
        } else {
            VcsLog.error(tag, "setOrientationHints: null distCamera");
        }
    }

    /**
     * Set up the stream configurations for streaming from the peer source.
     */
    private void configureStreams(VirtualCameraController vcc, List<StreamConfiguration> streams) {
        // Validates the client's streams, builds remote params and decides whether the remote must
        // be reconfigured. Results come back as EVT_CONFIGURE_SUCCESS or FAILURE, either posted
        // here or through ConfigureStreamCallback. The usage lookup checks duplicates and
        // cross-size rules; the stream-type lookup becomes the final param list.
        SparseArray streamParamUsageLookup = new SparseArray();
        SparseArray stopCaptureParamTypeLookup = new SparseArray();
        int pictW = 0, pictH = 0;
        int width = 0, height = 0;

        for (int i = 0, size = streams.size(); i < size; ++i) {
            StreamConfiguration sc = streams.get(i);
            // The client forwards its whole list, so a null entry it logged as invalid arrives here.
            if (sc == null) {
                continue;
            }

            switch (sc.usage()) {
                case 1: {
                    StreamParam param = new StreamParam();
                    param.mWidth = sc.width();
                    param.mHeight = sc.height();
                    param.mOriginWidth = sc.width();
                    param.mOriginHeight = sc.height();

                    // Usages 1 and 2 must share the client's original size. Example: usage 1 at
                    // 640x480 and usage 2 at 640x480 both pass, while usage 2 at 320x240 is
                    // rejected once usage 1 is registered.
                    if ((param.mWidth > 0) && (param.mHeight > 0)) {
                        param.mStreamType = 1;

                        if (streamParamUsageLookup.get(1) != null) {
                            VcsLog.debug ("VCC1", "preview stream has already been registered");
                            param.mStreamType = 0;
                        } else {
                            StreamParam param2 = (StreamParam) streamParamUsageLookup.get(2);

                            if (param2 != null) {
                                if ((param2.mOriginWidth != param.mWidth)
                                     || (param2.mOriginHeight != param.mHeight)) {
                                    VcsLog.debug("VCC1", "preview streams need to be the same size");
                                    param.mStreamType = 0;
                                }
                            }
                        }
                    } else {
                        VcsLog.debug("VCC1", "preview stream size must be positive");
                        param.mStreamType = 0;
                    }

                    if (param.mStreamType != 0) {
                        // Choose the preview stream size
                        Size recommendedPreviewSize = vcc.getRecommendedStreamSize();
                        param.mWidth = recommendedPreviewSize.getWidth();
                        param.mHeight = recommendedPreviewSize.getHeight();
                        width = recommendedPreviewSize.getWidth();
                        height = recommendedPreviewSize.getHeight();

                        streamParamUsageLookup.put(sc.usage(), param);
                        // Both preview usages use stream type 1, so in this type-keyed map a
                        // second preview param replaces the first and the remote receives a single
                        // preview stream.
                        stopCaptureParamTypeLookup.put(param.mStreamType, param);
                    }

                    break;
                }

                case 2: {
                    StreamParam param = new StreamParam();
                    param.mWidth = sc.width();
                    param.mHeight = sc.height();
                    param.mOriginWidth = sc.width();
                    param.mOriginHeight = sc.height();

                    if ((param.mWidth > 0) && (param.mHeight > 0)) {
                        // Only NV21 is accepted for the callback stream.
                        if (sc.format() != ImageFormat.NV21) {
                            VcsLog.debug("VCC1", "Only NV21 preview frame callback supported");
                            param.mStreamType = 0;
                        } else {
                            param.mStreamType = 1;

                            if (streamParamUsageLookup.get(2) != null) {
                                VcsLog.debug("VCC1", "preview callback stream has already been registered");
                                param.mStreamType = 0;
                            } else {
                                StreamParam param2 = (StreamParam) streamParamUsageLookup.get(1);
                                if (param2 != null) {
                                    if ( (param2.mOriginWidth != param.mWidth)
                                            || (param2.mOriginHeight != param.mHeight) ) {
                                        VcsLog.debug("VCC1", "preview streams need to be the same size");
                                        param.mStreamType = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        VcsLog.debug("VCC1", "preview callback stream size must be positive");
                        param.mStreamType = 0;
                    }

                    if (param.mStreamType != 0) {
                        // Choose the preview stream size
                        Size recommendedPreviewSize = vcc.getRecommendedStreamSize();
                        param.mWidth = recommendedPreviewSize.getWidth();
                        param.mHeight = recommendedPreviewSize.getHeight();
                        width = recommendedPreviewSize.getWidth();
                        height = recommendedPreviewSize.getHeight();

                        streamParamUsageLookup.put(sc.usage(), param);
                        stopCaptureParamTypeLookup.put(param.mStreamType, param);
                    }

                    break;
                }

                case 5: {
                    StreamParam param = new StreamParam();
                    param.mWidth = sc.width();
                    param.mHeight = sc.height();

                    if ((param.mWidth > 0) && (param.mHeight > 0)) {
                        if (sc.format() == ImageFormat.YUV_420_888) {
                            param.mStreamType = 2;

                            if (streamParamUsageLookup.get(5) != null) {
                                VcsLog.debug("VCC1", "picture stream has already been registered");
                                param.mStreamType = 0;
                            } else {
                                StreamParam param2 = (StreamParam) streamParamUsageLookup.get(6);

                                if (param2 != null) {
                                    // Picture types are 2 for YUV and 3 or 4 for compressed, so
                                    // the type test always holds and the sizes must match.
                                    // Example: YUV at 4000x3000 rejects a JPEG at 1920x1080.
                                    if ( (param2.mStreamType != param.mStreamType)
                                            && ((param2.mWidth != param.mWidth)
                                            || (param2.mHeight != param.mHeight)) ) {
                                        VcsLog.debug("VCC1", "picture streams need to the be the same size!");
                                        VcsLog.debug("VCC1", "picture stream size desired: " + param.mWidth + "x" + param.mHeight);
                                        IntLogHelper.appendIntAndLog(new StringBuilder("picture stream size allowed: ").append(param2.mWidth).append("x"), param2.mHeight, "VCC1");
                                        param.mStreamType = 0;
                                    }
                                }
                            }
                        } else {
                            VcsLog.debug("VCC1", "picture stream format unsupported: " + sc.format());
                            param.mStreamType = 0;
                        }
                    } else {
                        param.mStreamType = 0;
                        VcsLog.debug("VCC1", "picture stream size must be positive");
                    }

                    if (param.mStreamType != 0) {
                        pictW = param.mWidth;
                        pictH = param.mHeight;

                        streamParamUsageLookup.put(sc.usage(), param);
                        stopCaptureParamTypeLookup.put(param.mStreamType, param);
                    }

                    break;
                }

                case 6: {
                    StreamParam param = new StreamParam();
                    param.mWidth = sc.width();
                    param.mHeight = sc.height();

                    if ((param.mWidth > 0) && (param.mHeight > 0)) {
                        boolean formatSupported = true;
                        if (sc.format() == ImageFormat.JPEG) {
                            param.mStreamType = 3;
                        } else if (sc.format() == ImageFormat.HEIC) {
                            param.mStreamType = 4;
                        } else {
                            VcsLog.debug("VCC1",
                                    "compressed picture stream format unsupported: " + sc.format());
                            param.mStreamType = 0;
                            formatSupported = false;
                        }

                        if (formatSupported) {
                            if (streamParamUsageLookup.get(6) != null) {
                                VcsLog.debug("VCC1", "compressed picture stream already registered");
                                param.mStreamType = 0;
                            } else {
                                StreamParam param2 = (StreamParam) streamParamUsageLookup.get(5);

                                if (param2 != null) {
                                    if ( (param2.mStreamType != param.mStreamType)
                                            && ((param2.mWidth != param.mWidth)
                                            || (param2.mHeight != param.mHeight)) ) {
                                        VcsLog.debug("VCC1", "picture streams need to be the same size!");
                                        VcsLog.debug("VCC1", "picture stream size desired: " + param.mWidth + "x" + param.mHeight);
                                        IntLogHelper.appendIntAndLog(new StringBuilder("picture stream size allowed: ").append(param2.mWidth).append("x"), param2.mHeight, "VCC1");
                                        param.mStreamType = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        VcsLog.debug("VCC1", "compressed picture stream size must be positive");
                        param.mStreamType = 0;
                    }

                    if (param.mStreamType != 0) {
                        pictW = param.mWidth;
                        pictH = param.mHeight;

                        streamParamUsageLookup.put(sc.usage(), param);
                        stopCaptureParamTypeLookup.put(param.mStreamType, param);
                    }

                    break;
                }

                default: {
                    VcsLog.debug(tag, "stream usage not supported yet: " + sc.usage());
                    break;
                }
            }
        }

        // At least one preview, callback or compressed picture stream must be accepted; a YUV
        // picture alone fails.
        if ((streamParamUsageLookup.get(1) == null)
             && (streamParamUsageLookup.get(2) == null)
             && (streamParamUsageLookup.get(6) == null)) {
            VcsLog.debug(tag, "must contains at least 1 of these 3 streams!");
            sendMessage(EVT_CONFIGURE_FAILURE);
            return;
        }

        streamParamUsageLookup.clear();

        if (stopCaptureParamTypeLookup.size() == 0) {
            VcsLog.debug(tag, "empty stream configuration list");
            sendMessage(EVT_CONFIGURE_FAILURE);
            return;
        }

        // Fill up StreamConfigList
        List<StreamParam> streamConfig = new ArrayList<>();

        // SparseArray valueAt walks keys in ascending order, so params go out ordered by stream
        // type.
        for (int i = 0, count = stopCaptureParamTypeLookup.size(); i < count; ++i) {
            streamConfig.add((StreamParam) stopCaptureParamTypeLookup.valueAt(i));
        }

        stopCaptureParamTypeLookup.clear();

        boolean reconfigureRequired;

        // Recreate the render engine when the preview size changes
        if ((width == vcc.previewWidth) && (height == vcc.previewHeight)) {
            reconfigureRequired = false;
        } else {
            releaseRenderEngine();

            if (vcc.renderEngine != null && ((width != vcc.previewWidth) || (height != vcc.previewHeight))) {
                VcsLog.debug(tag, "setupRenderEngine: size changed");
                // Size changed, clean up
                releaseRenderEngine();
            }

            if (vcc.renderEngine == null) {
                VcsLog.debug(tag, "setupRenderEngine: create new one");
                vcc.renderEngine = new GLRenderEngine();
                vcc.renderEngine.init(width, height);
                vcc.streamingTexture = vcc.renderEngine.surfaceTexture;
                VcsLog.debug(tag, "mStreamingTexture = " + vcc.streamingTexture);
                vcc.streamingTexture.setDefaultBufferSize(width, height);
                // Frames from the remote surface are delivered on the engine's GL handler, where
                // frameListener requests renders and detects streaming start.
                vcc.streamingTexture.setOnFrameAvailableListener(frameListener, vcc.renderEngine.glHandler);
            }

            // Update parameters
            vcc.previewWidth = width;
            vcc.previewHeight = height;
            reconfigureRequired = true;
        }

        // A picture size change alone also forces reconfiguring, keeping takePicture's size check
        // in line with what the remote configured.
        if ((pictW != vcc.pictureWidth) || (pictH != vcc.pictureHeight)) {
            // Update parameters
            vcc.pictureWidth = pictW;
            vcc.pictureHeight = pictH;
            reconfigureRequired = true;
        }

        VcsLog.debug(tag, "reconfigureRequired: " + reconfigureRequired);

        // Pick up the preview streams
        ArrayList<StreamParam> params = new ArrayList<>(2);
        // Only type-1 params are passed on, either to ConfigureStreamCallback or back to
        // configuring, to restart preview.
        for (StreamParam param : streamConfig) {
            if (param.mStreamType == 1) {
                params.add(param);
            }
        }

        final StreamParam[] previewStreamParams = params.toArray(new StreamParam[0]);
        IntLogHelper.appendIntAndLog(new StringBuilder("configureStreams: previewStreamParams: "), previewStreamParams.length, tag);

        if (reconfigureRequired) {
            DistCameraApi dc = vcc.distCamera;
            if (dc == null) {
                VcsLog.error(tag, "configureStreams: null distCamera");
            } else if (vcc.streamingTexture == null) {
                VcsLog.error(tag, "configureStreams: null mStreamingTexture");
            } else {
                // The remote camera renders into a new Surface wrapping the streaming texture.
                dc.setCastSurface(new Surface(vcc.streamingTexture));

                ConfigureExtras configureExtras = new ConfigureExtras();
                configureExtras.rotation = -1;
                configureExtras.mirrorMode = 1;
                boolean isDisableCropRotateScale;

                // The debug property forces crop, rotate and scale off; otherwise they are off
                // only for device type 10.
                if (SystemProperties.getBoolean("debug.vcs.req.disableCropRotateScale", false)) {
                    VcsLog.debug(tag, "disableCropRotateScale is enforced");
                    isDisableCropRotateScale = true;
                } else if (vcc.deviceType != 10) {
                    isDisableCropRotateScale = false;
                } else {
                    isDisableCropRotateScale = true;
                }
                configureExtras.disableCropRotateScale = isDisableCropRotateScale;
                VcsLog.debug(tag, "configureStreams: disableCropRotateScale = " + configureExtras.disableCropRotateScale);
                dc.configure(streamConfig.toArray(new StreamParam[0]), configureExtras, new ConfigureStreamCallback(vcc, dc, previewStreamParams));
            }
        } else {
            // With no size change the remote is not touched; success with arg1 1 and the preview
            // params makes configuring restart preview directly.
            vcc.sendMessage(EVT_CONFIGURE_SUCCESS, 1, 0, previewStreamParams);
        }
    }

    /**
     * Setup association with the remote camera service
     */
    private void setupAssociation() {
        // Looks up feature flags for the client's package and activity and shows the camera guide
        // with sessionToken, which RemoteManagerCallback.openCamera later matches. Any exception
        // posts EVT_ASSOCIATION_FAILURE without camera info, which associating turns into a return
        // to standby.
        try {
            RulesConfig config = RulesConfig.getInstance(MiVirtualCameraServiceApp.getAppContext());
            int flags = config.getSupportedFeatures(cameraInfo.mPackageName, cameraInfo.mActivityName);
            VcsLog.debug(tag, "showCameraGuide: package = " + cameraInfo.mPackageName + ", activity = " + cameraInfo.mActivityName + ", cameraId = " + cameraInfo.mCameraId + ", flags = " + flags);

            CameraConfigInfo configInfo = new CameraConfigInfo(cameraInfo.mPackageName, flags, sessionToken, cameraInfo.mCameraId, cameraInfo.mActivityName);
            remoteCameraController.showCameraGuide(configInfo);
        } catch (Exception e) {
            VcsLog.error(tag, "setupAssociation error " + e.getMessage());

            sendMessage(EVT_ASSOCIATION_FAILURE);
        }
    }

    /*
     * Open associated camera
     */
    private static void openCameraV2(final VirtualCameraController vcc, CameraInfo ci) {
        // Opens a new camera for the chosen device and camera id. A previous camera is closed with
        // closeDist unless already closing, and its reference dropped, so its later result no
        // longer matches distCamera. USB cameras also get the file channel listener, and OpenExtra
        // records whether extras were present.
        String deviceId = vcc.remoteDeviceId;
        String cameraId = vcc.remoteCameraId;
        StringLogHelper.appendStringAndLog(StringConcatenator.concat("openCamera: ", deviceId, "/", cameraId, "/"), ci.hardwareId, vcc.tag);

        OneTrackHelper2.getInstance(vcc.context).onOpenCamera(cameraId);

        if (vcc.distCamera != null) {
            if (!vcc.distCamera.isClosingOrClosed()) {
                vcc.closeOneCamera(vcc.distCamera, true);
            }
            vcc.distCamera = null;
        }

        // Create
        if (vcc.isUsbCamera) {
            vcc.distCamera = UsbCamera.create(deviceId, cameraId,
                    vcc.cameraInfo.mPackageName, ci.hardwareId, ci);
            vcc.distCamera.setChannelListener(vcc.fileChannelReceiver);
        } else {
            vcc.distCamera = DistCamera.create(deviceId, 1, cameraId,
                    vcc.cameraInfo.mPackageName, ci.hardwareId, ci);
        }
        vcc.distCamera.open(vcc.cameraOpenCallback,
                new OpenExtra(false, ci.extras != null),
                new OpenCameraCallback(vcc));
    }

    /*
     * Notify the framework of the remote camera's connection status.
     */
    public final synchronized void notifyRemoteCameraStatus(int status, CameraInfo info) {
        // Synchronized because it runs from the machine thread, main-thread event handlers and
        // close callbacks. Only statuses 0 and 1 act; a status equal to the stored one logs
        // "repeat setting". The map is updated only after the callback returns without throwing,
        // so a failed notification can be tried again.
        StringLogHelper.appendStringAndLog(new StringBuilder("notifyRemoteCameraStatus: status=").append(status).append(", deviceId=")
                .append(info == null ? null : info.deviceId).append(", sessionId="), info != null ? info.sessionId : null, tag);

        if (info == null) {
            // No session ID
            return;
        }

        if (sessionStateMap.getValue(info.sessionId) == status) {
            VcsLog.warn(tag, "repeat setting");
        } else {
            if (status == 0) {
                try {
                    remoteCameraController.getCameraStateCallback().onConnected(info.getHardwareInfo(), info.sessionId);
                    sessionStateMap.putValue(info.sessionId, 0);
                } catch (Exception e) {
                    ExceptionLogger.logException(e, new StringBuilder("error!!! remote callback onConnected "), tag);
                }
            } else if (status == 1) {
                try {
                    remoteCameraController.getCameraStateCallback().onDisconnected(info.getHardwareInfo(), info.sessionId);
                    sessionStateMap.putValue(info.sessionId, 1);
                } catch (Exception e) {
                    ExceptionLogger.logException(e, new StringBuilder("error!!! remote callback disconnect "), tag);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastDisconnected(CastDisconnectedEvent ev) {
        StringLogHelper.appendStringAndLog(new StringBuilder("onCastDisconnected: ").append(ev.deviceId).append(", cid ").append(ev.cameraId)
                .append(", rcid ").append(remoteCameraId).append(", rid "), remoteDeviceId, tag);

        if (remoteCameraId.equals(ev.cameraId) && remoteDeviceId.equals(ev.deviceId)) {
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, ev.deviceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastError(CastErrorEvent ev) {
        StringLogHelper.appendStringAndLog(new StringBuilder("onCastError: ").append(ev.deviceId).append(", cid ").append(ev.cameraId)
                .append(", rcid ").append(remoteCameraId).append(", rid "), remoteDeviceId, tag);

        if (remoteCameraId.equals(ev.cameraId) && remoteDeviceId.equals(ev.deviceId)) {
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, ev.deviceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseP2PResource(ChannelReleasedEvent evt) {
        if (evt.deviceId.equals(remoteDeviceId)) {
            VcsLog.info(tag, "onReleaseP2PResource " + remoteCameraId);
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, evt.deviceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelCreateFailed(ChannelCreateFailedEvent event) {
        StringLogHelper.appendStringAndLog(new StringBuilder("onChannelFailed: "), event.deviceId, tag);

        if ("cameraP2P".equals(event.channelName) || "cameraCar".equals(event.channelName)) {
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, event.deviceId);
        }

        DistCameraApi dc = distCamera;
        if (event.notifyError && dc != null) {
            notifyRemoteCameraError(event.errorCode, event.errorMessage, dc.getCameraInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsbCameraError(UsbCameraErrorEvent ev) {
        StringLogHelper.appendStringAndLog(new StringBuilder("onUsbCameraError: ").append(ev.deviceId).append("/").append(ev.cameraId)
                .append(": "), ev.message, tag);

        DistCameraApi dc = distCamera;
        if ((dc != null) && (dc.hashCode() == ev.cameraHash)) {
            if (UsbCameraManager.recoveryDelayMs > 0L) {
                // Use the recoverable framework if recovery is configured
                sendMessage(EVT_WIRED_CONNECTION_LOST, ev.deviceId);
            } else {
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, ev.deviceId);
            }
        }
    }

    /*
     * Notify the framework of a remote camera error.
     */
    public final synchronized void notifyRemoteCameraError(int errorId, String errorMsg, CameraInfo hardwareInfo) {
        // Unlike status reports, errors are not filtered as repeats; each one reaches the callback
        // and marks the session 2, which later blocks disconnect reports from changeStreamToNative
        // and the close callbacks.
        VcsLog.error(tag, "notifyRemoteCameraError: errno=" + errorId + ", deviceId=" + (hardwareInfo == null ? null : hardwareInfo.deviceId) + ", sessionId=" + (hardwareInfo != null ? hardwareInfo.sessionId : null));

        if(hardwareInfo == null) {
            return;
        }

        try {
            remoteCameraController.getCameraStateCallback().onError(hardwareInfo.getHardwareInfo(), hardwareInfo.sessionId, errorId, errorMsg);
            sessionStateMap.putValue(hardwareInfo.sessionId, 2);
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("error!!! remote callback onError "), tag);
        }
    }
}
