package com.xiaomi.vtcamera.injection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.CameraResultCallback;
import callback.CameraStateCallback;
import camera.DistCameraApi;
import app.cast.CastUtils;
import app.channel.ChannelEventListener;
import app.channel.ChannelManager;
import app.startup.MultiDisplayConfig;
import dist.DistCamera;
import events.CastDisconnectedEvent;
import events.CastErrorEvent;
import events.ChannelCreateFailedEvent;
import events.DisconnectEvent;
import events.ChannelReleasedEvent;
import events.UsbCameraErrorEvent;
import camera.CameraInfo;
import render.ColorFormat;
import render.GLRenderEngine;
import transport.Channel2;
import transport.ChannelPayload;
import usb.camera.UsbCamera;

import com.xiaomi.camera.companion.util.SurfaceUtils;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.dist.camera.kit.CameraConfigInfo;
import com.xiaomi.dist.camera.kit.IRemoteCameraController;
import com.xiaomi.dist.camera.kit.IRemoteCameraManager;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.OrientationManager;
import com.xiaomi.vtcamera.OrientationMapper;
import com.xiaomi.vtcamera.RefCounter;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.cloud.bean2.DebugUtilService;
import com.xiaomi.vtcamera.cloud.bean2.SessionCloudInfo;
import com.xiaomi.vtcamera.rpc.CameraKitController;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraContext;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.usbcamera.UsbCameraManager;
import com.xiaomi.vtcamera.utils.ContextUtils;
import com.xiaomi.vtcamera.utils.DeviceStateListener;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.ImageUtils;
import com.xiaomi.vtcamera.utils.OneTrackHelper2;
import com.xiaomi.vtcamera.utils.RecyclableMessage;
import com.xiaomi.vtcamera.utils.State;
import com.xiaomi.vtcamera.utils.StateMachine;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State machine that drives the remote camera backing a {@link VirtualCamera2}.
 */
public class VirtualCamera2Controller extends StateMachine {
    /**
     * Commands are numbered upward from 0xc000 and events upward from 0xe000, so the two ranges
     * never collide in the single message queue and getWhatToString can label each value.
     */
    private static final int CMD_CODE_START = 0xc000;
    private static final int EVT_CODE_START = 0xe000;

    /**
     * Queued by start(); only the standby state handles it, by moving to associating and showing
     * the camera guide on the remote side.
     */
    public static final int CMD_START_ASSOCIATION = CMD_CODE_START + 0x0000;

    /**
     * obj carries a CameraInfo; arg1 is 1 when StateRecoverable sends it as a reopen attempt and 0
     * for a first open, which changes how StateAssociated reacts when no camera can be opened.
     */
    public static final int CMD_OPEN_CAMERA = CMD_CODE_START + 0x0001;
    /**
     * obj carries the client's List of StreamConfiguration; associating, associated and opening
     * hold it back, and only StateOpened runs configureStreams.
     */
    public static final int CMD_CONFIGURE_STREAMS = CMD_CODE_START + 0x0002;
    /**
     * obj carries a RecyclableMessage that handleCommand consumes and recycles; it is only acted
     * on in StatePreview.
     */
    public static final int CMD_SEND_COMMAND = CMD_CODE_START + 0x0003;
    public static final int CMD_SET_DISPLAY_ORIENTATION = CMD_CODE_START + 0x0004;
    public static final int CMD_GET_PARAMETERS = CMD_CODE_START + 0x0005;
    public static final int CMD_SET_PARAMETERS = CMD_CODE_START + 0x0006;
    /**
     * obj carries the stream list; configuring and configured hold it back until StatePreview or
     * StateStopped can run startPreview.
     */
    public static final int CMD_START_PREVIEW = CMD_CODE_START + 0x0007;
    /**
     * Handled in preview (moves to stopped) and stopped (repeats stopPreview); in other states it
     * bubbles up to standby and is dropped.
     */
    public static final int CMD_STOP_PREVIEW = CMD_CODE_START + 0x0008;
    /**
     * Not forwarded to the remote camera; preview and stopped answer the client at once with
     * callback code 4.
     */
    public static final int CMD_START_AUTO_FOCUS = CMD_CODE_START + 0x0009;
    public static final int CMD_CANCEL_AUTO_FOCUS = CMD_CODE_START + 0x000a;
    /**
     * obj carries the client's stream list, from which takePicture picks the JPEG surface.
     */
    public static final int CMD_TAKE_PICTURE = CMD_CODE_START + 0x000b;
    /**
     * Handled in preview and stopped, both of which move to standby and close the camera.
     */
    public static final int CMD_CLOSE_CAMERA = CMD_CODE_START + 0x000c;

    /**
     * Posted with a delay by StateRecoverable and removed by both VirtualRemoteCameraManager
     * callbacks, so a fresh open or close from the remote side cancels a pending reconnect.
     */
    public static final int CMD_REOPEN_CAMERA = CMD_CODE_START + 0x000d;

    /**
     * Posted from VirtualRemoteCameraManager.openCamera or closeCamera, or by setupAssociation
     * when showing the guide throws; obj is a CameraInfo when present.
     */
    public static final int EVT_ASSOCIATION_SUCCESS = EVT_CODE_START + 0x0000;
    public static final int EVT_ASSOCIATION_FAILURE = EVT_CODE_START + 0x0001;

    /**
     * obj is the DistCameraApi that finished; handlers compare it with mDistCamera so a result for
     * a camera that has since been replaced is ignored.
     */
    public static final int EVT_OPEN_SUCCESS = EVT_CODE_START + 0x0002;
    public static final int EVT_OPEN_FAILURE = EVT_CODE_START + 0x0003;

    /**
     * Success carries arg1 = 1 and a StreamParam[] of the preview streams as obj; failure carries
     * nothing.
     */
    public static final int EVT_CONFIGURE_SUCCESS = EVT_CODE_START + 0x0004;
    public static final int EVT_CONFIGURE_FAILURE = EVT_CODE_START + 0x0005;

    /**
     * Success carries the CameraStatusResult; failure carries the error code in arg1, the close
     * status in arg2 and the camera in obj.
     */
    public static final int EVT_CLOSE_SUCCESS = EVT_CODE_START + 0x0006;
    public static final int EVT_CLOSE_FAILURE = EVT_CODE_START + 0x0007;

    /**
     * Posted only by stopPreview's non-dist callback; no state below standby handles them, so they
     * end up dropped there.
     */
    public static final int EVT_STOP_PREVIEW_SUCCESS = EVT_CODE_START + 0x0008;
    public static final int EVT_STOP_PREVIEW_FAILURE = EVT_CODE_START + 0x0009;

    /**
     * Posted by startPreview's remote callback and, like the stop results, absorbed by standby as
     * no-ops.
     */
    public static final int EVT_START_PREVIEW_SUCCESS = EVT_CODE_START + 0x000a;
    public static final int EVT_START_PREVIEW_FAILURE = EVT_CODE_START + 0x000b;

    /**
     * Posted from the texture's frame callback only while the machine sits in configured; the
     * first one moves it to preview.
     */
    public static final int EVT_STREAMING_STARTED = EVT_CODE_START + 0x000c;
    /**
     * Posted when the remote takePicture call succeeds; preview and stopped turn it into the
     * client's shutter callback (code 2).
     */
    public static final int EVT_CAPTURE_STARTED = EVT_CODE_START + 0x000d;

    /**
     * obj is a device id; standby tears the remote session down only when it matches
     * mRemoteDeviceId, so stale events for another device are harmless.
     */
    public static final int EVT_CHANGE_STREAM_TO_NATIVE = EVT_CODE_START + 0x000e;

    /**
     * 设备方向发生变化
     */
    public static final int EVT_DEVICE_ORIENTATION_CHANGED = EVT_CODE_START + 0x000f;

    /**
     * 系统旋转角度发生变化
     */
    public static final int EVT_DISPLAY_ROTATION_CHANGED = EVT_CODE_START + 0x0010;

    /**
     * 手机发生变更
     */
    public static final int EVT_DEVICE_CHANGED = EVT_CODE_START + 0x0011;

    /**
     * 数据线连接丢失
     */
    public static final int EVT_WIRED_CONNECTION_LOST = EVT_CODE_START + 0x0012;

    /**
     * PIP / DRAG Layout
     * arg1: 1 local camera (PIP)
     *       2 remote camera (DRAG)
     * arg2: width percentage
     */
    public static final int EVT_PIP_LAYOUT = EVT_CODE_START + 0x0065;

    /**
     * Used by the static stream builders and the static nested classes, which have no access to
     * the per-instance TAG.
     */
    private static final String STAG = "VCC2";

    /**
     * Includes the instance hash so logs from several controllers alive at once can be told apart.
     */
    private final String TAG;

    /**
     * State objects are created and linked into their parent tree by setupStateHierarchy, called
     * from the constructor.
     */
    private State mStateStandby;        // initial
    private State mStateRecoverable;

    private State mStateAssociating;
    private State mStateAssociated;

    private State mStateOpening;
    private State mStateOpened;

    private State mStateConfiguring;
    private State mStateConfigured;

    private State mStatePreview;
    private State mStateStopped;

    /**
     * Application context, so the controller does not hold an activity alive; used for listeners,
     * USB lookups and service binding.
     */
    private final Context mContext;

    /**
     * Supplies the feature flags sent with the guide, the layout tables read by getLayoutBounds
     * and the camera-switching flag.
     */
    private final SessionCloudInfo mSessionCloudInfo;
    private final boolean mIsCameraSwitchingInSameApp;
    /**
     * Built as package/cameraId/current millis, e.g. "pkg/1/<millis>"; sent with the guide and
     * compared in VirtualRemoteCameraManager.openCamera, so only opens answering this guide (or
     * carrying an empty token) are accepted.
     */
    private final String mGuideToken;

    /**
     * Facing and mounting orientation of the client's own camera; used for orientation hints, the
     * render rotation offset and the layout resolver, with facing 1 getting mirrored rotations.
     */
    private final int mNativeCameraFacing;
    private final int mNativeCameraOrientation;

    /**
     * Created with the machine's handler, so rotation and device-orientation callbacks arrive on
     * the same thread that processes messages.
     */
    private final OrientationManager mOrientationManager;
    private final OrientationManager.OrientationListener mOrientationChangeListener;
    private final DeviceStateListener mDeviceStateListener;

    /**
     * Turns layout rows from the session cloud info into compose bounds, given preview size and
     * rotation.
     */
    private final StreamLayoutResolver mStreamLayoutResolver;

    /**
     * The manager stub is created and registered in start and unregistered in onQuitting; the
     * controller is fetched in start and used to show or dismiss the guide and to report connect,
     * disconnect and error states.
     */
    private IRemoteCameraManager mRemoteCameraManager;
    private IRemoteCameraController mRemoteCameraController;

    private final VirtualCamera2 mVirtualCamera;
    /**
     * Volatile because open, configure and close callbacks and EventBus handlers read it off the
     * handler thread; openCamera replaces it, and it is nulled only by close or open results that
     * refer to this same object.
     */
    private volatile DistCameraApi mDistCamera;
    /**
     * Set when CMD_OPEN_CAMERA is handled and cleared by resetState; most events are matched
     * against it before they cause a teardown.
     */
    private String mRemoteDeviceId;
    private String mRemoteCameraId;

    /**
     * Copy of the last device id that resetState does not clear, so consumeErrorCode can still
     * match a disconnect event after the machine has returned to standby.
     */
    private String mRecordRemoteDeviceId;

    /**
     * Incremented by every reopen attempt and reset to 0 once a reopened stream produces a frame;
     * exceeding UsbCameraManager.recoveryMaxRetries makes the machine fall back to the native
     * camera.
     */
    private int mWiredConnectionRecoveryRetries = 0;

    /**
     * All three are set while handling CMD_OPEN_CAMERA from the remote hardware info; device type
     * 18 marks glasses and device type 10 makes the server-side crop/rotate/scale opt-out
     * preferred.
     */
    private boolean mIsUsbCamera = false;
    private boolean mIsGlasses = false;
    private int mRemoteDeviceType = 0;

    /**
     * Registered for the "cameraFile" channel in the constructor, handed to USB cameras, and also
     * fed directly by captureNative's fallback JPEGs.
     */
    private final FileChannelListener mFileChannelListener = new FileChannelListener();

    /**
     * Set by stop before quitNow and cleared by start; open and configure callbacks that complete
     * while it is set close the camera instead of advancing the machine.
     */
    private volatile boolean mIsQuiting = false;

    /**
     * Client-requested preview size, kept only for the layout resolver; the remote side streams at
     * the override size below.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * Size the remote camera actually streams at, from getRecommendedStreamSize; the render engine
     * is built at this size, and startPreview throws if the recommended size no longer matches it.
     */
    private int mPreviewWidthOverride;
    private int mPreviewHeightOverride;

    /**
     * Picture stream size from the last configure; captureNative needs both values above 1, and
     * takePicture only accepts a JPEG surface of exactly this size.
     */
    private int mPictureWidth;
    private int mPictureHeight;

    /**
     * True when the CameraInfo that opened the camera carried extras; getLayoutBounds returns null
     * while it is false.
     */
    private boolean mComposable = false;

    /**
     * Last connection state reported per session id: -1 right after an open, 0 connected, 1
     * disconnected, 2 error; used to drop duplicate reports and to avoid reporting a disconnect
     * after an error.
     */
    private final CameraKitController.SynchronizedIntMap mRemoteNotifyConnState =
            new CameraKitController.SynchronizedIntMap();

    /**
     * Engine and texture are created together by setupRenderEngine and released together by
     * releaseRenderEngine; the texture is the engine's own input.
     */
    private GLRenderEngine mRenderEngine;
    private SurfaceTexture mStreamingTexture;
    /**
     * Created once by the first captureNative call and reused, then closed in onQuitting.
     */
    private ImageReader mNativePictureReader;

    private static final String KEY_OPEN_CAMERA_COMPOSE = "key_open_camera_compose";

    /**
     * Passed to every open call; it only logs, recognising a single custom subtype.
     */
    private final CameraStateCallback mDistCameraClient = new CameraStateCallback() {
        private static final String TAG = "IDistCameraClient";

        @Override
        public void callback(int msg_type) {
            ConcatLogHelper.log("message received: ", msg_type, TAG);
        }

        @Override
        public void customCallback(String subMsgType, int arg0, int arg1, String msg) {
            // Only "deviceOrientation" is recognised, and its value is logged, not acted on.
            if ("deviceOrientation".equals(subMsgType)){
                ConcatLogHelper.log("onDeviceOrientationChanged: ", arg0, TAG);
            } else {
                VcsLog.debug(TAG, "unknown callback type: " + subMsgType);
            }
        }
    };

    /**
     * Set from the configure result; while true the render engine applies rotation itself
     * (glTarget 3, setDeviceOrientation and a rotation offset) instead of leaving it to the remote
     * side.
     */
    private volatile boolean mIsDisableCropRotateScaleOnServerSideRespected = false;

    /**
     * Frame callback of the streaming texture.
     */
    private final SurfaceTexture.OnFrameAvailableListener mPreviewCallbackVirtual = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Runs on the render engine's glHandler for every frame, since setupRenderEngine
            // registers it there.
            VcsLog.logContinuous(TAG, "onFrameAvailable");
            // Rendering is requested for every frame before the state check, so frames keep
            // flowing to the targets in preview and stopped too.
            mRenderEngine.requestRender();
            // Only frames seen while in configured post EVT_STREAMING_STARTED; several may arrive
            // before the transition, and the extras are absorbed by StatePreview.
            if (getCurrentState() != mStateConfigured) {
                return;
            }
            sendMessage(EVT_STREAMING_STARTED);

            // Reads the volatile field once so the null checks and the device-type lookup all see
            // the same camera.
            DistCameraApi distCamera = mDistCamera;
            int deviceType = -1;
            if (null != distCamera
                    && null != distCamera.getCameraInfo()
                    && null != distCamera.getCameraInfo().getHardwareInfo()) {
                deviceType = distCamera.getCameraInfo().getHardwareInfo().getDeviceType();
            }
            // Reports -1 as device type when camera or hardware info is missing.
            OneTrackHelper2.getInstance(mContext).onStreamStart(deviceType);
        }
    };

    /**
     * Checks one compressed picture request against the streams already accepted in the same
     * configure pass, keyed by usage. The result's mStreamType 0 means rejected; JPEG gives 3 and
     * HEIC gives 4. It rejects non-positive sizes, other formats, a second entry under key 5, and
     * a size that differs from the stream under key 4, e.g. a 1920x1080 JPEG after a 4000x3000 YUV
     * picture stream.
     */
    @NonNull
    private static StreamParam buildCompressedPictureStreamParams(final VirtualCamera2.StreamConfiguration config,
                                                                  final SparseArray<StreamParam> sparseArray) {
        StreamParam param = new StreamParam();
        param.mWidth = config.width();
        param.mHeight = config.height();

        // Size is checked before format so a zero-sized request is rejected whatever its format.
        if (param.mWidth <= 0 || param.mHeight <= 0) {
            VcsLog.debug(STAG, "compressed picture stream size must be positive");
            param.mStreamType = 0;
            return param;
        }

        if (config.format() == ImageFormat.JPEG) {
            param.mStreamType = 3;
        } else if (config.format() == ImageFormat.HEIC) {
            param.mStreamType = 4;
        } else {
            VcsLog.debug(STAG, "compressed picture stream format unsupported: "
                    + config.format());
            param.mStreamType = 0;
            return param;
        }

        // Only one entry may live under usage key 5 per configuration; a duplicate is rejected
        // rather than replacing the first.
        StreamParam existingStream = sparseArray.get(5);
        if (existingStream != null) {
            VcsLog.debug(STAG, "compressed picture stream already registered");
            param.mStreamType = 0;
            return param;
        }

        // The entry under key 4 always has type 2 from buildPictureStreamParams, so the type test
        // passes and in practice only the sizes are compared.
        existingStream = sparseArray.get(4);
        if (existingStream != null
                && existingStream.mStreamType != param.mStreamType
                && (existingStream.mWidth != param.mWidth
                || existingStream.mHeight != param.mHeight)) {
            VcsLog.debug(STAG, "picture streams need to be the same size!");
            VcsLog.debug(STAG, "picture stream size desired: " + param.mWidth + "x" + param.mHeight);
            IntLogHelper.appendIntAndLog(new StringBuilder().append("picture stream size allowed: ")
                    .append(existingStream.mWidth).append("x"), existingStream.mHeight, STAG);
            param.mStreamType = 0;
            return param;
        }

        return param;
    }

    /**
     * Checks an uncompressed picture request: YUV_420_888 only, positive size, type 2. It rejects
     * a second entry under key 4 and a size that differs from an accepted compressed stream under
     * key 5, so both picture streams end up the same size.
     */
    @NonNull
    private static StreamParam buildPictureStreamParams(final VirtualCamera2.StreamConfiguration config,
                                                        final SparseArray<StreamParam> sparseArray) {
        StreamParam param = new StreamParam();
        param.mWidth = config.width();
        param.mHeight = config.height();

        if (param.mWidth <= 0 || param.mHeight <= 0) {
            param.mStreamType = 0;
            VcsLog.debug(STAG, "picture stream size must be positive");
            return param;
        }

        if (config.format() != ImageFormat.YUV_420_888) {
            VcsLog.debug(STAG, "picture stream format unsupported: "
                    + config.format());
            param.mStreamType = 0;
            return param;
        }

        param.mStreamType = 2;

        // Duplicate check on the usage key, mirroring the key-5 check in the compressed builder.
        StreamParam existingStream = sparseArray.get(4);
        if (existingStream != null) {
            VcsLog.debug(STAG, "picture stream has already been registered");
            param.mStreamType = 0;
            return param;
        }

        existingStream = sparseArray.get(5);
        if (existingStream != null
                && existingStream.mStreamType != param.mStreamType
                && (existingStream.mWidth != param.mWidth
                || existingStream.mHeight != param.mHeight)) {
            VcsLog.debug(STAG, "picture streams need to the be the same size!");
            VcsLog.debug(STAG, "picture stream size desired: " + param.mWidth + "x" + param.mHeight);
            IntLogHelper.appendIntAndLog(new StringBuilder().append("picture stream size allowed: ")
                    .append(existingStream.mWidth).append("x"), existingStream.mHeight, STAG);
            param.mStreamType = 0;
            return param;
        }

        return param;
    }

    /**
     * Checks a preview-callback request: NV21 or YUV_420_888, positive size, type 1.
     * mOriginWidth/Height keep the client's size because configureStreams later overwrites
     * mWidth/mHeight with the recommended size. It rejects a second entry under key 1 and a size
     * that differs from the entry stored under key 0.
     */
    @NonNull
    private static StreamParam buildPreviewCallbackStreamParams(final VirtualCamera2.StreamConfiguration config,
                                                                final SparseArray<StreamParam> sparseArray) {
        StreamParam param = new StreamParam();
        param.mWidth = config.width();
        param.mHeight = config.height();
        param.mOriginWidth = config.width();
        param.mOriginHeight = config.height();

        if (param.mWidth <= 0 || param.mHeight <= 0) {
            VcsLog.debug(STAG, "preview callback stream size must be positive");
            param.mStreamType = 0;
            return param;
        }

        // Any other format is rejected here, which matches startPreview, where only NV21 and
        // YUV_420_888 callback targets get a render surface.
        if (config.format() != ImageFormat.NV21
                && config.format() != ImageFormat.YUV_420_888) {
            VcsLog.debug(STAG, "Only NV21 or YUV_420_888 preview frame callback supported");
            param.mStreamType = 0;
            return param;
        }

        param.mStreamType = 1;

        StreamParam existingStream = sparseArray.get(1);
        if (existingStream != null) {
            VcsLog.debug(STAG, "preview callback stream has already been registered");
            param.mStreamType = 0;
            return param;
        }

        existingStream = sparseArray.get(0);
        if (existingStream != null
                && (existingStream.mWidth != param.mWidth
                || existingStream.mHeight != param.mHeight)) {
            VcsLog.debug(STAG, "preview streams need to be the same size");
            param.mStreamType = 0;
            return param;
        }

        return param;
    }

    /**
     * Checks a plain preview request: any format, positive size, type 1. It rejects a second entry
     * under key 0 and a size that differs from the entry under key 1; both preview usages share
     * type 1.
     */
    @NonNull
    private static StreamParam buildPreviewStreamParams(final VirtualCamera2.StreamConfiguration config,
                                                        final SparseArray<StreamParam> sparseArray) {
        StreamParam param = new StreamParam();
        param.mWidth = config.width();
        param.mHeight = config.height();
        param.mOriginWidth = config.width();
        param.mOriginHeight = config.height();

        if (param.mWidth <= 0 ||
                param.mHeight <= 0) {
            VcsLog.debug(STAG, "preview stream size must be positive");
            param.mStreamType = 0;
            return param;
        }

        param.mStreamType = 1;

        // Duplicate check on the usage key; the first preview stream in the list wins.
        if (null != sparseArray.get(0)) {
            VcsLog.debug(STAG, "preview stream has already been registered");
            param.mStreamType = 0;
            return param;
        }

        StreamParam existingStream = sparseArray.get(1);
        if (existingStream != null
                && (existingStream.mWidth != param.mWidth
                || existingStream.mHeight != param.mHeight)) {
            VcsLog.debug(STAG, "preview streams need to be the same size");
            param.mStreamType = 0;
            return param;
        }
        return param;
    }

    /**
     * Fallback used when the remote side cannot take pictures: grabs a rendered frame at picture
     * size into an RGBA ImageReader, compresses it to JPEG at quality 80 and hands the bytes to
     * mFileChannelListener as if they had come over the file channel, so they go to the oldest
     * queued ImageWriter. Each call adds the reader's surface as a render output again.
     */
    @SuppressLint("WrongConstant")
    private void captureNative() {
        // Needs both picture dimensions above 1; with no configured picture stream (sizes 0)
        // nothing happens and the queued writer stays waiting.
        if (mPictureWidth > 1 && mPictureHeight > 1) {
            if (mNativePictureReader == null) {
                // maxImages is 1, so each image must be closed before the reader can deliver the
                // next.
                mNativePictureReader = ImageReader.newInstance(mPictureWidth, mPictureHeight,
                        PixelFormat.RGBA_8888, 1);

                ImageReader.OnImageAvailableListener mOnImageAvailableListener =
                        new ImageReader.OnImageAvailableListener() {
                            @Override
                            public void onImageAvailable(ImageReader imageReader) {
                                VcsLog.debug(TAG, "picture onImageAvailable");
                                Image image = imageReader.acquireNextImage();
                                // acquireNextImage returns null when no image is ready, and the
                                // callback then returns early.
                                if (image == null) {
                                    VcsLog.error(TAG, "onImageAvailable null image");
                                    return;
                                }
                                Bitmap bm = null;
                                try {
                                    byte[] pixels = ImageUtils.imageToByteArray(image);
                                    // copyPixelsFromBuffer throws if the buffer holds fewer than
                                    // width*height*4 bytes, so pixels must match the picture size
                                    // exactly.
                                    bm = Bitmap.createBitmap(mPictureWidth, mPictureHeight, Bitmap.Config.ARGB_8888);
                                    bm.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                                    byte[] st = stream.toByteArray();

                                    // Passes a null channel; FileChannelListener ignores that
                                    // argument.
                                    mFileChannelListener.onChannelReceived(null, st);
                                } finally {
                                    image.close();
                                    if (bm != null) {
                                        bm.recycle();
                                    }
                                }
                            }
                        };
                // Listener runs on FileHandler.HANDLER, the same handler FileChannelListener
                // reports, so writes to the writer queue happen there.
                mNativePictureReader.setOnImageAvailableListener(mOnImageAvailableListener, FileHandler.HANDLER);
            }
            mRenderEngine.addOutputSurface(mNativePictureReader.getSurface(), mPictureWidth, mPictureHeight);
        }
    }

    /**
     * Tears down the remote session: optionally dismisses the guide, releases the render engine,
     * then closes mDistCamera (dist picks closeDist over close) only when this client owns the
     * busy camera or no one does. It does not null mDistCamera; the EVT_CLOSE_* handlers in
     * standby do that once the result arrives.
     */
    private void closeCamera(final boolean dismiss, final boolean dist) {
        VcsLog.debug(TAG, "closeCamera dismiss " + dismiss + ", onlyDist " + dist);
        if (dismiss) {
            try {
                VcsLog.debug(TAG, "dismissCameraGuide " + mVirtualCamera.mClientPid);
                // Failures of the remote call are only logged, so teardown continues.
                mRemoteCameraController.dismissCameraGuide();
            } catch (Exception exception) {
                ExceptionLogger.logException(exception,
                        new StringBuilder().append("error!!! dismissCameraGuide "), TAG);
            }
        }

        // Render engine and texture are released before the ownership check, so they go even when
        // the camera itself is not closed.
        releaseRenderEngine();

        // The cast throws ClassCastException unless the virtual camera is a
        // VirtualCameraProvider.VirtualCamera2Client.
        int cameraBusyOwner = ((VirtualCameraProvider.VirtualCamera2Client) mVirtualCamera).getCameraBusyPid();
        if (cameraBusyOwner != mVirtualCamera.mClientPid &&
                cameraBusyOwner != 0) {
            VcsLog.errorFormat(TAG, "attempting to close a camera that not owned: owned (pid %d), my (pid %d)",
                    cameraBusyOwner,
                    mVirtualCamera.mClientPid);
        } else {
            if (mDistCamera != null) {
                StringLogHelper.appendStringAndLog(new StringBuilder().append("close distCamera , session "),
                        mDistCamera.getCameraInfo().sessionId, TAG);
                closeOneCamera(mDistCamera, dist);
                // Ownership is released (true) right after the close request, without waiting for
                // its result.
                mDistCamera.updateClientOwnership(
                        mVirtualCamera.mPackageName,
                        mVirtualCamera.mClientUid
                        , true);
            }
        }
    }

    /**
     * Closes one camera and turns the outcome into messages. Success with status 1 reports a
     * disconnect unless the session already reported an error; error results with status 0 report
     * an error unless the session already reported a disconnect or error. Every path posts
     * EVT_CLOSE_SUCCESS or EVT_CLOSE_FAILURE.
     */
    private void closeOneCamera(DistCameraApi camera, boolean dist) {
        CameraResultCallback callback = new CameraResultCallback() {

            // The Object overloads from CameraResultCallback cast and delegate to the typed
            // overloads below.
            @Override
            public void onResult(Object result) {
                onResult((DistCameraApi.CameraStatusResult) result);
            }

            @Override
            public void onErrorResult(int errorCode, String msg, Object result) {
                onErrorResult(errorCode, msg, (DistCameraApi.CameraStatusResult) result);
            }

            public void onResult(DistCameraApi.CameraStatusResult statusResult) {
                log(new StringBuilder().append("close one camera success, dist ")
                        .append(dist)
                        .append(", session ").append(statusResult.camera.getCameraInfo().sessionId).toString());
                // The mRemoteNotifyConnState check keeps a disconnect report from following an
                // error report for the same session.
                if (statusResult.status == 1
                        && mRemoteNotifyConnState.getValue(
                        statusResult.camera.getCameraInfo().sessionId
                ) != 2) {
                    notifyRemoteCameraStatus(
                            1
                            , statusResult.camera.getCameraInfo());
                }
                // The status result is posted so standby can null mDistCamera only if it is still
                // this camera.
                sendMessage(EVT_CLOSE_SUCCESS, statusResult);
            }

            @Override
            public void onError(int errorCode, String msg) {
                log(new StringBuilder().append("close one camera failure, dist ").append(dist).toString());
                notifyRemoteCameraError(errorCode, msg, camera.getCameraInfo());
                // Without a status result, arg2 is 0 and the camera captured by the method is
                // posted instead.
                sendMessage(EVT_CLOSE_FAILURE, errorCode, 0, camera);
            }

            public void onErrorResult(int errorCode, String msg, DistCameraApi.CameraStatusResult statusResult) {
                log(new StringBuilder().append("close one camera failure, dist ")
                        .append(dist)
                        .append(", session ").append(statusResult.camera.getCameraInfo().sessionId).toString());

                if (statusResult.status == 0
                        && mRemoteNotifyConnState.getValue(
                        statusResult.camera.getCameraInfo().sessionId
                ) != 1
                        && mRemoteNotifyConnState.getValue(
                        statusResult.camera.getCameraInfo().sessionId
                ) != 2) {
                    notifyRemoteCameraError(errorCode, msg, statusResult.camera.getCameraInfo());
                }

                sendMessage(EVT_CLOSE_FAILURE, errorCode, statusResult.status, statusResult.camera);
            }
        };

        // dist selects closeDist, used when the machine or a superseded open tears the camera
        // down; close is used for the client-driven paths.
        if (dist) {
            camera.closeDist(callback);
        } else {
            camera.close(callback);
        }
    }

    /**
     * Validates the client's requested streams, builds the list sent to the remote side, and
     * decides whether the remote camera needs reconfiguring. A first loop keeps two maps: by usage
     * (to catch duplicates and size conflicts) and by stream type (the list actually sent).
     * Preview streams record the client's size and then take the recommended size. Only a change
     * of override size or picture size triggers a remote configure; otherwise success is posted at
     * once.
     */
    private void configureStreams(final List<VirtualCamera2.StreamConfiguration> streamList) {
        // keyed by stream usage
        final SparseArray<StreamParam> streamListInner = new SparseArray<>();

        // keyed by stream type
        final SparseArray<StreamParam> streamListRegular = new SparseArray<>();

        int previewWidth = 0;
        int previewHeight = 0;

        int previewWidthOverride = 0;
        int previewHeightOverride = 0;

        int pictureWidth = 0;
        int pictureHeight = 0;

        boolean isYuvPreview = false;

        // Rejected streams (type 0) and unknown usages are skipped; the remaining streams still go
        // ahead.
        int streamCount = streamList.size();
        for (int i = 0; i < streamCount; i++) {
            VirtualCamera2.StreamConfiguration config = streamList.get(i);

            StreamParam param;

            switch (config.usage()) {
                case VirtualCamera2.StreamConfiguration.STREAM_USECASE_PICTURE_COMPRESSED: {
                    param = buildCompressedPictureStreamParams(config, streamListInner);
                    if (param.mStreamType == 0) {
                        break;
                    }
                    pictureWidth = param.mWidth;
                    pictureHeight = param.mHeight;

                    streamListInner.put(config.usage(), param);
                    // streamListRegular is keyed by type, and both preview usages produce type 1,
                    // so when both are requested the later one replaces the earlier here.
                    streamListRegular.put(param.mStreamType, param);
                }
                break;
                case VirtualCamera2.StreamConfiguration.STREAM_USECASE_PICTURE: {
                    param = buildPictureStreamParams(config, streamListInner);
                    if (param.mStreamType == 0) {
                        break;
                    }
                    pictureWidth = param.mWidth;
                    pictureHeight = param.mHeight;

                    streamListInner.put(config.usage(), param);
                    streamListRegular.put(param.mStreamType, param);
                }
                break;
                case VirtualCamera2.StreamConfiguration.STREAM_USECASE_PREVIEW_CALLBACK: {
                    param = buildPreviewCallbackStreamParams(config, streamListInner);
                    if (param.mStreamType == 0) {
                        break;
                    }

                    previewWidth = param.mWidth;
                    previewHeight = param.mHeight;

                    // Remote preview size comes from getRecommendedStreamSize, not from the
                    // request; the GL engine later scales it to the client's surface size.
                    Size vendorSize = getRecommendedStreamSize();
                    param.mWidth = vendorSize.getWidth();
                    param.mHeight = vendorSize.getHeight();

                    previewWidthOverride = vendorSize.getWidth();
                    previewHeightOverride = vendorSize.getHeight();

                    // isYuvPreview is set only by a YUV_420_888 preview-callback stream and
                    // becomes setupRenderEngine's recreate argument, choosing render target type 2
                    // over 1.
                    if (config.format() == ImageFormat.YUV_420_888) {
                        isYuvPreview = true;
                    }

                    streamListInner.put(config.usage(), param);
                    streamListRegular.put(param.mStreamType, param);
                }
                break;
                case VirtualCamera2.StreamConfiguration.STREAM_USECASE_PREVIEW: {
                    param = buildPreviewStreamParams(config, streamListInner);
                    if (param.mStreamType == 0) {
                        break;
                    }

                    previewWidth = param.mWidth;
                    previewHeight = param.mHeight;

                    Size vendorSize = getRecommendedStreamSize();
                    param.mWidth = vendorSize.getWidth();
                    param.mHeight = vendorSize.getHeight();

                    previewWidthOverride = vendorSize.getWidth();
                    previewHeightOverride = vendorSize.getHeight();

                    streamListInner.put(config.usage(), param);
                    streamListRegular.put(param.mStreamType, param);
                }
                break;
                default:
                    VcsLog.debug(TAG, "stream usage not supported yet: " + config.usage());
                    break;
            }
        }

        // At least one of usage keys 0, 1 or 5 must have been accepted, or the configure fails
        // before anything is sent.
        if (streamListInner.get(0) == null
                && streamListInner.get(1) == null
                && streamListInner.get(5) == null) {
            VcsLog.debug(TAG, "must contains at least 1 of these 3 streams!");
            sendMessage(EVT_CONFIGURE_FAILURE);
            return;
        }

        streamListInner.clear();

        if (streamListRegular.size() == 0) {
            VcsLog.debug(TAG, "empty stream configuration list");
            sendMessage(EVT_CONFIGURE_FAILURE);
            return;
        }

        // SparseArray.valueAt walks keys in ascending order, so the list is ordered by stream
        // type.
        List<StreamParam> streamConfig = new ArrayList<>();

        streamCount = streamListRegular.size();
        for (int i = 0; i < streamCount; i++) {
            streamConfig.add(streamListRegular.valueAt(i));
        }

        streamListRegular.clear();

        boolean reconfigure = false;

        // The client preview size is only recorded; on its own it never forces a reconfigure.
        if (previewWidth != mPreviewWidth || previewHeight != mPreviewHeight) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }

        // Override change: the engine is released first so setupRenderEngine always builds a fresh
        // one at the new size; the fields are updated afterwards. Example: after resetState the
        // fields are 0, so any recommended size, say 1280x720, differs and forces a rebuild and
        // reconfigure.
        if (previewWidthOverride != mPreviewWidthOverride || previewHeightOverride != mPreviewHeightOverride) {
            releaseRenderEngine();
            setupRenderEngine(previewWidthOverride, previewHeightOverride, isYuvPreview);
            mPreviewWidthOverride = previewWidthOverride;
            mPreviewHeightOverride = previewHeightOverride;
            reconfigure = true;
        }

        // A changed picture size also forces a remote configure, even when the preview size is
        // unchanged.
        if (pictureWidth != mPictureWidth || pictureHeight != mPictureHeight) {
            mPictureWidth = pictureWidth;
            mPictureHeight = pictureHeight;
            reconfigure = true;
        }

        VcsLog.debug(TAG, "reconfigureRequired: " + reconfigure);

        // The preview list is computed before the async call so it can travel in the success
        // message.
        StreamParam[] previewSupportStreams = filterPreviewStreamParam(streamConfig);
        IntLogHelper.appendIntAndLog(new StringBuilder().append("configureStreams: previewStreamParams: "),
                previewSupportStreams.length, TAG);

        if (reconfigure) {
            // Captured in a final local so the callback closes the same camera even if mDistCamera
            // is replaced meanwhile.
            final DistCameraApi distCamera = mDistCamera;
            if (null == distCamera) {
                VcsLog.error(TAG, "configureStreams: null distCamera");
                return;
            }

            // Returns without posting any event, so the machine stays in configuring until another
            // event moves it.
            if (null == mStreamingTexture) {
                VcsLog.error(TAG, "configureStreams: null mStreamingTexture");
                return;
            }

            // A new Surface wrapping the render engine's texture is passed on every reconfigure,
            // so remote frames feed the current engine.
            distCamera.setCastSurface(new Surface(mStreamingTexture));

            ConfigureExtras config = new ConfigureExtras();

            // Rotation -1 and mirror mode 1 are fixed values sent with every configure;
            // server-side crop/rotate/scale is opted out when preferred.
            config.rotation = -1;
            config.mirrorMode = 1;

            config.parameters = mVirtualCamera.getLastestCameraParameters();
            config.disableCropRotateScale = isDisableCropRotateScaleOnServerSidePreferred();

            VcsLog.debug(TAG, "configureStreams: disableCropRotateScale = " + config.disableCropRotateScale);

            distCamera.configure(streamConfig.toArray(new StreamParam[0]), config, new CameraResultCallback() {
                @Override
                public void onResult(Object result) {
                    onResult((ConfigureResult) result);
                }

                public void onResult(ConfigureResult extras) {
                    StreamParam[] overriddenConfig = extras.outputStreams;

                    StringLogHelper.appendStringAndLog(new StringBuilder().append("streamConfigurationOverridden: "),
                            Arrays.deepToString(overriddenConfig), TAG);

                    // With no overridden output streams the flag follows device type 10; otherwise
                    // the remote side's own answer is used.
                    if (null == overriddenConfig) {
                        if (mRemoteDeviceType == 10) {
                            mIsDisableCropRotateScaleOnServerSideRespected = true;
                        } else {
                            mIsDisableCropRotateScaleOnServerSideRespected = false;
                        }
                    } else {
                        mIsDisableCropRotateScaleOnServerSideRespected = extras.disableCropRotateScale;
                    }

                    VcsLog.debug(TAG, "isDisableCropRotateScaleOnServerSideRespected: "
                            + mIsDisableCropRotateScaleOnServerSideRespected);

                    // If stop ran while configuring, the camera is closed instead of reporting
                    // success to a quitting machine.
                    if (mIsQuiting) {
                        closeOneCamera(distCamera, true);
                    } else {
                        // Reports connected (0) to the remote controller; notifyRemoteCameraStatus
                        // drops the report if this session already reported it.
                        notifyRemoteCameraStatus(
                                0
                                , distCamera.getCameraInfo());
                        // arg1 = 1 tells StateConfiguring to apply orientation hints and start
                        // remote preview with these params.
                        sendMessage(EVT_CONFIGURE_SUCCESS, 1, 0, previewSupportStreams);
                    }
                }

                @Override
                public void onError(int errCode, final String errorMsg) {
                    VcsLog.error(TAG, "configure stream error");
                    notifyRemoteCameraError(errCode, errorMsg, distCamera.getCameraInfo());

                    // On error the camera is closed and failure posted; StateConfiguring then
                    // returns to opened and asks to fall back to the native camera.
                    closeOneCamera(distCamera, true);
                    sendMessage(EVT_CONFIGURE_FAILURE);
                }

                @Override
                public void onErrorResult(int errCode, final String errorMsg, Object extras) {
                }
            });
        } else {
            // Nothing changed, so success is posted at once with the same preview list; remote
            // preview is still started from StateConfiguring.
            sendMessage(EVT_CONFIGURE_SUCCESS, 1, 0, previewSupportStreams);
        }
    }

    /**
     * Matches a disconnect event to this session (current device id, or the recorded one after a
     * reset) and reports known error codes to the remote controller. Returns true only for the
     * privacy-opened and ultimate-power-saving codes; any other code, or a mismatch, returns false
     * so onDisconnectEvent falls back to a plain disconnected report.
     */
    private boolean consumeErrorCode(DisconnectEvent disconnectEvent) {
        String mRemoteDeviceId = this.mRemoteDeviceId != null? this.mRemoteDeviceId: mRecordRemoteDeviceId;

        if (mRemoteDeviceId == null
                || !mRemoteDeviceId.equals(disconnectEvent.deviceId)
                || !mRemoteCameraId.equals(String.valueOf(disconnectEvent.cameraId))) {
            return false;
        }

        boolean result = true;
        DistCameraApi distCamera = mDistCamera;
        int errorCode = disconnectEvent.errorCode;

        if (errorCode == IRpcCamera.ERROR_PRIVACY_OPENED.code) {
            // Error info is passed as null when no camera exists, and notifyRemoteCameraError then
            // only logs.
            notifyRemoteCameraError(errorCode, IRpcCamera.ERROR_PRIVACY_OPENED.message,
                    distCamera != null ? distCamera.getCameraInfo() : null);
        } else if (errorCode == IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE.code) {
            notifyRemoteCameraError(errorCode, IRpcCamera.ERROR_IN_ULTIMATE_POWER_SAVING_MODE.message,
                    distCamera != null ? distCamera.getCameraInfo() : null);
        } else {
            IntLogHelper.appendIntAndLog(new StringBuilder().append("unknown errorCode:"),
                    disconnectEvent.errorCode, TAG);
            result = false;
        }
        return result;
    }

    /**
     * Keeps only type-1 (preview) params, in input order; these are what remote preview is started
     * with after configuring.
     */
    @NonNull
    private static StreamParam[] filterPreviewStreamParam(List<StreamParam> streams) {
        List<StreamParam> previewStreamParams = new ArrayList<>(2);
        for (StreamParam param : streams) {
            if (param.mStreamType != 1) {
                continue;
            }
            previewStreamParams.add(param);
        }
        return previewStreamParams.toArray(new StreamParam[0]);
    }

    /**
     * Picks compose bounds for a layout type, or null. The table is chosen by orientation: the
     * portrait or landscape table when it is non-empty, else the general one. Each row starts with
     * a layout id, and a 13-element row is a user-defined layout passed as is. Type 0 uses the
     * first row; any other type uses the first row whose id matches. Id 3 maps to the default PBP
     * bounds, and id 1 to the default PIP bounds only in landscape.
     */
    private int[] getLayoutBounds(int preferredArg1) {
        int orientation = getLayoutOrientation();
        VcsLog.debug(TAG, "getLayoutBounds: layout-orientation = " + orientation
                + ", type = " + preferredArg1
                + ", composable = " + mComposable);

        // Without composable extras or cloud info there is no layout, so callers send nothing or
        // an empty bundle.
        if (!mComposable) {
            return null;
        }

        if (mSessionCloudInfo == null) {
            return null;
        }

        VcsLog.debug(TAG, "getLayoutBounds: SessionCloudInfo = " + mSessionCloudInfo);

        int[][] axis;

        // The numbers come from getLayoutOrientation, whose 1 and 2 equal
        // Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE.
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                && mSessionCloudInfo.layoutPort != null
                && mSessionCloudInfo.layoutPort.length > 0) {
            axis = mSessionCloudInfo.layoutPort;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && mSessionCloudInfo.layoutLand != null
                && mSessionCloudInfo.layoutLand.length > 0) {
            axis = mSessionCloudInfo.layoutLand;
        } else {
            axis = mSessionCloudInfo.layout;
        }

        if (axis == null || axis.length == 0) {
            VcsLog.error(TAG, "getLayoutBounds: could not find layout for " + orientation);
            return null;
        }

        int rotation = OrientationMapper.toDegrees(mOrientationManager.rotation);
        // Display rotation mirrored for the resolver: 90 becomes 270, 270 becomes 90, and 0 stays
        // 0 because 360 % 360 is 0.
        int mirroredRotation = (360 - rotation) % 360;

        // Default layout: only the first row is read; a first row id other than 3, or id 1 in
        // portrait, gives null.
        if (preferredArg1 == 0) {
            int[] desired = axis[0];
            if (desired != null && desired.length != 0) {
                if (desired.length == 13) {
                    return mStreamLayoutResolver.getUserDefinedLayoutBounds(desired);
                }
                int id0 = desired[0];
                if (id0 == 3) {
                    return mStreamLayoutResolver.getDefaultPbpLayoutBounds(
                            mPreviewWidth, mPreviewHeight, mirroredRotation);
                }
                if (id0 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return mStreamLayoutResolver.getDefaultPipLayoutBounds(
                            mPreviewWidth, mPreviewHeight, mirroredRotation);
                }
            }
            return null;
        }

        // Explicit type: the first row with a matching id decides the result, and a match that
        // fits no case returns null without checking later rows.
        for (int i = 0; i < axis.length; ++i) {
            int[] desired = axis[i];
            if (desired != null && desired.length != 0 && desired[0] == preferredArg1) {
                if (desired.length == 13) {
                    return mStreamLayoutResolver.getUserDefinedLayoutBounds(desired);
                }
                if (preferredArg1 == 3) {
                    return mStreamLayoutResolver.getDefaultPbpLayoutBounds(
                            mPreviewWidth, mPreviewHeight, mirroredRotation);
                }
                if (preferredArg1 == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return mStreamLayoutResolver.getDefaultPipLayoutBounds(
                            mPreviewWidth, mPreviewHeight, mirroredRotation);
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Returns 2 (landscape) or 1 (portrait) from the display rotation and the device's natural
     * orientation. A naturally portrait device at 90 or 270 degrees is landscape; a naturally
     * landscape device at 90 degrees is portrait, and at 0 or 180 landscape.
     */
    private int getLayoutOrientation() {
        boolean portrait = !mOrientationManager.naturalLandscape;
        int mRotation = OrientationMapper.toDegrees(mOrientationManager.rotation);
        VcsLog.error(TAG, "isDefaultPortrait: " + portrait
                + ", display rotation (clockwise): " + mRotation);
        if (portrait) {
            if (mRotation % 180 == 90) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if (mRotation % 180 == 0) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Only forwards the key to the remote camera; no value is returned here.
     */
    private void getParameters(final String keyShouldBeCount) {
        if (mDistCamera != null) {
            mDistCamera.getParams(keyShouldBeCount);
        } else {
            VcsLog.error(TAG, "getParameters: null distCamera");
        }
    }

    /**
     * Scaling type for the client surfaces: 1 whenever GLRenderEngine.scalingEnabled is set, 1 for
     * glasses unless isCCTVLiveBroadcastApp holds, and 0 otherwise.
     */
    private int getRecommendedScalingType() {
        VcsLog.debug(TAG, "getRecommendedScalingType: remoteDeviceId = " + mRemoteDeviceId
                + ", remoteCameraId = " + mRemoteCameraId
                + ", isUsbCamera = " + mIsUsbCamera
                + ", isGlasses = " + mIsGlasses
                + ", isForceCenterInside = " + GLRenderEngine.scalingEnabled);
        int scalingType;

        if (GLRenderEngine.scalingEnabled) {
            scalingType = 1;
            return scalingType;
        }

        if (mIsGlasses) {
            if (isCCTVLiveBroadcastApp()) {
                scalingType = 0;
            } else {
                scalingType = 1;
            }
        } else {
            scalingType = 0;
        }

        return scalingType;
    }

    /**
     * Chooses the size the remote camera streams at. USB cameras get their best supported size
     * near the low- or high-quality preview size; glasses get low quality for the
     * isCCTVLiveBroadcastApp client and high otherwise; other devices get high quality only with
     * global scaling enabled. The USB path needs mDistCamera to be set.
     */
    private Size getRecommendedStreamSize() {
        VcsLog.debug(TAG, "getRecommendedStreamSize: remoteDeviceId = " + mRemoteDeviceId
                + ", remoteCameraId = " + mRemoteCameraId
                + ", isUsbCamera = " + mIsUsbCamera
                + ", isGlasses = " + mIsGlasses
                + ", isForceCenterInside = " + GLRenderEngine.scalingEnabled);
        Size previewSize;
        if (mIsUsbCamera) {
            Size desiredPreviewSize = isCCTVLiveBroadcastApp()
                    ? CastUtils.getPreviewSize(CastUtils.lowQuality)
                    : CastUtils.getPreviewSize(CastUtils.highQuality);
            previewSize = mDistCamera.getBestStreamingSize(desiredPreviewSize);
        } else if (mIsGlasses) {
            if (isCCTVLiveBroadcastApp()) {
                previewSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
            } else {
                previewSize = CastUtils.getPreviewSize(CastUtils.highQuality);
            }
        } else if (GLRenderEngine.scalingEnabled) {
            previewSize = CastUtils.getPreviewSize(CastUtils.highQuality);
        } else {
            previewSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
        }

        VcsLog.debug(TAG, "getRecommendedStreamSize: " + previewSize);
        return previewSize;
    }

    /**
     * Runs client commands while previewing. For EVT_PIP_LAYOUT it fetches the type-1 layout,
     * writes the width percentage from arg2 into index 3 (arg1 1) or index 4 (arg1 2), and
     * notifies the client with code 20581; the bundle stays empty when there is no layout. The
     * case then falls into default, whose finally recycles the message, so every command is
     * recycled once here.
     */
    private void handleCommand(RecyclableMessage message) {
        switch (message.what) {
            case EVT_PIP_LAYOUT: {
                Bundle arg2 = new Bundle();
                int[] bounds = getLayoutBounds(1);
                if (bounds != null) {
                    VcsLog.info(TAG, "compose layout " + bounds[0]);
                    if (message.arg1 == 1) {
                        bounds[3] = message.arg2;
                    } else if (message.arg1 == 2) {
                        bounds[4] = message.arg2;
                    }
                    arg2.putIntArray("compose_layout", bounds);
                }
                mVirtualCamera.notifyCallback(20581, 0, 0, arg2);
            }
            // fall through
            default:
                try {
                    VcsLog.debug(TAG, "Unknown camera command: " + message.what);
                } finally {
                    message.recycle();
                }
        }
    }

    /**
     * True only for one package and activity pair, both compared case-insensitively; a null
     * virtual camera gives false.
     */
    private boolean isCCTVLiveBroadcastApp() {
        return mVirtualCamera != null
                && "com.sobey.lxlive".equalsIgnoreCase(mVirtualCamera.mPackageName)
                && "com.sobey.lxlivenew_android.comp_live.activity.RealActivityForHW5".equalsIgnoreCase(mVirtualCamera.mActivityName);
    }

    /**
     * A debug system property forces the server-side crop/rotate/scale opt-out; otherwise only
     * device type 10 asks for it.
     */
    private boolean isDisableCropRotateScaleOnServerSidePreferred() {
        if (SystemProperties.getBoolean("debug.vcs.req.disableCropRotateScale", false)) {
            VcsLog.debug(TAG, "disableCropRotateScale is enforced");
            return true;
        }
        return mRemoteDeviceType == 10;
    }

    /**
     * Notifies the remote camera controller of an error.
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    private synchronized void notifyRemoteCameraError(int errorCode, final String errorMsg, CameraInfo mCameraInfo) {
        // Logs first so an error is recorded even when no camera info exists to report it against.
        VcsLog.error(TAG, new StringBuilder().append("notifyRemoteCameraError: errno=").append(errorCode)
                .append(", deviceId=").append(mCameraInfo == null ? null : mCameraInfo.deviceId)
                .append(", sessionId=").append(mCameraInfo != null ? mCameraInfo.sessionId : null)
                .toString());
        if (mCameraInfo == null) {
            return;
        }
        try {
            mRemoteCameraController.getCameraStateCallback().onError(
                    mCameraInfo.getHardwareInfo(), mCameraInfo.sessionId, errorCode, errorMsg);
            // The session is marked 2 (error) only if the remote callback did not throw, so a
            // failed report does not suppress later reports.
            mRemoteNotifyConnState.putValue(mCameraInfo.sessionId, 2);
        } catch (Exception exception) {
            ExceptionLogger.logException(exception,
                    new StringBuilder().append("error!!! remote callback onError "), TAG);
        }
    }

    /**
     * Reports connected (0) or disconnected (1) for one session, skipping a report equal to the
     * last recorded state; other values are ignored by the switch. Synchronized because it is
     * called from camera callbacks as well as the handler thread. Example: after an open the
     * session holds -1, so reporting 0 calls onConnected and stores 0, and a second 0 is dropped.
     */
    private synchronized void notifyRemoteCameraStatus(int connectionState, final CameraInfo mCameraInfo) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("notifyRemoteCameraStatus: status=").append(connectionState)
                .append(", deviceId=").append(mCameraInfo == null ? null : mCameraInfo.deviceId)
                .append(", sessionId="),
                mCameraInfo != null ? mCameraInfo.sessionId : null, TAG);
        if (mCameraInfo == null) {
            VcsLog.warn(TAG, "notifyRemoteCameraStatus: hardware info is null");
            return;
        }
        // getValue is compared with the new state; a session already at 2 still accepts 0 or 1
        // here, since callers check for 2 themselves.
        if (mRemoteNotifyConnState.getValue(mCameraInfo.sessionId) == connectionState) {
            VcsLog.warn(TAG, "notifyRemoteCameraStatus: same status");
            return;
        }
        switch (connectionState) {
            case 0:
                try {
                    VcsLog.debug(TAG, "notifyRemoteCameraStatus: CONNECTED");
                    mRemoteCameraController.getCameraStateCallback().onConnected(
                            mCameraInfo.getHardwareInfo(), mCameraInfo.sessionId);
                    mRemoteNotifyConnState.putValue(mCameraInfo.sessionId, 0);
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception,
                            new StringBuilder().append("error!!! remote callback onConnected "), TAG);
                }
                break;
            case 1:
                try {
                    VcsLog.debug(TAG, "notifyRemoteCameraStatus: DISCONNECTED");
                    mRemoteCameraController.getCameraStateCallback().onDisconnected(
                            mCameraInfo.getHardwareInfo(), mCameraInfo.sessionId);
                    mRemoteNotifyConnState.putValue(mCameraInfo.sessionId, 1);
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception,
                            new StringBuilder().append("error!!! remote callback disconnect "), TAG);
                }
                break;
        }
    }

    /**
     * Replaces mDistCamera with a new USB or remote camera and opens it. Any previous camera that
     * is not already closing is closed first. The open result is ignored with a close when the
     * machine is quitting or the camera was superseded, and only a result for the current camera
     * posts EVT_OPEN_SUCCESS.
     */
    private void openCamera(final String deviceId, final String cameraId, final CameraInfo cameraInfo) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("openCamera: ").append(deviceId)
                .append("/").append(cameraId)
                .append("/"), cameraInfo.hardwareId, TAG);
        OneTrackHelper2.getInstance(mContext).onOpenCamera(cameraId);

        DistCameraApi previousCamera = mDistCamera;
        if (previousCamera != null) {
            if (!previousCamera.isClosingOrClosed()) {
                closeOneCamera(previousCamera, true);
            }
            mDistCamera = null;
        }

        if (mIsUsbCamera) {
            mDistCamera = UsbCamera.create(deviceId, cameraId, mVirtualCamera.mPackageName,
                    cameraInfo.hardwareId,
                    cameraInfo);
            // USB cameras deliver picture data through the file-channel listener directly.
            mDistCamera.setChannelListener(mFileChannelListener);
        } else {
            mDistCamera = DistCamera.create(deviceId, 2000, cameraId,
                    mVirtualCamera.mPackageName,
                    cameraInfo.hardwareId,
                    cameraInfo);
        }

        // Tells the remote side whether this is a switch inside the same app and whether compose
        // extras exist.
        final OpenExtra extras = new OpenExtra(mIsCameraSwitchingInSameApp, cameraInfo.extras != null);

        mDistCamera.open(mDistCameraClient, extras, new CameraResultCallback() {
            @Override
            public void onResult(Object result) {
                onResult((DistCameraApi) result);
            }

            @Override
            public void onErrorResult(int errCode, final String errorMsg, Object result) {
                onErrorResult(errCode, errorMsg, (DistCameraApi) result);
            }

            public void onResult(DistCameraApi distCamera) {
                log(new StringBuilder().append("open remote camera success ")
                        .append(getCurrentState())
                        .append(", session ").append(distCamera.getCameraInfo().sessionId)
                        .append(",isQuiting ").append(mIsQuiting).toString());

                if (mIsQuiting) {
                    closeOneCamera(distCamera, true);
                } else {
                    // A camera closed while the open was in flight is only logged; no event is
                    // posted, so the machine stays in opening.
                    if (distCamera.isClosingOrClosed()) {
                        VcsLog.error(TAG, "!!!open camera done when camera closed");
                    } else if (distCamera != mDistCamera) {
                        VcsLog.error(TAG, "!!!open camera done while camera changed");
                        if (!distCamera.isClosingOrClosed()) {
                            closeOneCamera(distCamera, true);
                        }
                    } else {
                        sendMessage(EVT_OPEN_SUCCESS, distCamera);
                    }
                }
            }

            @Override
            public void onError(int errCode, final String errorMsg) {
                log("open remote camera failure");
                throw new RuntimeException("open camera error whit no device");
            }

            public void onErrorResult(int errCode, final String errorMsg, DistCameraApi distCamera) {
                log(new StringBuilder().append("open remote camera failure, session ")
                        .append(distCamera.getCameraInfo().sessionId).toString());
                // A transfer error closes the camera without an error report; other codes are
                // reported. Both post EVT_OPEN_FAILURE with arg2 = 1 and the camera, so opening
                // moves back to standby.
                if (errCode == IRpcCamera.ERROR_RPC_TRANSFER_ERROR.code) {
                    closeOneCamera(distCamera, true);
                } else {
                    notifyRemoteCameraError(errCode, errorMsg, distCamera.getCameraInfo());
                }
                sendMessage(EVT_OPEN_FAILURE, errCode, 1, distCamera);
            }
        });
    }

    /**
     * Releases the engine (blur enabled, wait until idle, quit) and then its texture. Both steps
     * check for null, so calling it twice or before setup does nothing.
     */
    private void releaseRenderEngine() {
        if (null != mRenderEngine) {
            mRenderEngine.enableBlur();
            mRenderEngine.waitForIdle();
            mRenderEngine.quit();
            mRenderEngine = null;
        }

        if (mStreamingTexture != null) {
            mStreamingTexture.release();
            mStreamingTexture = null;
        }
    }

    /**
     * Clears per-session values but leaves mDistCamera, mRemoteCameraId, mRecordRemoteDeviceId and
     * the device-type flags alone. Zeroed sizes guarantee the next configureStreams sees a change
     * and reconfigures the remote camera.
     */
    private void resetState() {
        mRemoteDeviceId = null;
        mComposable = false;
        mPictureWidth = 0;
        mPictureHeight = 0;
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        mPreviewWidthOverride = 0;
        mPreviewHeightOverride = 0;
    }

    /**
     * Sends the default (type 0) layout with code 20481 after a display rotation; unlike
     * EVT_PIP_LAYOUT, nothing is sent when no layout exists.
     */
    private void setComposeLayout() {
        Bundle arg2 = new Bundle();
        if (mVirtualCamera != null) {
            int[] bounds = getLayoutBounds(0);
            if (bounds != null) {
                arg2.putIntArray("compose_layout", bounds);
                mVirtualCamera.notifyCallback(20481, 0, 0, arg2);
            } else {
                VcsLog.debug(TAG, "setComposeLayout: no default layout");
            }
        } else {
            VcsLog.error(TAG, "setComposeLayout: virtual camera has gone");
        }
    }

    /**
     * Pushes the current orientations to the client (code 20482 with device orientation in
     * degrees), to the render engine when it rotates locally, and to the remote camera. With
     * facing 1 the render rotation is mirrored: device orientation 90 becomes 270.
     */
    private void setOrientationHints() {
        int displayRotation = mOrientationManager.rotation;
        VcsLog.info(TAG, "setOrientationHints: displayRotation = " + OrientationMapper.toRotationName(displayRotation));

        int deviceOrientation = mOrientationManager.deviceOrientation;
        VcsLog.info(TAG, "setOrientationHints: deviceOrientation = " + OrientationMapper.toRotationName(deviceOrientation));

        if (mVirtualCamera != null) {
            mVirtualCamera.notifyCallback(20482,
                    OrientationMapper.toDegrees(deviceOrientation), 0, null);
        } else {
            VcsLog.error(TAG, "setOrientationHints: virtual camera is null");
        }

        if (mIsDisableCropRotateScaleOnServerSideRespected) {
            if (mRenderEngine != null) {
                int desiredRotation = OrientationMapper.toDegrees(deviceOrientation);
                if (mNativeCameraFacing == 1) {
                    desiredRotation = (360 - desiredRotation) % 360;
                }
                mRenderEngine.setDeviceOrientation(desiredRotation);
            } else {
                VcsLog.error(TAG, "setOrientationHints: render engine is null");
            }
        }

        if (mDistCamera != null) {
            if (isCCTVLiveBroadcastApp()) {
                // The remote call gets facing, mounting orientation and the mirrored display
                // rotation; the last argument is the display rotation for the
                // isCCTVLiveBroadcastApp client and the device orientation for all others.
                mDistCamera.setOrientationHints(
                        mNativeCameraFacing,
                        mNativeCameraOrientation,
                        (360 - OrientationMapper.toDegrees(displayRotation)) % 360,
                        OrientationMapper.toDegrees(displayRotation));
            } else {
                mDistCamera.setOrientationHints(
                        mNativeCameraFacing,
                        mNativeCameraOrientation,
                        (360 - OrientationMapper.toDegrees(displayRotation)) % 360,
                        OrientationMapper.toDegrees(deviceOrientation));
            }
        } else {
            VcsLog.error(TAG, "setOrientationHints: dist camera is null");
        }
    }

    private void setParameters(final String keyValuePairs) {
        if (mDistCamera != null) {
            mDistCamera.setParams(keyValuePairs);
        } else {
            VcsLog.error(TAG, "setParameters: null distCamera");
        }
    }

    /**
     * Shows the camera guide on the remote side with package, cloud feature flags, guide token,
     * camera id and activity. The answer arrives later through
     * VirtualRemoteCameraManager.openCamera as EVT_ASSOCIATION_SUCCESS; an exception here posts
     * EVT_ASSOCIATION_FAILURE at once.
     */
    private void setupAssociation() {
        try {
            int cameraCastFlags = mSessionCloudInfo.supportedFeatures;
            VcsLog.debug(TAG, "showCameraGuide: " + "package = "
                    + mVirtualCamera.mPackageName
                    + ", activity = " + mVirtualCamera.mActivityName + ", cameraId = "
                    + mVirtualCamera.mCameraId
                    + ", flags = " + cameraCastFlags);
            CameraConfigInfo cameraConfig = new CameraConfigInfo(mVirtualCamera.mPackageName,
                    cameraCastFlags, mGuideToken, mVirtualCamera.mCameraId, mVirtualCamera.mActivityName);
            mRemoteCameraController.showCameraGuide(cameraConfig);
        } catch (Exception exception) {
            VcsLog.error(TAG, "setupAssociation error " + exception.getMessage());
            sendMessage(EVT_ASSOCIATION_FAILURE);
        }
    }

    /**
     * Creates the render engine at the target size, or rebuilds it when the size differs from the
     * current override. recreate picks render target type 2 over 1. The texture's default buffer
     * size is set to the same size, and its frame listener runs on the engine's glHandler.
     */
    private void setupRenderEngine(int targetWidth, int targetHeight, boolean recreate) {
        if (null != mRenderEngine && (targetWidth != mPreviewWidthOverride || targetHeight != mPreviewHeightOverride)) {
            VcsLog.debug(TAG, "setupRenderEngine: size changed");
            releaseRenderEngine();
        }
        if (null == mRenderEngine) {
            VcsLog.debug(TAG, "setupRenderEngine: create new one");
            mRenderEngine = new GLRenderEngine();
            if (recreate) {
                mRenderEngine.setRenderTargetType(2);
            } else {
                mRenderEngine.setRenderTargetType(1);
            }
            VcsLog.debug(TAG, "GL render target is set to: "
                    + ColorFormat.formatName(mRenderEngine.renderTarget));
            mRenderEngine.init(targetWidth, targetHeight);
            mStreamingTexture = mRenderEngine.surfaceTexture;
            VcsLog.debug(TAG, "mStreamingTexture = " + mStreamingTexture);
            mStreamingTexture.setDefaultBufferSize(targetWidth, targetHeight);
            mStreamingTexture.setOnFrameAvailableListener(mPreviewCallbackVirtual, mRenderEngine.glHandler);
        }
    }

    /**
     * Builds the parent tree: Standby is the root with Recoverable, Associating and Associated as
     * children; Opening and Opened sit under Associated, Configuring and Configured under Opened,
     * and Preview and Stopped under Configured. A state returning false passes the message to its
     * parent, so Standby is the final handler.
     */
    private void setupStateHierarchy() {
        mStateStandby = new StateStandby();
        mStateRecoverable = new StateRecoverable();

        mStateAssociating = new StateAssociating();
        mStateAssociated = new StateAssociated();

        mStateOpening = new StateOpening();
        mStateOpened = new StateOpened();

        mStateConfiguring = new StateConfiguring();
        mStateConfigured = new StateConfigured();

        mStatePreview = new StatePreview();
        mStateStopped = new StateStopped();

        addState(mStateStandby);
        {
            addState(mStateRecoverable, mStateStandby);
            addState(mStateAssociating, mStateStandby);
            addState(mStateAssociated, mStateStandby);
            addState(mStateOpening, mStateAssociated);
            addState(mStateOpened, mStateAssociated);
            addState(mStateConfiguring, mStateOpened);
            addState(mStateConfigured, mStateOpened);
            addState(mStatePreview, mStateConfigured);
            addState(mStateStopped, mStateConfigured);
        }

        setInitialState(mStateStandby);
    }

    /**
     * Binds the client's repeating surfaces to the render engine and starts remote preview.
     * Preview and preview-callback usages each add a type-1 param at the recommended size, which
     * must still equal the size used at configure time, and a render target for the client
     * surface; other usages are only logged. An empty or null list returns before touching engine
     * or camera.
     */
    private void startPreview(List<VirtualCamera2.StreamConfiguration> streamList) {
        VcsLog.debug(TAG, "startPreview: E");

        if (streamList == null || streamList.isEmpty()) {
            VcsLog.debug(TAG, "startPreview: X (empty stream list)");
            return;
        }

        List<StreamParam> previewStreamParams = new ArrayList<>();
        List<GLRenderEngine.SurfaceConfig> surfaceConfigs = new ArrayList<>();
        int streamCount = streamList.size();
        for (int i = 0; i < streamCount; i++) {
            VirtualCamera2.StreamConfiguration configuration = streamList.get(i);
            VcsLog.debug(TAG, "stream[" + i + "] = {");
            VcsLog.debug(TAG, "  id      : " + String.format("0x%x", configuration.getId()));
            VcsLog.debug(TAG, "  surface : " + configuration.surface());
            VcsLog.debug(TAG, "  size    : " + configuration.width() + "x" + configuration.height());
            VcsLog.debug(TAG, "  format  : " + configuration.format());
            VcsLog.debug(TAG, "  usage   : " + configuration.usage());
            VcsLog.debug(TAG, "}");

            if (configuration.usage() == VirtualCamera2.StreamConfiguration.STREAM_USECASE_PREVIEW) {
                StreamParam previewStreamParam = new StreamParam();
                Size vendorSize = getRecommendedStreamSize();
                previewStreamParam.mWidth = vendorSize.getWidth();
                previewStreamParam.mHeight = vendorSize.getHeight();
                VcsLog.debugFormat(TAG, "override preview stream size to %dx%d",
                        previewStreamParam.mWidth, previewStreamParam.mHeight);
                if (mPreviewWidthOverride != previewStreamParam.mWidth
                        || mPreviewHeightOverride != previewStreamParam.mHeight) {
                    // Throws when the recommended size changed since configureStreams, because the
                    // engine and remote streams were set up at the old size.
                    throw new IllegalStateException("preview stream override size changed");
                }
                previewStreamParam.mStreamType = 1;
                previewStreamParams.add(previewStreamParam);

                GLRenderEngine.SurfaceConfig.Builder builder = new GLRenderEngine.SurfaceConfig.Builder()
                        .setSurface(configuration.surface())
                        .setWidth(configuration.width())
                        .setHeight(configuration.height())
                        .setPixelFormat(1)
                        .setDegrees(0)
                        .setFlip(0);
                // glTarget 3 when the render engine rotates frames itself, 2 otherwise; the same
                // rule applies to every target built here.
                builder.glTarget = mIsDisableCropRotateScaleOnServerSideRespected ? 3 : 2;
                builder.scalingType = getRecommendedScalingType();

                surfaceConfigs.add(new GLRenderEngine.SurfaceConfig(builder));
            } else if (configuration.usage() == 1) {
                StreamParam previewCallbackStreamParam = new StreamParam();
                Size vendorSize = getRecommendedStreamSize();
                previewCallbackStreamParam.mWidth = vendorSize.getWidth();
                previewCallbackStreamParam.mHeight = vendorSize.getHeight();
                if (mPreviewWidthOverride != previewCallbackStreamParam.mWidth
                        || mPreviewHeightOverride != previewCallbackStreamParam.mHeight) {
                    throw new IllegalStateException("preview callback stream override size changed");
                }
                VcsLog.debugFormat(TAG, "override preview callback stream size to %dx%d",
                        previewCallbackStreamParam.mWidth, previewCallbackStreamParam.mHeight);
                previewCallbackStreamParam.mStreamType = 1;
                previewStreamParams.add(previewCallbackStreamParam);

                // Example: a 640x480 NV21 callback surface gets a 160x720 render target (640/4 and
                // 480/2 + 480).
                if (configuration.format() == ImageFormat.NV21) {
                    // NV21 target: a quarter of the width, one and a half times the height
                    GLRenderEngine.SurfaceConfig.Builder builder = new GLRenderEngine.SurfaceConfig.Builder()
                            .setSurface(configuration.surface())
                            .setWidth(configuration.width() / 4)
                            .setHeight(configuration.height() / 2 + configuration.height())
                            .setPixelFormat(ImageFormat.NV21)
                            .setDegrees(0)
                            .setFlip(0);
                    builder.glTarget = mIsDisableCropRotateScaleOnServerSideRespected ? 3 : 2;
                    builder.scalingType = getRecommendedScalingType();

                    surfaceConfigs.add(new GLRenderEngine.SurfaceConfig(builder));
                } else if (configuration.format() == ImageFormat.YUV_420_888) {
                    GLRenderEngine.SurfaceConfig.Builder builder = new GLRenderEngine.SurfaceConfig.Builder()
                            .setSurface(configuration.surface())
                            .setWidth(configuration.width())
                            .setHeight(configuration.height())
                            .setPixelFormat(ImageFormat.YUV_420_888)
                            .setDegrees(0)
                            .setFlip(0);
                    builder.glTarget = mIsDisableCropRotateScaleOnServerSideRespected ? 3 : 2;
                    builder.scalingType = getRecommendedScalingType();

                    surfaceConfigs.add(new GLRenderEngine.SurfaceConfig(builder));
                } else {
                    // Any other callback format throws, which configureStreams already rejects at
                    // configure time.
                    throw new IllegalStateException("preview callback stream format not supported:" +
                            configuration.format());
                }
            } else {
                VcsLog.debug(TAG, "repeating capturing not allowed: " + configuration.usage());
            }
        }

        // Orientation hints and a rotation offset of minus the mounting orientation are applied
        // only when the engine rotates locally; facings other than 0 and 1 just log.
        if (mRenderEngine != null) {
            if (mIsDisableCropRotateScaleOnServerSideRespected) {
                setOrientationHints();
                if (mNativeCameraFacing == 1) {
                    mRenderEngine.setRotationOffset(-mNativeCameraOrientation);
                } else if (mNativeCameraFacing == 0) {
                    mRenderEngine.setRotationOffset(-mNativeCameraOrientation);
                } else {
                    VcsLog.warn(TAG, "usb camera only supports back or front facing");
                }
            }
            // Targets are cleared before the new list is set, then blur is turned off.
            mRenderEngine.setTargets(null);
            mRenderEngine.setTargets(surfaceConfigs);
            mRenderEngine.disableBlur();
        } else {
            VcsLog.error(TAG, "startPreview: render engine is null");
        }

        final DistCameraApi distCamera = mDistCamera;
        if (distCamera != null) {
            distCamera.startPreview(previewStreamParams.toArray(new StreamParam[0]), new CameraResultCallback() {
                @Override
                public void onResult(Object feedback) {
                    sendMessage(EVT_START_PREVIEW_SUCCESS);
                }

                @Override
                public void onError(int errCode, String errorMsg) {
                    // A USB camera with recovery enabled reports a lost wired connection so
                    // preview or stopped can try a reconnect; every other failure posts
                    // EVT_START_PREVIEW_FAILURE.
                    if (mIsUsbCamera && UsbCameraManager.recoveryDelayMs > 0) {
                        sendMessage(EVT_WIRED_CONNECTION_LOST, distCamera.getDeviceId());
                    } else {
                        sendMessage(EVT_START_PREVIEW_FAILURE);
                    }
                }

                @Override
                public void onErrorResult(int errCode, String errorMsg, Object feedback) {
                }
            });
        } else {
            VcsLog.error(TAG, "startPreview: dist camera is null");
        }

        VcsLog.debug(TAG, "startPreview: X");
    }

    /**
     * Detaches the render targets first so nothing is drawn to the client's surfaces, then stops
     * remote preview; dist uses stopDistPreview, which takes no callback and posts no event.
     */
    private void stopPreview(boolean dist) {
        if (mRenderEngine != null) {
            VcsLog.debug(TAG, "stopPreview: destroy surfaces: E");
            mRenderEngine.setTargets(null);
            VcsLog.debug(TAG, "stopPreview: destroy surfaces: X");
        }

        if (mDistCamera != null) {
            if (dist) {
                mDistCamera.stopDistPreview();
            } else {
                mDistCamera.stopPreview(new CameraResultCallback() {
                    @Override
                    public void onResult(Object feedback) {
                        sendMessage(EVT_STOP_PREVIEW_SUCCESS);
                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        sendMessage(EVT_STOP_PREVIEW_FAILURE);
                    }

                    @Override
                    public void onErrorResult(int errCode, String errorMsg, Object feedback) {
                    }
                });
            }
        } else {
            VcsLog.error(TAG, "stopPreview: null distCamera");
        }
    }

    /**
     * Sends a one-shot JPEG capture. It picks the first usage-5 JPEG stream with a surface whose
     * size equals the configured picture size. An ImageWriter for that surface is queued before
     * the remote call, so the bytes arriving on the file channel find it. If the remote side
     * reports pictures unsupported, captureNative is posted to the file handler to produce a local
     * JPEG.
     */
    private void takePicture(final List<VirtualCamera2.StreamConfiguration> streamList) {
        if (mDistCamera != null) {
            StreamParam compressedStreamParam = null;
            Surface jpegSurface = null;

            int streamCount = streamList.size();
            for (int i = 0; i < streamCount; i++) {
                VirtualCamera2.StreamConfiguration configuration = streamList.get(i);
                VcsLog.debug(TAG, "stream[" + i + "] = {");
                VcsLog.debug(TAG, "  id      : " + String.format("0x%x", configuration.getId()));
                VcsLog.debug(TAG, "  surface : " + configuration.surface());
                VcsLog.debug(TAG, "  size    : " + configuration.width() + "x" + configuration.height());
                VcsLog.debug(TAG, "  format  : " + configuration.format());
                VcsLog.debug(TAG, "  usage   : " + configuration.usage());
                VcsLog.debug(TAG, "}");

                if (configuration.usage() == 5
                        && configuration.surface() != null
                        && configuration.format() == ImageFormat.JPEG
                        && configuration.width() == mPictureWidth
                        && configuration.height() == mPictureHeight) {
                    jpegSurface = configuration.surface();
                    compressedStreamParam = new StreamParam(
                            3,
                            mPictureWidth,
                            mPictureHeight);
                    // Only the first matching stream is used; later matches are ignored.
                    break;
                }
            }

            if (compressedStreamParam != null) {
                mFileChannelListener.addImageWriter(new ImageWriter(jpegSurface));

                mDistCamera.takePicture(new StreamParam[]{compressedStreamParam},
                        new CameraResultCallback() {
                            @Override
                            public void onResult(Object feedback) {
                                VcsLog.debug(TAG, "notify shutter callback");
                                sendMessage(EVT_CAPTURE_STARTED);
                            }

                            @Override
                            public void onError(int errCode, String errorMsg) {
                                VcsLog.error(TAG, "takepicture error " + errCode);
                                if (errCode == IRpcCamera.ERROR_PICTURE_NOT_SUPPORTED.code) {
                                    mFileChannelListener.getCallbackHandler().post(() -> captureNative());
                                }
                            }

                            @Override
                            public void onErrorResult(int errCode, String errorMsg, Object feedback) {
                            }
                        });
            } else {
                VcsLog.error(TAG, "No jpeg stream found");
            }
        } else {
            VcsLog.error(TAG, "takePicture: null distCamera");
        }
    }

    /**
     * Labels this machine's commands and events in logs; other values go to the base class.
     */
    @Override
    public String getWhatToString(int what) {
        switch (what) {
            case CMD_START_ASSOCIATION:
                return "<start association>";
            case CMD_OPEN_CAMERA:
                return "<open camera>";
            case CMD_CONFIGURE_STREAMS:
                return "<configure streams>";
            case CMD_SEND_COMMAND:
                return "<send command>";
            case CMD_SET_DISPLAY_ORIENTATION:
                return "<set display orientation>";
            case CMD_GET_PARAMETERS:
                return "<get parameters>";
            case CMD_SET_PARAMETERS:
                return "<set parameters>";
            case CMD_START_PREVIEW:
                return "<start preview>";
            case CMD_STOP_PREVIEW:
                return "<stop preview>";
            case CMD_START_AUTO_FOCUS:
                return "<auto focus>";
            case CMD_CANCEL_AUTO_FOCUS:
                return "<cancel auto focus>";
            case CMD_TAKE_PICTURE:
                return "<take picture>";
            case CMD_CLOSE_CAMERA:
                return "<close camera>";
            case CMD_REOPEN_CAMERA:
                return "<reopen camera>";
            case EVT_ASSOCIATION_SUCCESS:
                return "<association success>";
            case EVT_ASSOCIATION_FAILURE:
                return "<association failure>";
            case EVT_OPEN_SUCCESS:
                return "<open success>";
            case EVT_OPEN_FAILURE:
                return "<open failure>";
            case EVT_CONFIGURE_SUCCESS:
                return "<configure success>";
            case EVT_CONFIGURE_FAILURE:
                return "<configure failure>";
            case EVT_CLOSE_SUCCESS:
                return "<close success>";
            case EVT_CLOSE_FAILURE:
                return "<close failure>";
            case EVT_STOP_PREVIEW_SUCCESS:
                return "<stop preview success>";
            case EVT_STOP_PREVIEW_FAILURE:
                return "<stop preview failure>";
            case EVT_START_PREVIEW_SUCCESS:
                return "<start preview success>";
            case EVT_START_PREVIEW_FAILURE:
                return "<start preview failure>";
            case EVT_STREAMING_STARTED:
                return "<streaming started>";
            case EVT_CAPTURE_STARTED:
                return "<capture started>";
            case EVT_CHANGE_STREAM_TO_NATIVE:
                return "<change stream to native>";
            case EVT_DEVICE_ORIENTATION_CHANGED:
                return "<device orientation changed>";
            case EVT_DISPLAY_ROTATION_CHANGED:
                return "<display rotation changed>";
            case EVT_DEVICE_CHANGED:
                return "<device changed>";
            case EVT_WIRED_CONNECTION_LOST:
                return "<wired connection lost>";
            default:
                return super.getWhatToString(what);
        }
    }

    /**
     * EventBus delivers on the main thread; only events for this session's camera and device post
     * a fall-back request, which standby checks again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastDisconnected(CastDisconnectedEvent event) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("onCastDisconnected: "), event.deviceId, TAG);
        if (mRemoteCameraId.equals(event.cameraId) && mRemoteDeviceId.equals(event.deviceId)) {
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, event.deviceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastError(CastErrorEvent event) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("onCastError: "), event.deviceId, TAG);
        if (mRemoteCameraId.equals(event.cameraId) && mRemoteDeviceId.equals(event.deviceId)) {
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, event.deviceId);
        }
    }

    /**
     * Two channel names trigger the fallback regardless of device id, since standby compares the
     * id before acting; the error report is separate and only depends on notifyError and a live
     * camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelCreateFailed(ChannelCreateFailedEvent event) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("onChannelFailed: "), event.deviceId, TAG);
        if ("cameraP2P".equals(event.channelName) || "cameraCar".equals(event.channelName)) {
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, event.deviceId);
        }
        DistCameraApi distCamera = mDistCamera;
        if (event.notifyError && distCamera != null) {
            notifyRemoteCameraError(event.errorCode, event.errorMessage, distCamera.getCameraInfo());
        }
    }

    /**
     * Known error codes are reported by consumeErrorCode; any other disconnect for this session is
     * reported as a plain disconnect (status 1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectEvent(DisconnectEvent event) {
        IntLogHelper.appendIntAndLog(new StringBuilder().append("onDisconnectEvent ").append(event.deviceId)
                .append(", cameraId "), event.cameraId, TAG);
        if (!consumeErrorCode(event)) {
            String remoteDeviceId = mRemoteDeviceId;
            if (remoteDeviceId != null && remoteDeviceId.equals(event.deviceId)
                    && mRemoteCameraId.equals(String.valueOf(event.cameraId))) {
                DistCameraApi distCamera = mDistCamera;
                notifyRemoteCameraStatus(1, distCamera == null ? null : distCamera.getCameraInfo());
            }
        }
    }

    /**
     * Runs when the machine quits and undoes what start and the constructor set up, in roughly
     * reverse order. The camera is closed with the guide dismissed, the debug binding is dropped
     * when it exists, and the picture reader is closed.
     */
    @Override
    public void onQuitting() {
        VcsLog.debug(TAG, "onQuitting: E");
        super.onQuitting();
        UsbCameraManager.getInstance().stopListening(mContext);
        mOrientationManager.removeListener(mOrientationChangeListener);
        mOrientationManager.disable();
        mDeviceStateListener.disable();
        EventBus.getDefault().unregister(this);
        CameraKitController.getInstance().unregisterRemoteCameraManager(mRemoteCameraManager);
        closeCamera(true, false);
        ChannelManager.getInstance().unregisterServerListener("cameraFile", mFileChannelListener);
        if (mConnection != null) {
            mContext.unbindService(mConnection);
        }
        if (mNativePictureReader != null) {
            mNativePictureReader.close();
            mNativePictureReader = null;
        }
        // Pairs the constructor's acquire; when no controller holds a reference any more, all
        // service bindings are released after a delay.
        RefCounter.getInstance().release();
        RefCounter refCounter = RefCounter.getInstance();
        int count;
        synchronized (refCounter) {
            count = refCounter.refCount;
        }
        if (count == 0) {
            RpcCameraContext.get().unbindAllServiceDelayed();
        }
        VcsLog.debug(TAG, "onQuitting: X");
    }

    /**
     * Only the device id is compared here; standby checks it again before tearing down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseP2PResource(ChannelReleasedEvent event) {
        if (event.deviceId.equals(mRemoteDeviceId)) {
            VcsLog.info(TAG, "onReleaseP2PResource " + mRemoteCameraId);
            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, event.deviceId);
        }
    }

    /**
     * Events are matched to the current camera by its hashCode; with recovery enabled they go to
     * the reconnect path, otherwise straight to the native fallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsbCameraError(UsbCameraErrorEvent event) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("onUsbCameraError: ").append(event.deviceId)
                .append("/").append(event.cameraId).append(": "), event.message, TAG);
        DistCameraApi distCamera = mDistCamera;
        if (distCamera != null && distCamera.hashCode() == event.cameraHash) {
            if (UsbCameraManager.recoveryDelayMs > 0) {
                sendMessage(EVT_WIRED_CONNECTION_LOST, event.deviceId);
            } else {
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, event.deviceId);
            }
        }
    }

    /**
     * Starts the machine and registers listeners. mIsQuiting is cleared so callbacks advance the
     * machine again, the remote controller is fetched before the manager stub is registered, and
     * the per-session report map is cleared. CMD_START_ASSOCIATION is queued last.
     */
    @Override
    public void start() {
        VcsLog.debug(TAG, "start: E");
        super.start();
        mIsQuiting = false;
        UsbCameraManager.getInstance().startListening(mContext);
        mOrientationManager.addListener(mOrientationChangeListener);
        mOrientationManager.enable();
        mDeviceStateListener.enable();
        EventBus.getDefault().register(this);
        mRemoteCameraManager = new VirtualRemoteCameraManager();
        VcsLog.debug(TAG, "IRemoteCameraController: E: " + mRemoteCameraController);
        mRemoteCameraController = CameraKitController.getInstance().getRemoteCameraController2();
        VcsLog.debug(TAG, "IRemoteCameraController: X: " + mRemoteCameraController);
        CameraKitController.getInstance().registerRemoteCameraManager(mRemoteCameraManager);
        mRemoteNotifyConnState.map.clear();
        sendMessage(CMD_START_ASSOCIATION);
        VcsLog.debug(TAG, "start: X");
    }

    /**
     * The flag is set before quitNow so open and configure callbacks still in flight close their
     * camera instead of posting results.
     */
    public void stop() {
        VcsLog.debug(TAG, "stop: E");
        OneTrackHelper2.getInstance(mContext).onCloseCamera(mRemoteCameraId);
        mIsQuiting = true;
        super.quitNow();
        VcsLog.debug(TAG, "stop: X");
    }

    /**
     * Wraps a fresh RecyclableMessage in a Message and blocks until it is released.
     */
    public RecyclableMessage sendMessageAndWait(int what, Object obj) {
        RecyclableMessage message = RecyclableMessage.obtain();
        message.what = what;
        message.obj = obj;
        return sendMessageAndWait(obtainMessage(what, message));
    }

    /**
     * Sends the message and waits on its RecyclableMessage until another thread changes lockCount
     * and notifies. With no handler the message comes back at once unsent; waiting on the looper's
     * own thread would deadlock, so it throws, and an interrupt returns null.
     */
    public RecyclableMessage sendMessageAndWait(Message message) {
        Handler handler = getHandler();
        if (handler == null) {
            return (RecyclableMessage) message.obj;
        }
        if (Looper.myLooper() == handler.getLooper()) {
            throw new IllegalStateException("Can't wait on same thread as looper");
        }
        RecyclableMessage msg = (RecyclableMessage) message.obj;
        msg.lockCount = 1;
        handler.sendMessage(message);
        synchronized (msg) {
            while (msg.lockCount == 1) {
                try {
                    msg.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        msg.lockCount = 0;
        return msg;
    }

    /**
     * Builds the controller but starts nothing. It takes a RefCounter reference released in
     * onQuitting, derives fields from the virtual camera and its session cloud info, creates
     * orientation and fold listeners on the machine's handler, builds the state tree with logging
     * of the last 100 records, and registers the file-channel listener. A debug service is bound
     * only when a system property asks for it.
     */
    @SuppressLint("NewApi")
    public VirtualCamera2Controller(Context context, final VirtualCamera2 virtualCamera) {
        super("VCS_VCC2");

        RefCounter.getInstance().acquire();

        TAG = "VCC2@" + hashCode();
        VcsLog.debug(TAG, "VirtualCamera2Controller: E");

        mContext = ContextUtils.toApplicationContext(context);
        mVirtualCamera = virtualCamera;
        mSessionCloudInfo = mVirtualCamera.mSessionCloudInfo;
        mIsCameraSwitchingInSameApp = mSessionCloudInfo.isCameraSwitchingInSameApp;
        VcsLog.debug(TAG, "isCameraSwitchingInSameApp: " + mIsCameraSwitchingInSameApp);

        mGuideToken = mVirtualCamera.mPackageName
                + "/"
                + mVirtualCamera.mCameraId
                + "/"
                + System.currentTimeMillis();

        mNativeCameraFacing = mVirtualCamera.mCameraFacing;
        mNativeCameraOrientation = mVirtualCamera.mCameraOrientation;

        mOrientationManager = new OrientationManager(mContext, getHandler());
        mOrientationChangeListener = new DeviceOrientationListener();
        mDeviceStateListener = new DeviceStateListener(mContext, getHandler()) {
            @Override
            public void onFoldStateChanged(boolean folded) {
                VcsLog.debug(VirtualCamera2Controller.this.TAG, "onFoldStateChanged: " + folded);
                // Folding only forces the native camera in multi-display mode; unfolding does
                // nothing.
                if (folded) {
                    if (MultiDisplayConfig.isMultiDisplayMode()) {
                        sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, mRemoteDeviceId);
                    }
                }
            }
        };
        mStreamLayoutResolver = new StreamLayoutResolver(mNativeCameraFacing, mNativeCameraOrientation);

        setupStateHierarchy();

        setDbg(true);
        setLogRecSize(100);
        setLogOnlyTransitions(false);

        ChannelManager.getInstance().registerServerListener("cameraFile", mFileChannelListener);
        if (SystemProperties.getBoolean(DEBUG_UI_PROP, ENABLE_DEBUG)) {
            Intent intent = new Intent(DEBUG_ACTION);
            intent.setClassName(DEBUG_PACKAGE, DEBUG_SERVICE);
            VcsLog.error(TAG, "bind debug service");
            mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    VcsLog.error(TAG, "floating service connected");
                    ((DebugUtilService.FloatingBinder) iBinder).connect(mVirtualCamera);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    VcsLog.error(TAG, "floating service disconnected");
                }
            };
            mContext.bindService(intent, Context.BIND_AUTO_CREATE, HandlerUtil.toExecutor(CallbackHandler.HANDLER), mConnection);
        }

        VcsLog.debug(TAG, "VirtualCamera2Controller: X");
    }

    /**
     * Non-null only when the debug service was bound, so onQuitting unbinds only then.
     */
    private ServiceConnection mConnection;

    /**
     * Debug binding constants; the system property is read in the constructor and defaults to
     * ENABLE_DEBUG, which is false.
     */
    private static final String DEBUG_ACTION = "com.xiaomi.vtcamera.debugui";
    private static final String DEBUG_PACKAGE = "com.drariro.service";
    private static final String DEBUG_SERVICE = "com.xiaomi.vtcamera.cloud.bean2.DebugUtilService";
    private static final String DEBUG_UI_PROP = "vtcamera.debugui.prop";
    private static final boolean ENABLE_DEBUG = false;

    /**
     * Turns orientation callbacks into events for the machine; standby holds them back, and opened
     * and its children apply them.
     */
    public class DeviceOrientationListener implements OrientationManager.OrientationListener {
        private DeviceOrientationListener() {
        }

        @Override
        public void onOrientationChanged(OrientationManager orientationManager) {
            sendMessage(EVT_DEVICE_ORIENTATION_CHANGED);
        }

        @Override
        public void onRotationChanged(OrientationManager orientationManager) {
            sendMessage(EVT_DISPLAY_ROTATION_CHANGED);
        }
    }

    /**
     * Root state, and the final handler for messages no child consumes. It performs teardowns
     * (fall back to native, device change, association failure), handles a new association during
     * a session, drops stale commands and results, and throws on anything it does not know.
     * Entering it always runs resetState.
     */
    @Keep
    public class StateStandby extends State {
        /**
         * Falls back from the remote camera to the client's own: reset, stop preview, close,
         * notify the client with code 16385 and arg1 0, and report a disconnect only if this
         * session last reported connected. mDistCamera is still set here, since close results null
         * it later.
         */
        private void changeStreamToNative(final boolean dist) {
            resetState();
            stopPreview(dist);
            closeCamera(false, dist);
            if (mVirtualCamera != null) {
                mVirtualCamera.notifyCallback(16385, 0, 0, null);
            }

            String sessionId = null;
            CameraInfo mCameraInfo = null;
            if (mDistCamera != null) {
                mCameraInfo = mDistCamera.getCameraInfo();
                sessionId = mCameraInfo == null ? null : mCameraInfo.sessionId;
            }

            if (mRemoteNotifyConnState.getValue(sessionId) == 0) {
                notifyRemoteCameraStatus(
                        1
                        , mCameraInfo);
            }
        }

        /**
         * 重新发起一次连接
         *
         * @param result 连接信息
         */
        private void openCameraInStandBy(CameraInfo result) {
            // A switch needs the client's requested streams to reconfigure after the new open;
            // with none, nothing changes.
            List<VirtualCamera2.StreamConfiguration> streamList = mVirtualCamera.getRequestedOutputStreams();
            if (streamList.isEmpty()) {
                loge("openCameraInStandBy: empty stream list");
                return;
            }
            String deviceId = result.deviceId;
            // An association for the device already in use is ignored, so only a different device
            // triggers the switch.
            if (deviceId == null || deviceId.equals(mRemoteDeviceId)) {
                VcsLog.error(TAG, "openCameraInStandBy: same remote device id");
                return;
            }
            logd("openCameraInStandBy: switch to new remote device: "
                    + mRemoteDeviceId + " -> " + deviceId);
            // The old session is torn down, then the machine jumps straight to associated and
            // queues open and configure; associated holds configure back until the camera opens.
            changeStreamToNative(false);
            transitionTo(mStateAssociated);
            sendMessage(CMD_OPEN_CAMERA, 0, 0, result);
            sendMessage(CMD_CONFIGURE_STREAMS, streamList);
        }

        @Override
        public void enter() {
            log("entering state standby");
            // Clears session sizes and ids on every entry, including the re-entry performed by
            // transitionTo(mStateStandby) from a child.
            resetState();
        }

        @Override
        public void exit() {
            log("exiting state standby");
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case CMD_START_ASSOCIATION:
                    // Transition happens first so a failure posted by setupAssociation is handled
                    // by associating.
                    transitionTo(mStateAssociating);
                    setupAssociation();
                    return true;

                // Reaches here in standby itself or from associated and deeper states, where a new
                // association means switching devices.
                case EVT_ASSOCIATION_SUCCESS: {
                    CameraInfo result = (CameraInfo) message.obj;
                    if (result != null) {
                        openCameraInStandBy(result);
                    } else {
                        VcsLog.error(TAG, "can't open remote camera without hardware info");
                    }
                    return true;
                }

                case EVT_ASSOCIATION_FAILURE: {
                    CameraInfo result = (CameraInfo) message.obj;
                    if (result != null) {
                        String deviceId = result.deviceId;
                        logd("EVT_ASSOCIATION_FAILURE: " + deviceId + ",local " + mRemoteDeviceId);
                        // Only a failure for the current device tears the session down.
                        if (deviceId != null && deviceId.equals(mRemoteDeviceId)) {
                            changeStreamToNative(false);
                            transitionTo(mStateStandby);
                        }
                    }
                    return true;
                }

                // An open result arriving outside opening still takes the camera if it is the
                // current one; ownership is claimed with false, while closeCamera releases it with
                // true.
                case EVT_OPEN_SUCCESS: {
                    DistCameraApi distCamera = (DistCameraApi) message.obj;
                    if (mDistCamera != distCamera) {
                        VcsLog.error(TAG, "!!!standBy EVT_OPEN_SUCCESS\uff1a while other camera opening");
                    } else {
                        distCamera.updateClientOwnership(
                                mVirtualCamera.mPackageName,
                                mVirtualCamera.mClientUid,
                                false);
                        transitionTo(mStateOpened);
                    }
                    return true;
                }

                // Commands and results that reach the root are dropped without effect.
                case CMD_OPEN_CAMERA:
                case CMD_CONFIGURE_STREAMS:
                case CMD_SEND_COMMAND:
                case CMD_SET_DISPLAY_ORIENTATION:
                case CMD_GET_PARAMETERS:
                case CMD_SET_PARAMETERS:
                case CMD_START_PREVIEW:
                case CMD_STOP_PREVIEW:
                case CMD_START_AUTO_FOCUS:
                case CMD_CANCEL_AUTO_FOCUS:
                case CMD_TAKE_PICTURE:
                case CMD_CLOSE_CAMERA:
                case CMD_REOPEN_CAMERA:
                case EVT_CONFIGURE_SUCCESS:
                case EVT_CONFIGURE_FAILURE:
                case EVT_STOP_PREVIEW_SUCCESS:
                case EVT_STOP_PREVIEW_FAILURE:
                case EVT_START_PREVIEW_SUCCESS:
                case EVT_START_PREVIEW_FAILURE:
                case EVT_STREAMING_STARTED:
                case EVT_CAPTURE_STARTED:
                    return true;

                // Outside preview, stopped and recoverable a lost wired connection is treated the
                // same as a fall-back request.
                case EVT_CHANGE_STREAM_TO_NATIVE:
                case EVT_WIRED_CONNECTION_LOST: {
                    final String deviceId = (String) message.obj;
                    VcsLog.debug(TAG, "change stream to native: " + deviceId);
                    if (deviceId != null && deviceId.equals(mRemoteDeviceId)) {
                        changeStreamToNative(false);
                        transitionTo(mStateStandby);
                    }
                    return true;
                }

                case EVT_DEVICE_CHANGED: {
                    final CameraInfo mCameraInfo = (CameraInfo) message.obj;
                    if (mCameraInfo != null) {
                        final String deviceId = mCameraInfo.deviceId;
                        if (deviceId != null && deviceId.equals(mRemoteDeviceId)) {
                            logd("EVT_DEVICE_CHANGED: " + deviceId);
                            // A device change closes the remote session with the dist calls, then
                            // marks the hardware offline synchronously with a fresh
                            // ConditionVariable.
                            changeStreamToNative(true);
                            transitionTo(mStateStandby);
                            RpcCameraContext.get().onHardwareOfflineSync(mCameraInfo, new ConditionVariable());
                        }
                    }
                    return true;
                }

                case EVT_DEVICE_ORIENTATION_CHANGED:
                case EVT_DISPLAY_ROTATION_CHANGED:
                    // Only the newest event of each kind is kept, held back until opened or a
                    // child can apply it.
                    removeDeferredMessages(message.what);
                    deferMessage(message);
                    return true;

                case EVT_CLOSE_SUCCESS: {
                    DistCameraApi.CameraStatusResult statusResult = (DistCameraApi.CameraStatusResult) message.obj;
                    // Clears mDistCamera only if the result is for the current camera, so a late
                    // close of a replaced camera changes nothing.
                    if (null != statusResult && statusResult.camera == mDistCamera) {
                        mDistCamera = null;
                    }
                    return true;
                }

                case EVT_CLOSE_FAILURE:
                case EVT_OPEN_FAILURE: {
                    DistCameraApi distCamera = (DistCameraApi) message.obj;
                    if (mDistCamera == distCamera) {
                        mDistCamera = null;
                    }
                    return true;
                }

                default:
                    // Any unlisted value is a programming error and throws.
                    throw new IllegalStateException("Unknown message: " + getWhatToString(message.what));
            }
        }
    }

    /**
     * Entered from preview or stopped on a lost wired connection, with that message held back so
     * it is handled again here. Recovery schedules a delayed CMD_REOPEN_CAMERA; other messages go
     * on to standby.
     */
    @Keep
    public class StateRecoverable extends State {
        /**
         * One reconnect attempt. It falls back to native when the info is missing, the retry limit
         * is passed, the virtual camera is gone or no streams are requested. Otherwise it resets
         * and reopens through associated with arg1 = 1. Example: with a limit of 3, attempts 1 to
         * 3 proceed and the fourth falls back.
         */
        private void reopenCamera(CameraInfo hardwareInfo) {
            if (hardwareInfo == null) {
                loge("reopenCamera: hardwareInfo is null, change stream to native: "
                    + mRemoteDeviceId);
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, mRemoteDeviceId);
                return;
            }

            final String deviceId = hardwareInfo.deviceId;

            logd("reopenCamera: attempting to connect to remote device: " + deviceId);

            // The count is raised before the limit check, so it counts attempts made, and it only
            // returns to 0 after a frame arrives in configured.
            mWiredConnectionRecoveryRetries++;

            if ((long) mWiredConnectionRecoveryRetries > UsbCameraManager.recoveryMaxRetries) {
                logd("reopenCamera: maximum retry count reached: " + mWiredConnectionRecoveryRetries);
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, deviceId);
                return;
            }

            if (mVirtualCamera == null) {
                logd("reopenCamera: virtual camera is null");
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, deviceId);
                return;
            }

            List<VirtualCamera2.StreamConfiguration> streamList = mVirtualCamera.getRequestedOutputStreams();
            if (streamList.isEmpty()) {
                loge("reopenCamera: empty stream list, change stream to native: " + deviceId);
                sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, deviceId);
                return;
            }

            resetState();
            transitionTo(mStateAssociated);
            sendMessage(CMD_OPEN_CAMERA, 1, 0, hardwareInfo);
            sendMessage(CMD_CONFIGURE_STREAMS, streamList);
        }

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
            switch (message.what) {
                case EVT_WIRED_CONNECTION_LOST: {
                    final String deviceId = (String) message.obj;
                    CameraInfo mCameraInfo = null;

                    DistCameraApi distCamera = mDistCamera;
                    if (distCamera != null) {
                        mCameraInfo = distCamera.getCameraInfo();
                    }

                    long delallis = UsbCameraManager.recoveryDelayMs;
                    // A reconnect is scheduled only with recovery enabled, a live camera and a
                    // matching device; the current CameraInfo travels with it.
                    if (delallis > 0 && mCameraInfo != null
                            && deviceId != null && deviceId.equals(mRemoteDeviceId)) {
                        // A second loss while a reopen is already queued does not add another.
                        if (!hasMessages(CMD_REOPEN_CAMERA)) {
                            StringLogHelper.appendStringAndLog(new StringBuilder()
                                    .append("attempting to re-connect to device ")
                                    .append(deviceId)
                                    .append(" after ")
                                    .append(delallis), "ms", TAG);
                            sendMessageDelayed(CMD_REOPEN_CAMERA, mCameraInfo, delallis);
                        } else {
                            VcsLog.debug(TAG, "re-open camera message already queued");
                        }
                    } else {
                        // Otherwise the loss becomes a fall-back request for the current device.
                        VcsLog.debug(TAG, "defaulting EVT_WIRED_CONNECTION_LOST to EVT_CHANGE_STREAM_TO_NATIVE");
                        sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, mRemoteDeviceId);
                    }

                    return true;
                }

                case CMD_REOPEN_CAMERA: {
                    CameraInfo cameraInfo = (CameraInfo) message.obj;
                    reopenCamera(cameraInfo);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Waits for the guide's answer. Configure requests are held back with only the newest kept,
     * success moves to associated and queues the open, and any failure returns to standby.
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
            switch (message.what) {
                case CMD_CONFIGURE_STREAMS:
                    removeDeferredMessages(CMD_CONFIGURE_STREAMS);
                    deferMessage(message);
                    return true;

                case EVT_ASSOCIATION_SUCCESS: {
                    final CameraInfo result = (CameraInfo) message.obj;
                    if (result != null) {
                        transitionTo(mStateAssociated);
                        sendMessage(CMD_OPEN_CAMERA, 0, 0, result);
                    } else {
                        VcsLog.error(TAG, "can't open remote camera without hardware info");
                    }
                    return true;
                }

                case EVT_ASSOCIATION_FAILURE: {
                    transitionTo(mStateStandby);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Handles CMD_OPEN_CAMERA: works out the device type, whether the camera is USB or glasses,
     * and which camera id to open, then moves to opening and starts the open. Configure requests
     * are held back until opened.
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
            switch (message.what) {
                case CMD_CONFIGURE_STREAMS:
                    removeDeferredMessages(CMD_CONFIGURE_STREAMS);
                    deferMessage(message);
                    return true;

                case CMD_OPEN_CAMERA: {
                    final CameraInfo result = (CameraInfo) message.obj;
                    VcsLog.debug(TAG, "camera hardware info extra: " + result.extras);
                    // Composability follows the presence of extras on the association result.
                    mComposable = result.extras != null;

                    HardwareInfo hardwareInfo = result.getHardwareInfo();
                    if (hardwareInfo != null) {
                        mRemoteDeviceType = hardwareInfo.getDeviceType();
                    } else {
                        mRemoteDeviceType = 0;
                    }
                    boolean wiredConnectionMode = false;
                    // Device type 18 marks glasses; the "dynamic_data" property selects the USB
                    // path, which needs a USB camera id from UsbCameraManager, and without one the
                    // id becomes a placeholder and no open happens.
                    if (hardwareInfo != null
                            && mRemoteDeviceType == 18) {
                        mIsGlasses = true;
                        if ("dynamic_data".equals(hardwareInfo.getDhProperty())) {
                            mIsUsbCamera = true;
                            mRemoteCameraId = UsbCameraManager.getUsbCameraIdForInfo(mContext, hardwareInfo);
                            if (TextUtils.isEmpty(mRemoteCameraId)) {
                                mRemoteCameraId = "<unavailable>";
                                VcsLog.debug(TAG, "wired connection requested, but usb camera not available");
                            } else {
                                wiredConnectionMode = true;
                            }
                        } else {
                            mIsUsbCamera = false;
                            mRemoteCameraId = mVirtualCamera.mCameraId;
                            wiredConnectionMode = true;
                        }
                    } else {
                        mIsGlasses = false;
                        mIsUsbCamera = false;
                        mRemoteCameraId = mVirtualCamera.mCameraId;
                        wiredConnectionMode = true;
                    }
                    mRemoteDeviceId = result.deviceId;
                    mRecordRemoteDeviceId = mRemoteDeviceId;

                    VcsLog.debug(TAG, "deviceId: " + mRemoteDeviceId
                            + ", deviceType: " + mRemoteDeviceType
                            + ", cameraId: " + mRemoteCameraId);

                    if (wiredConnectionMode) {
                        VcsLog.debug(TAG, "attempting to open camera " + mRemoteDeviceId + "/" + mRemoteCameraId);
                        // The machine moves to opening before the open starts, so its result is
                        // handled there; the session is marked -1 so its first status report is
                        // not taken as a duplicate.
                        transitionTo(mStateOpening);
                        mRemoteNotifyConnState.putValue(
                                result.sessionId
                                , -1
                        );
                        openCamera(mRemoteDeviceId, mRemoteCameraId, result);
                    } else {
                        // A failed reopen falls back to native; a failed first open reports a
                        // no-camera error and stays in associated.
                        if (message.arg1 == 1) {
                            VcsLog.debug(TAG, "failed to re-open camera " + mRemoteDeviceId + "/" + mRemoteCameraId);
                            sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, mRemoteDeviceId);
                        } else {
                            VcsLog.debug(TAG, "failed to open camera " + mRemoteDeviceId + "/" + mRemoteCameraId);
                            notifyRemoteCameraError(
                                    IRpcCamera.ERROR_NO_CAMERA.code
                                    , IRpcCamera.ERROR_NO_CAMERA.message
                                    , result);
                        }
                    }

                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Waits for the open result. A result for the current camera claims ownership and moves to
     * opened, a failure moves to standby (which resets), and configure requests are held back with
     * only the newest kept.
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
            switch (message.what) {
                case CMD_CONFIGURE_STREAMS:
                    removeDeferredMessages(CMD_CONFIGURE_STREAMS);
                    deferMessage(message);
                    return true;
                case EVT_OPEN_SUCCESS: {
                    DistCameraApi distCamera = (DistCameraApi) message.obj;
                    if (distCamera != mDistCamera) {
                        VcsLog.error(TAG, "opening EVT_OPEN_SUCCESS: while other camera opening");
                    } else {
                        distCamera.updateClientOwnership(
                                mVirtualCamera.mPackageName,
                                mVirtualCamera.mClientUid,
                                false);
                        transitionTo(mStateOpened);
                    }
                    return true;
                }
                case EVT_OPEN_FAILURE: {
                    DistCameraApi distCamera = (DistCameraApi) message.obj;
                    if (mDistCamera == distCamera) {
                        mDistCamera = null;
                    }
                    transitionTo(mStateStandby);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Camera is open: device orientation changes update hints, display rotation changes resend the
     * compose layout, and a configure request moves to configuring.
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
            switch (message.what) {
                case EVT_DEVICE_ORIENTATION_CHANGED:
                    setOrientationHints();
                    return true;
                case EVT_DISPLAY_ROTATION_CHANGED:
                    setComposeLayout();
                    return true;

                case CMD_CONFIGURE_STREAMS:
                    // Transition happens before configureStreams so events it posts, including an
                    // immediate success, are handled by configuring.
                    transitionTo(mStateConfiguring);
                    List<VirtualCamera2.StreamConfiguration> streamList
                            = (List<VirtualCamera2.StreamConfiguration>) message.obj;
                    configureStreams(streamList);
                    return true;

                default:
                    return false;
            }
        }
    }

    /**
     * Waits for the configure result. Start-preview requests are held back. Success starts remote
     * preview with the preview params and moves to configured; failure goes back to opened and
     * asks for a native fallback.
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
            switch (message.what) {
                case CMD_START_PREVIEW:
                    removeDeferredMessages(CMD_START_PREVIEW);
                    deferMessage(message);
                    return true;
                case EVT_CONFIGURE_SUCCESS: {
                    // configureStreams always sends arg1 = 1 with a non-null array, so hints are
                    // applied and remote preview started with a null callback before the client's
                    // own start request runs.
                    if (message.arg1 == 1 && (message.obj != null)) {
                        setOrientationHints();
                        if (mDistCamera != null) {
                            StreamParam[] previewSupportStreams = (StreamParam[]) message.obj;
                            if (previewSupportStreams != null && previewSupportStreams.length > 0) {
                                mDistCamera.startPreview(previewSupportStreams, null);
                            }
                        }
                    }
                    transitionTo(mStateConfigured);
                    return true;
                }
                case EVT_CONFIGURE_FAILURE: {
                    transitionTo(mStateOpened);
                    sendMessage(EVT_CHANGE_STREAM_TO_NATIVE, mRemoteDeviceId);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Waits for the first remote frame; start-preview requests stay held back until preview can
     * run them.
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
            switch (message.what) {
                case CMD_START_PREVIEW:
                    removeDeferredMessages(CMD_START_PREVIEW);
                    deferMessage(message);
                    return true;
                case EVT_STREAMING_STARTED: {
                    // The first frame resets the reconnect counter, moves to preview (where the
                    // held start request runs), and notifies the client with code 16385 and arg1
                    // 1, plus compose bounds when a layout exists.
                    mWiredConnectionRecoveryRetries = 0;
                    transitionTo(mStatePreview);

                    Bundle arg2 = null;
                    if (mDistCamera != null) {
                        arg2 = new Bundle();
                        int[] bounds = getLayoutBounds(0);
                        if (bounds != null) {
                            VcsLog.info(TAG, "compose layout " + bounds[0]);
                            arg2.putIntArray("compose_layout", bounds);
                        }
                    }
                    mVirtualCamera.notifyCallback(16385, 1, 0, arg2);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Steady streaming state: handles preview, parameters, focus, capture, close, client commands
     * and wired loss. Anything else goes up through configured and opened to standby.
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
            switch (message.what) {
                // A repeated start rebinds the surfaces and restarts remote preview without a
                // state change.
                case CMD_START_PREVIEW:
                    log("already in preview state");
                    List<VirtualCamera2.StreamConfiguration> streamList
                            = (List<VirtualCamera2.StreamConfiguration>) message.obj;
                    startPreview(streamList);
                    return true;

                case CMD_STOP_PREVIEW:
                    // Moves to stopped before stopPreview so its result events meet the new state.
                    transitionTo(mStateStopped);
                    stopPreview(false);
                    return true;

                case CMD_GET_PARAMETERS: {
                    String keyShouldBeCount = (String) message.obj;
                    getParameters(keyShouldBeCount);
                    return true;
                }

                case CMD_SET_PARAMETERS: {
                    String keyValuePairs = (String) message.obj;
                    setParameters(keyValuePairs);
                    return true;
                }

                // Focus is answered locally with code 4 and arg1 1; nothing is sent to the remote
                // camera.
                case CMD_START_AUTO_FOCUS:
                    if (mVirtualCamera != null) {
                        mVirtualCamera.notifyCallback(4, 1, 0, null);
                    }
                    return true;

                case CMD_TAKE_PICTURE:
                    List<VirtualCamera2.StreamConfiguration> imageConfigs =
                            (List<VirtualCamera2.StreamConfiguration>) message.obj;
                    takePicture(imageConfigs);
                    return true;

                case EVT_STREAMING_STARTED:
                    return true;

                case EVT_CAPTURE_STARTED:
                    if (mVirtualCamera != null) {
                        mVirtualCamera.notifyCallback(2, 0, 0, null);
                    }
                    return true;

                case CMD_CLOSE_CAMERA:
                    // Standby's entry resets state before the preview stops and the camera closes.
                    transitionTo(mStateStandby);
                    stopPreview(false);
                    closeCamera(false, false);
                    return true;

                case EVT_WIRED_CONNECTION_LOST: {
                    DistCameraApi distCamera = mDistCamera;
                    if (distCamera != null) {
                        // The camera is closed with no callback, and the loss message is held back
                        // so StateRecoverable handles it after the transition.
                        distCamera.close(null);
                    }
                    deferMessage(message);
                    transitionTo(mStateRecoverable);
                    return true;
                }

                case CMD_SEND_COMMAND: {
                    RecyclableMessage command = (RecyclableMessage) message.obj;
                    handleCommand(command);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Preview is stopped but the camera stays configured: start returns to preview, parameters,
     * focus and capture still work, and close skips stopPreview because preview is already
     * stopped.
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
            switch (message.what) {
                case CMD_STOP_PREVIEW:
                    log("already in stopped state");
                    stopPreview(false);
                    return true;

                case CMD_START_PREVIEW:
                    transitionTo(mStatePreview);
                    List<VirtualCamera2.StreamConfiguration> streamList
                            = (List<VirtualCamera2.StreamConfiguration>) message.obj;
                    startPreview(streamList);
                    return true;

                case CMD_GET_PARAMETERS: {
                    String keyShouldBeCount = (String) message.obj;
                    getParameters(keyShouldBeCount);
                    return true;
                }

                case CMD_SET_PARAMETERS: {
                    String keyValuePairs = (String) message.obj;
                    setParameters(keyValuePairs);
                    return true;
                }

                case CMD_START_AUTO_FOCUS:
                    if (mVirtualCamera != null) {
                        mVirtualCamera.notifyCallback(4, 1, 0, null);
                    }
                    return true;

                case CMD_TAKE_PICTURE:
                    List<VirtualCamera2.StreamConfiguration> imageConfigs =
                            (List<VirtualCamera2.StreamConfiguration>) message.obj;
                    takePicture(imageConfigs);
                    return true;

                case CMD_CLOSE_CAMERA:
                    transitionTo(mStateStandby);
                    closeCamera(false, false);
                    return true;

                case EVT_STREAMING_STARTED:
                    return true;

                case EVT_CAPTURE_STARTED:
                    if (null != mVirtualCamera) {
                        mVirtualCamera.notifyCallback(2, 0, 0, null);
                    }
                    return true;

                case EVT_WIRED_CONNECTION_LOST: {
                    DistCameraApi distCamera = mDistCamera;
                    if (distCamera != null) {
                        distCamera.close(null);
                    }
                    deferMessage(message);
                    transitionTo(mStateRecoverable);
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Writes one JPEG byte array into a client surface as a single BLOB frame.
     */
    public static class ImageWriter {
        private final Surface mSurface;

        public ImageWriter(Surface surface) {
            this.mSurface = surface;
        }

        public void write(byte[] data) {
            try {
                // The blob size is the JPEG plus the native footer, rounded up to a multiple of 4:
                // a total of 1001 becomes 1004, and 1004 stays 1004.
                int jpgBlobSize = data.length + SurfaceUtils.nativeGetJpegFooterSize();
                // Round up to the next multiple of 4.
                jpgBlobSize = ((jpgBlobSize + 3) & ~0x3);
                // The surface is sized as blob-size by 1 before the frame is produced into it.
                SurfaceUtils.setSurfaceDimens(mSurface, jpgBlobSize, 1);
                SurfaceUtils.produceFrame(mSurface, data, jpgBlobSize, 1, HardwareBuffer.BLOB);
            } catch (Exception e) {
                // Exceptions, e.g. from a surface the client already released, drop the frame
                // instead of failing the capture.
                VcsLog.warnWithThrowable(STAG, "Surface abandoned, dropping frame", e);
            }
        }
    }

    /**
     * Pairs incoming JPEG payloads with capture requests in FIFO order: each payload goes to the
     * oldest queued writer and removes it, and a payload with no writer waiting is dropped. Access
     * is synchronized because writers are queued on the state machine's thread while payloads
     * arrive on FileHandler.HANDLER.
     */
    public static class FileChannelListener implements ChannelEventListener {
        private final Queue<ImageWriter> mImageWriterQueue = new LinkedList<>();

        @Override
        public void onChannelReceived(Channel2 channel, byte[] payload) {
            VcsLog.debug(STAG, "file channel received");
            synchronized (mImageWriterQueue) {
                ImageWriter writer = mImageWriterQueue.poll();
                if (writer != null) {
                    writer.write(payload);
                }
            }
        }

        @Override
        public void onChannelReceived(Channel2 channel, ChannelPayload payload) {
        }

        public void addImageWriter(ImageWriter writer) {
            synchronized (mImageWriterQueue) {
                mImageWriterQueue.offer(writer);
            }
        }

        @Override
        public void onChannelCreateSuccess(Channel2 channel, int failReason) {

        }

        @Override
        public void onChannelCreateFailed(String deviceId, String channelType, int recoverType, int failReason, boolean channelOpened) {

        }

        @Override
        public void onChannelReleased(@Nullable String deviceId, String channelType, int recoverType, int failReason, boolean triggerReconnect) {

        }

        /**
         * Every channel offered for this listener is confirmed with 0.
         */
        @Override
        public void confirmChannel(ContinuityChannelManager channelManager, String channelType, String channelId, int streamId, int recoverType) {
            channelManager.confirmChannel(streamId, 0);
        }

        /**
         * takePicture also posts captureNative to this handler, and the picture reader delivers
         * there, so fallback JPEGs and channel payloads are handled on one thread.
         */
        @Override
        public Handler getCallbackHandler() {
            return FileHandler.HANDLER;
        }
    }

    /**
     * Binder stub registered with CameraKitController in start; it turns the remote side's open
     * and close requests into messages for the machine. It always reports itself available.
     */
    public class VirtualRemoteCameraManager extends IRemoteCameraManager.Stub {
        private VirtualRemoteCameraManager() {
        }

        @Override
        public boolean isAvailable(HardwareInfo deviceInfo) {
            return true;
        }

        /**
         * A pending reconnect is cancelled first; the open is accepted only with an empty token or
         * this controller's guide token and non-null hardware info, and it becomes
         * EVT_ASSOCIATION_SUCCESS.
         */
        @Override
        public void openCamera(HardwareInfo deviceInfo, String sessionId, String token, Bundle extras) {
            StringLogHelper.appendStringAndLog(new StringBuilder().append("RemoteManager: openCamera: deviceId: ")
                    .append(deviceInfo == null ? "<null>" : deviceInfo.getDeviceId())
                    .append(", sessionId: ").append(sessionId)
                    .append(", token: "), token, TAG);

            removeMessages(CMD_REOPEN_CAMERA);
            VcsLog.debug(TAG, "RemoteManager: openCamera: re-open camera message removed");

            if (TextUtils.isEmpty(token) || token.equals(mGuideToken)) {
                if (deviceInfo != null) {
                    sendMessage(EVT_ASSOCIATION_SUCCESS,
                            new CameraInfo(deviceInfo, sessionId, extras));
                }
            }
        }

        /**
         * A pending reconnect is cancelled first. When a USB camera with recovery enabled no
         * longer has a USB camera id, the close becomes a wired loss; otherwise a device switch
         * becomes EVT_DEVICE_CHANGED and a plain close becomes EVT_ASSOCIATION_FAILURE. Null
         * hardware info is ignored.
         */
        @Override
        public void closeCamera(HardwareInfo deviceInfo, String sessionId, boolean isSwitchingDevice) {
            VcsLog.debug(TAG, new StringBuilder().append("RemoteManager: closeCamera: ")
                    .append("deviceId=")
                    .append(deviceInfo == null ? "<null>" : deviceInfo.getDeviceId())
                    .append(", ")
                    .append("sessionId=")
                    .append(sessionId)
                    .append(", ")
                    .append("switchDevice=")
                    .append(isSwitchingDevice)
                    .append(", ")
                    .append("isUsbCamera=")
                    .append(mIsUsbCamera)
                    .toString());
            removeMessages(CMD_REOPEN_CAMERA);
            VcsLog.debug(TAG, "RemoteManager: closeCamera: re-open camera message removed");
            if (isSwitchingDevice) {
                if (deviceInfo != null) {
                    if (mIsUsbCamera
                            && UsbCameraManager.recoveryDelayMs > 0
                            && UsbCameraManager.getUsbCameraIdForInfo(mContext, deviceInfo) == null) {
                        sendMessage(EVT_WIRED_CONNECTION_LOST
                                , deviceInfo.getDeviceId());
                    } else {
                        sendMessage(EVT_DEVICE_CHANGED,
                                new CameraInfo(deviceInfo, sessionId, null));
                    }
                }
            } else {
                if (deviceInfo != null) {
                    if (mIsUsbCamera
                            && UsbCameraManager.recoveryDelayMs > 0
                            && UsbCameraManager.getUsbCameraIdForInfo(mContext, deviceInfo) == null) {
                        sendMessage(EVT_WIRED_CONNECTION_LOST
                                , deviceInfo.getDeviceId());
                    } else {
                        sendMessage(EVT_ASSOCIATION_FAILURE,
                                new CameraInfo(deviceInfo, sessionId, null));
                    }
                }
            }
        }

        @Override
        public void startCapture(List<Surface> surfaceList) {
        }
    }
}
