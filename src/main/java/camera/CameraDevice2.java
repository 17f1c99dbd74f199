/*
 * Drives one opened camera2 device for a remote camera session. It sets up the capture session and
 * its outputs, runs the repeating preview and still capture with an AE precapture wait, follows
 * orientation changes with an animated zoom, and sets up the transport link before configuration.
 * configureStreams records the requested streams and picks a link path; that path ends in
 * tryConfigure2, which sizes the cast and preview streams and creates a session. Session and cast
 * callbacks then lead through completeCastSurface and finalizePreviewInner, which bind render
 * targets and start the repeating request. cameraState and streamReaders are guarded by
 * synchronized(this) because the camera handler, camera callbacks and the inner callback classes
 * all read them, and closeDevice tears everything down and sets the state back to closed.
 */
package camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import app.camera2.CameraSession;
import app.camera2.CameraSessionController;
import app.camera2.CameraSizeUtil;
import app.camera2.ConfigureResultHandler;
import app.camera2.ConfigureStateCallback;
import app.camera2.ForwardingCaptureCallback;
import app.camera2.OutputTarget;
import app.camera2.P2PChannelListener;
import app.camera2.P2pCommandCallback;
import app.camera2.P2pLockCallback;
import app.camera2.SessionStateListener;
import app.camera2.P2pReleaseListener;
import app.camera2.ResourceReleaseListener;
import app.camera2.WeakLockCallback;
import app.camera2.ZoomRangeComparator;
import app.channel.ChannelConfig;
import app.channel.ChannelHelper;
import app.channel.ChannelManager;
import app.cast.CastListener;
import app.cast.CastReadyListener;
import app.cast.SytaTra;
import app.cast.CastUtils;
import app.p2p.P2pConfig;
import app.p2p.P2pLock;
import app.p2p.P2pResource;
import app.startup.DisplayUtils;

import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.OrientationMapper;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.CameraDisconnectedArgs;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.ImageHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCommandSchedulers;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.GatedConditionVariable;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.SaveUtil;
import com.xiaomi.vtcamera.utils.SizeUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import dist.ChannelGroup;

import image.processing.ImageProcessor;

import transport.Channel2;

import callback.CameraResultCallback;

import render.GLRenderEngine;

import app.legacy.ParameterCodec;

import events.PreviewSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens for cast events and cast readiness; onReady leads into completeCastSurface, and event
 * -1002 becomes a disconnect notice for the remote camera id.
 */
public final class CameraDevice2 implements CastReadyListener, CastListener {

    private static final String TAG = "MiCameraDevice";

    // Camera states held in cameraState
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    /**
     * Checks such as cameraState < STATE_CONFIGURED depend on this numeric order, so CLOSED and
     * OPENED must stay below CONFIGURED and every later state above it.
     */
    private static final int STATE_CONFIGURED = 2;
    private static final int STATE_PREVIEW = 3;
    private static final int STATE_CAPTURING = 4;
    /**
     * Set just before a still capture is submitted and put back to STATE_PREVIEW when that capture
     * completes or fails to submit.
     */
    private static final int STATE_PRECAPTURE = 5;
    /**
     * The two precapture states are advanced only by PrecaptureCallback as AE states arrive in
     * capture results, and captureStill leaves them for STATE_PREVIEW.
     */
    private static final int STATE_PRECAPTURE_RUNNING = 6;

    public static final AtomicInteger sInstanceCount = new AtomicInteger(0);
    /**
     * Holds the per-session data this class reads and writes: surfaces, stream params, settings,
     * legacy parameters, render engine, the SytaTra instance and the crop/rotate/scale flags.
     */
    public final CameraSession cameraInfo;
    /**
     * Maps a stream type to its OutputTarget, which holds either an ImageReader (types 2 to 4) or
     * a plain Surface (1 for preview, 5 for cast); every access happens under the lock on this.
     */
    public final SparseArray streamReaders = new SparseArray<>(2);
    /**
     * Set to null by closeDevice, so preview and configure paths check it before use.
     */
    public CameraSessionController cameraDevice;
    /**
     * Built fresh by startPreview and session creation, then reused by restartPreview, so keys set
     * on it persist from one restart to the next until it is rebuilt.
     */
    public CaptureRequest.Builder requestBuilder;
    public CameraCaptureSession captureSession;
    public WeakLockCallback p2pLockListener;
    public CameraCharacteristics characteristics;
    /**
     * Answered with a ConfigureResult on success or repeat configure and with ERROR_CONFIGURE_FAIL
     * on failure; closeDevice cancels it and clears it if it is still pending.
     */
    public CompletableFuture configureFuture;
    /**
     * When positive, PrecaptureCallback ignores results whose frame number is below it; the
     * initial -1 turns that filter off.
     */
    public long minFrameNumber = -1L;
    public int cameraState;
    public int flashMode;
    /**
     * Device orientation after the front-facing mirror step in updateOrientation; applyZoomParam
     * compares it with remoteOrientation.
     */
    public int localOrientation;
    /**
     * Last orientation handed to the render engine by setOrientationCompensation, after any
     * narrow-display remapping.
     */
    public int remoteOrientation;

    public Size previewSize;
    public Size castSize;
    /**
     * Forced AE target range chosen by selectFpsRange; when null, applyFpsRange falls back to the
     * legacy preview fps parameters.
     */
    public Range fpsRange;
    /**
     * Operation mode passed to createSession; it stays 0 unless the phone-camera check in the
     * constructor overrides it.
     */
    public int sessionType = 0;
    /**
     * Set to 2 by startP2PConnect and to 1 by startDefaultLink.
     */
    public int linkType = 1;
    public final EmptyCaptureCallback captureCallback = new EmptyCaptureCallback();

    private static final int ZOOM_TOGGLE_DURATION_MILLIS = 400;
    /**
     * Added to minZoom to form the default zoom when the lowest ratio is already 1.0 or more.
     */
    private static final float ZOOM_RATIO_IN_PREVIEW = 0.5f;
    /**
     * Its level field holds the latest raw device orientation; captureStill copies it into the
     * options of each still capture.
     */
    public final OrientationState orientationState;
    public final FrameListener frameListener;
    /**
     * Reused across toggles; setupZoomAnimator resets its listeners before each start so they do
     * not pile up.
     */
    public ValueAnimator zoomAnimator;
    /**
     * Current zoom ratio sent with preview and still requests; each animator frame rewrites it.
     */
    public float currentZoom;
    public float minZoom;
    public float defaultZoom;
    /**
     * Used as the zoom-ratio bounds: its lower end becomes minZoom, and it is passed to
     * ParameterCodec.apply.
     */
    public final Range zoomRange;
    public ImageProcessor imageProcessor;

    /**
     * Starts in STATE_OPENED with a ready device and derives the zoom defaults from the range the
     * controller returns. With adaptive zoom and a lowest ratio of 0.6 the default is 1.0; with a
     * lowest ratio of 1.0 it is 1.5; without adaptive zoom it is always 1.0. If the range is null,
     * minZoom, defaultZoom and currentZoom all stay 0.
     */
    public CameraDevice2(CameraSession cameraInfo, CameraSessionController cameraDevice, CameraCharacteristics chara) {
        this.cameraInfo = cameraInfo;
        this.cameraDevice = cameraDevice;
        characteristics = chara;
        cameraState = STATE_OPENED;

        // The lock callback exists only in lock mode; onLinkLockResult and closeDevice remove it
        // from P2pLock again.
        if (P2pConfig.usesP2pLock) {
            p2pLockListener = new WeakLockCallback(this);
        }

        frameListener = new FrameListener();
        orientationState = new OrientationState();
        zoomAnimator = new ValueAnimator();
        zoomRange = this.cameraDevice.getFpsRange(chara, cameraInfo.cameraId);
        if (zoomRange != null) {
            minZoom = (Float) zoomRange.getLower();
            if (!supportsAdaptiveZoom()) {
                defaultZoom = 1.0f;
            } else {
                // A lens that can zoom out below 1.0 still opens at 1.0; otherwise the preview
                // starts half a step above the lowest ratio.
                defaultZoom = minZoom < 1.0f ? 1.0f : minZoom + ZOOM_RATIO_IN_PREVIEW;
            }
            currentZoom = defaultZoom;
        }

        if (DeviceTypeUtil.isPhoneCameraEnabled(MiVirtualCameraServiceApp.getAppContext())) {
            // vendor-specific session operation mode
            sessionType = 61444;
        }
    }

    /**
     * True only when the display is not narrow-aspect, the device is on the adaptive-zoom list and
     * the UI mode is not glasses; both the default zoom and applyZoomParam depend on it.
     */
    public static boolean supportsAdaptiveZoom() {
        return !DisplayUtils.isAspectNarrow()
                && DeviceTypeUtil.isAdaptiveZoomDevice(MiVirtualCameraServiceApp.getAppContext())
                && !UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext());
    }

    /**
     * Hands the channel's info to the link callback; the link methods post it on the callback
     * handler so it runs off the caller's thread.
     */
    public static void deliverResult(CameraResultCallback outerCallback, Channel2 channel) {
        outerCallback.onResult(channel.info);
    }

    /**
     * Same as deliverResult and used by startDefaultLink for an existing channel.
     */
    public static void deliverChannelResult(CameraResultCallback outerCallback, Channel2 channel) {
        outerCallback.onResult(channel.info);
    }

    /**
     * Maps stream types 2, 3 and 4 to YUV_420_888, JPEG and HEIC; any other type maps to 0, which
     * createImageReaderConfig treats as unsupported.
     */
    public static int toImageFormat(int streamType) {
        switch (streamType) {
            case 2:
                return ImageFormat.YUV_420_888;
            case 3:
                return ImageFormat.JPEG;
            case 4:
                return ImageFormat.HEIC;
        }
        return 0;
    }

    /**
     * A short edge of 0 or less asks for the closest supported size to the cast size. Otherwise
     * the cast size is scaled down to that short edge, and the supported sizes, ordered by
     * SizeAreaComparator, are scanned for the first one with nearly the same aspect ratio that
     * fits in at least one dimension. If nothing matches, it falls back to choosePreviewSize.
     */
    public static Size getPreferredPreviewSize(String deviceId, int lensFacing, int cameraId, Size castSize, int previewShortEdge) {
        if (previewShortEdge <= 0) {
            return choosePreviewSize(deviceId, lensFacing, cameraId, castSize);
        }
        Size targetSize = clampSizeToShortEdge(castSize, previewShortEdge);
        Size preferred = targetSize;
        VcsLog.error(TAG, "getPreferredPreviewSize " + targetSize);
        List sizes = CameraSizeUtil.getSupportedSizes(1, lensFacing, cameraId, deviceId);
        if (sizes != null) {
            // Cleared so that an empty scan falls back to choosePreviewSize rather than returning
            // the unmatched target.
            preferred = null;
            Size[] supported = (Size[]) sizes.toArray(new Size[0]);
            Arrays.sort(supported, new SizeUtil.SizeAreaComparator(true));
            for (Size s : supported) {
                float ratioDelta = Math.abs(((float) targetSize.getWidth() / targetSize.getHeight()) - ((float) s.getWidth() / s.getHeight()));
                // Ratios must differ by less than 0.1, and only one dimension has to fit. For a
                // 1280x720 target (ratio 1.778), 1920x1080 fails both size tests, 1280x720 passes,
                // and 1024x768 (ratio 1.333) fails on ratio.
                if (ratioDelta < 0.1f && (s.getWidth() <= targetSize.getWidth() || s.getHeight() <= targetSize.getHeight())) {
                    preferred = s;
                    break;
                }
            }
        }
        if (preferred == null) {
            VcsLog.error(TAG, "getPreferredPreviewSize null preferred size");
            return choosePreviewSize(deviceId, lensFacing, cameraId, castSize);
        } else {
            return preferred;
        }
    }

    /**
     * Scales a size so that its shorter side is at most shortEdge, keeping the aspect ratio and
     * never enlarging it. 1920x1080 with 720 gives 1280x720, and 1080x1920 gives 720x1280. The
     * long side is truncated, so 1000x600 with 500 gives 833x500. Square sizes take the second
     * branch.
     */
    public static Size clampSizeToShortEdge(Size size, int shortEdge) {
        Size res;
        if (shortEdge <= 0) {
            return size;
        }
        if (size.getWidth() > size.getHeight()) {
            int height = Math.min(shortEdge, size.getHeight());
            int width = (int) ((float) size.getWidth() * height / size.getHeight());
            res = new Size(width, height);
        } else {
            int width = Math.min(shortEdge, size.getWidth());
            int height = (int) ((float) size.getHeight() * width / size.getWidth());
            res = new Size(width, height);
        }
        return res;
    }

    /**
     * Returns the supported size closest to castSize with no aspect constraint (ratio 0); the cast
     * size itself comes back when no supported list exists or nothing is found.
     */
    public static Size choosePreviewSize(String deviceId, int lensFacing, int cameraId, Size castSize) {
        Size chosen = castSize;
        List sizes = CameraSizeUtil
                .getSupportedSizes(1, lensFacing, cameraId, deviceId);
        if (sizes != null) {
            Size closest = SizeUtil.findClosestSize(castSize, (Size[]) sizes.toArray(new Size[0]), 0.0F);
            if (closest != null) {
                chosen = closest;
            }
        }
        return chosen;
    }

    /**
     * Gives PrecaptureCallback the shared repeating-request callback, which it forwards every
     * callback to.
     */
    public static CameraCaptureSession.CaptureCallback getCaptureCallback(CameraDevice2 owner) {
        return owner.captureCallback;
    }

    /**
     * Called by the session state callback, and with null by sendDummyConfigure, so a configured
     * state can have no session; the preview methods check for that.
     */
    public final void onSessionConfigured(CameraCaptureSession session) {
        synchronized (this) {
            captureSession = session;
            cameraState = STATE_CONFIGURED;
        }
    }

    public final boolean isPreviewing() {
        synchronized (this) {
            return cameraState == STATE_PREVIEW;
        }
    }

    public final int getCameraState() {
        synchronized (this) {
            return cameraState;
        }
    }

    /**
     * Builds an ImageReader output for stream types 2 to 4 and records it in streamReaders. JPEG
     * and HEIC requests are captured as YUV at a supported size nearest the requested one, clamped
     * to the quality short edge and matched to the preview aspect ratio. ImageSaver still gets the
     * requested size and format and converts through ImageProcessor. Other types return null,
     * which callers skip.
     */
    public final OutputConfiguration createImageReaderConfig(StreamParam stream) {
        if (stream.mStreamType != 2
                && stream.mStreamType != 3
                && stream.mStreamType != 4) {
            IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("could not create an image reader for stream type "),
                    stream.mStreamType, TAG);
            return null;
        }
        int width = stream.mWidth;
        int height = stream.mHeight;
        int format = toImageFormat(stream.mStreamType);

        if (format != 0) {
            if (format == ImageFormat.JPEG || format == ImageFormat.HEIC) {
                VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: override JPEG/HEIC to YUV420, wxh: " + width + "x" + height);
                format = ImageFormat.YUV_420_888;

                Size nearestSize = null;
                Size chosenSize = new Size(width, height);
                List sizes = CameraSizeUtil
                        .getSupportedSizes(2, Integer.valueOf(this.cameraInfo.cameraId),
                                Integer.parseInt(this.cameraInfo.remoteCameraId), this.cameraInfo.deviceId);
                if (sizes != null) {
                    // A ratio of 0 drops the aspect constraint, which happens when there is no
                    // preview size yet or in glasses mode.
                    float ratio = (previewSize != null && !UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) ? (float) previewSize.getWidth() / previewSize.getHeight() : 0f;
                    chosenSize = clampSizeToShortEdge(chosenSize, cameraInfo.settings.quality);
                    nearestSize = SizeUtil.findClosestSize(
                            chosenSize, (Size[]) sizes.toArray(new Size[0]), ratio);
                } else {
                    VcsLog.error(TAG, "getPictureSize no supported list");
                }
                VcsLog.debug(TAG, "config stream nearest capture size = : " + nearestSize);
                if (nearestSize == null) {
                    // tryConfigure2 and createCaptureSession both catch this: the first reports a
                    // failed configure, the second only logs it.
                    throw new IllegalArgumentException("could not find a proper picture size that matches preview aspect ratio");
                }
                width = nearestSize.getWidth();
                height = nearestSize.getHeight();
            }
            // Holds at most two images at a time, so each one must be acquired and closed in
            // ImageSaver before more frames can land.
            ImageReader reader = ImageReader.newInstance(width, height, format, 2);
            // The saver gets the stream's requested size and format, not the reader's YUV size, so
            // the conversion output matches what the remote side asked for.
            reader.setOnImageAvailableListener(new ImageSaver(stream.mWidth, stream.mHeight, toImageFormat(stream.mStreamType)), ImageHandler.HANDLER);
            OutputTarget target = new OutputTarget(reader, stream.mStreamType);
            // A reader already registered for the same type is closed before it is replaced, so
            // reconfiguring does not keep the old reader's surface open.
            synchronized (this) {
                OutputTarget previous = (OutputTarget) streamReaders.get(stream.mStreamType);
                if (previous != null && previous.imageReader != null) {
                    previous.imageReader.close();
                }
                streamReaders.put(stream.mStreamType, target);
            }
            return new OutputConfiguration(reader.getSurface());
        }
        IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("could not find a proper image format for stream type "),
                stream.mStreamType, TAG);
        return null;
    }

    @Override
    public final void onCastEvent(int event, int extra) {
        if (event == -1002) {
            BaseCameraManager.notifyDisconnected(cameraInfo.deviceId, new CameraDisconnectedArgs(Integer.parseInt(cameraInfo.remoteCameraId)));
        }
    }

    @Override
    public final void onReady() {
        completeCastSurface();
    }

    /**
     * Applies extra key/value pairs onto the stored builder and resubmits it as the repeating
     * request; with no pairs it just resumes the last preview settings. It needs a session, device
     * and builder, and only logs failures without changing cameraState.
     */
    public final void restartPreview(RequestEntry... kvs) {
        if (captureSession == null) {
            VcsLog.error(TAG, "restartPreview: null session");
            return;
        }
        if (cameraDevice == null) {
            VcsLog.error(TAG, "restartPreview: null camera device");
            return;
        }
        if (requestBuilder == null) {
            VcsLog.error(TAG, "restartPreview: null builder");
            return;
        }
        for (RequestEntry kv : kvs) {
            requestBuilder.set(kv.key, kv.value);
        }
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, LocalCameraHandler.HANDLER);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex, MessageBuilder.newBuilder("error!!! startPreview "), TAG);
        }
    }

    /**
     * Builds a new preview request for the given stream types and makes it the repeating request.
     * Continuous-video AF is set first, then legacy parameters or the plain zoom ratio, then the
     * targets and common settings. Continuous-picture AF is applied last, so it overrides whatever
     * AF mode came before when the lens supports it. The state moves to STATE_PREVIEW only after
     * setRepeatingRequest succeeds.
     */
    public final void startPreview(int... streamTypes) {
        if (streamTypes.length == 0) {
            VcsLog.error(TAG, "startPreview: null surface");
            return;
        }
        if (captureSession == null) {
            VcsLog.error(TAG, "startPreview: null session");
            return;
        }
        if (cameraDevice == null) {
            VcsLog.error(TAG, "startPreview: null camera device");
            return;
        }
        try {
            requestBuilder = cameraDevice.createRequestBuilder(1);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex, MessageBuilder.newBuilder("!!!startPreview create request error "), TAG);
            return;
        }
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int mode : afModes) {
                if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, mode);
                    break;
                }
            }
        }
        if (cameraInfo.parameters != null) {
            ParameterCodec.apply(requestBuilder, characteristics, cameraInfo.parameters, previewSize, currentZoom, zoomRange);
        } else {
            VcsLog.debug(TAG, MessageBuilder.newBuilder("startPreview: use default zoom: ")
                    .append(currentZoom)
                    .toString());
            requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, currentZoom);
        }
        // Types with no registered target are skipped and logged; if none remain, no request is
        // sent and the state is unchanged.
        int targetCount = 0;
        for (int t : streamTypes) {
            if (addSurfaceTarget(requestBuilder, t)) {
                targetCount++;
            }
        }
        if (targetCount > 0) {
            applyCommonRequestSettings(requestBuilder);
            if (afModes != null && Arrays.stream(afModes).anyMatch(m -> m == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            }
            try {
                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, LocalCameraHandler.HANDLER);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex, MessageBuilder.newBuilder("error!!! startPreview "), TAG);
                return;
            }
            synchronized (this) {
                cameraState = STATE_PREVIEW;
            }
        } else {
            VcsLog.error(TAG, "startPreview: no valid target");
        }
    }

    /**
     * Adds the reader's surface when the target wraps an ImageReader and the raw surface
     * otherwise, and returns whether anything was added.
     */
    public final boolean addSurfaceTarget(CaptureRequest.Builder requestBuilder, int type) {
        synchronized (this) {
            OutputTarget target = (OutputTarget) streamReaders.get(type);
            if (target != null) {
                if (target.imageReader != null) {
                    requestBuilder.addTarget(target.imageReader.getSurface());
                } else {
                    requestBuilder.addTarget(target.surface);
                }
                return true;
            } else {
                VcsLog.error(TAG, "null surface for type " + type);
            }
        }
        return false;
    }

    /**
     * Runs only when a SytaTra exists, since its codec surface is the cast target handed to
     * finalizePreviewInner.
     */
    private void finalizePreviewIfReady() {
        if (cameraInfo.sytaTra != null) {
            Surface cast = cameraInfo.sytaTra.codecSurface;
            Surface preview = cameraInfo.surface;
            finalizePreviewInner(cast, preview);
        }
    }

    /**
     * The fps range and glasses-mode stabilization go in first, and the controller's applyRequest
     * runs last so its settings win over the earlier ones.
     */
    public final void applyCommonRequestSettings(CaptureRequest.Builder builder) {
        applyFpsRange(builder);
        if (UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
        }
        cameraDevice.applyRequest(builder);
    }

    /**
     * A forced range from selectFpsRange always wins. Otherwise the legacy preview fps, in
     * thousandths, is converted: 15000 and 30000 become [15, 30]. It is applied only if it exactly
     * equals one of the ranges the camera lists. In every other case nothing is set and the
     * request keeps its template value.
     */
    public final void applyFpsRange(CaptureRequest.Builder builder) {
        Range range;
        if (fpsRange != null) {
            range = fpsRange;
            VcsLog.info(TAG, MessageBuilder.newBuilder("set force fps range ").append(range).toString());
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
        } else if (cameraInfo.parameters != null) {
            int[] fpsAry = new int[2];
            cameraInfo.parameters.getPreviewFpsRange(fpsAry);
            if (fpsAry[0] > 0 && fpsAry[1] > 0) {
                Range fps = new Range<>(fpsAry[0] / 1000, fpsAry[1] / 1000);
                range = fps;
                Range[] availableFps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                if (availableFps != null) {
                    int length = availableFps.length;
                    for (int i = 0; i < length; i++) {
                        if (fps.equals(availableFps[i])) {
                            VcsLog.info(TAG, "set legacy fps range " + range);
                            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A null surface turns off surface texture use and clears the stored size; either way it then
     * tries to finalize the preview.
     */
    public final void setPreviewSurface(Surface surface, Size surfaceTextureSize) {
        VcsLog.debug(TAG, "setPreviewSurface: " + surface);
        cameraInfo.surface = surface;
        if (surface != null) {
            cameraInfo.surfaceTextureEnabled = true;
            cameraInfo.previewSurfaceSize = surfaceTextureSize;
        } else {
            cameraInfo.surfaceTextureEnabled = false;
            cameraInfo.previewSurfaceSize = null;
        }
        finalizeIfPreviewReady();
    }

    /**
     * Does nothing until there is a preview surface and the camera has reached at least
     * STATE_CONFIGURED; the finalize step itself runs on the camera handler.
     */
    public final void finalizeIfPreviewReady() {
        if (cameraInfo.surface == null) {
            VcsLog.debug(TAG, "finalizeIfPreviewReady: return");
            return;
        }
        synchronized (this) {
            if (cameraState < STATE_CONFIGURED) {
                VcsLog.warn(TAG, "finalizeIfPreviewReady: not configured");
                return;
            }
        }
        HandlerUtil.runOrPost(() -> finalizePreviewIfReady(), LocalCameraHandler.HANDLER);
    }

    /**
     * Full close: stops the cast pipeline, reports status and switches privacy off.
     */
    public final void closeAndNotify() {
        closeDevice(false, true, true);
    }

    /**
     * Returns early if the camera is closed or its characteristics are gone, which closeDevice
     * clears. Unless crop/rotate/scale is handled directly, the render engine gets the preview and
     * codec targets first. Preview on types 1 and 5 starts only if it is not already running. The
     * success event is posted whether or not startPreview reached the preview state.
     */
    public final void finalizePreviewInner(Surface cast, Surface preview) {
        VcsLog.debug(TAG,
                "finalizePreviewInner: start Preview previewSurface = " + preview + ", codec " + cast);
        CameraCharacteristics cameraCharacteristics;
        synchronized (this) {
            if (cameraState == STATE_CLOSED) {
                VcsLog.info(TAG, "you may finalize preview configure on a uninit camera");
                return;
            }
            cameraCharacteristics = characteristics;
            if (cameraCharacteristics == null) {
                VcsLog.info(TAG, "camera characteristics is null");
                return;
            }
        }
        // When crop/rotate/scale is respected, the surfaces are direct session outputs, so the GL
        // render engine is not configured with them.
        if (!cameraInfo.disableCropRotateScaleRespected) {
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            configureRenderEngine(facing, sensorOrientation, preview, cast);
        }
        boolean preiviewEmpty = true;
        synchronized (this) {
            if (cameraState == STATE_PREVIEW) {
                preiviewEmpty = false;
            }
        }
        if (preiviewEmpty) {
            startPreview(1, 5);
        }
        EventBus.getDefault().post(new PreviewSuccessEvent(cameraInfo.deviceId, Integer.parseInt(cameraInfo.cameraId)));
    }

    /**
     * Needs STATE_CONFIGURED or later. If the platform supports a local preview but no preview
     * surface is set yet, it only logs and waits, because setPreviewSurface will drive
     * finalization through finalizeIfPreviewReady. Otherwise session creation is posted on the
     * camera handler.
     */
    public final void completeCastSurface() {
        VcsLog.debug(TAG, "completeCastSurface: ");
        synchronized (this) {
            if (cameraState < STATE_CONFIGURED) {
                VcsLog.warn(TAG, "completeCastSurface: not configured");
                return;
            }
        }
        if (LocalCameraManager.isPreviewSupported() && cameraInfo.surface == null) {
            VcsLog.debug(TAG, "completeCastSurface: wait mPreviewSurface set");
        } else {
            HandlerUtil.runOrPost(new Runnable() {
                @Override
                public void run() {
                    createCaptureSession();
                }
            }, LocalCameraHandler.HANDLER);
        }
    }

    /**
     * In direct mode (crop/rotate/scale respected) it creates a new session whose outputs are the
     * image readers plus the preview and cast surfaces, registered as types 1 and 5 so
     * startPreview can target them. It then calls finalizePreviewInner in both modes. Exceptions,
     * including the one createImageReaderConfig throws, are only logged.
     */
    private void createCaptureSession() {
        try {
            Surface castSurface = null;

            if (cameraInfo.sytaTra != null) {
                castSurface = cameraInfo.sytaTra.codecSurface;
            }

            Surface preview = cameraInfo.surface;
            if (cameraInfo.disableCropRotateScaleRespected) {
                ArrayList outputs = new ArrayList<>();

                for (StreamParam stream : cameraInfo.streamParams) {
                    OutputConfiguration configuration = createImageReaderConfig(stream);
                    if (configuration != null) {
                        outputs.add(configuration);
                    }
                }

                if (preview != null) {
                    registerStreamSurface(preview, 1);
                    outputs.add(new OutputConfiguration(preview));
                }

                if (castSurface != null) {
                    registerStreamSurface(castSurface, 5);
                    outputs.add(new OutputConfiguration(castSurface));
                }

                requestBuilder = cameraDevice.createRequestBuilder(1);
                VcsLog.debug(TAG, "completeCastSurface: createCaptureSessionByOutputConfigurations outputs = " + outputs);
                cameraDevice.createSession(sessionType, outputs, new SessionStateListener(this), LocalCameraHandler.HANDLER);
            }
            finalizePreviewInner(castSurface, cameraInfo.surface);
        } catch (Exception e) {
            VcsLog.debug(TAG, MessageBuilder.newBuilder("configure error ").append(e.getMessage()).toString());
        }
    }

    /**
     * Equal endpoints are skipped, so the preview is not restarted for a zoom that would not
     * change.
     */
    public final void startZoomToggleAnimator(float start, float end) {
        if (Float.compare(start, end) != 0) {
            VcsLog.debug(TAG, "startZoomRatioToggleAnimator");
            zoomAnimator.setFloatValues(new float[]{start, end});
            zoomAnimator.start();
        }
    }

    /**
     * Cancels a running toggle and replaces every listener, so calling it before each start leaves
     * exactly one update listener and one lifecycle listener.
     */
    public final void setupZoomAnimator() {
        if (zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }
        zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomAnimator.setDuration(ZOOM_TOGGLE_DURATION_MILLIS);
        zoomAnimator.removeAllUpdateListeners();
        zoomAnimator.addUpdateListener(valueAnimator -> onZoomAnimUpdate(valueAnimator));
        zoomAnimator.removeAllListeners();
        zoomAnimator.addListener(new ZoomAnimatorListener());
    }

    private static final class ZoomAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            VcsLog.debug(TAG, "zoom toggle animation start");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            VcsLog.debug(TAG, "zoom toggle animation end");
        }
    }

    /**
     * Each animation frame stores the new ratio and posts a preview restart with it on the camera
     * handler, so the zoom steps smoothly over 400 ms.
     */
    private void onZoomAnimUpdate(ValueAnimator animation) {
        currentZoom = (Float) animation.getAnimatedValue();
        HandlerUtil.runOrPost(() -> applyZoomRatio(), LocalCameraHandler.HANDLER);
    }

    private void applyZoomRatio() {
        restartPreview(new RequestEntry(CaptureRequest.CONTROL_ZOOM_RATIO, currentZoom));
    }

    /**
     * Stores the raw orientation, reapplies the sensor compensation when a rotation was
     * configured, and mirrors the angle when the camera id parses to 1: 90 becomes 270 and 0 stays
     * 0. The mirrored value goes to the render engine (unless in direct mode) and to the zoom
     * logic, and is then reported to the RPC callback.
     */
    public final void updateOrientation(int orientation) {
        orientationState.level = orientation;
        if (cameraInfo.rotation >= 0) {
            // With offset and rotation both 0, the compensation comes out as the sensor
            // orientation itself for either facing.
            setOrientationCompensation(computeSensorOrientationCompensation(cameraInfo.lensFacing, 0, 0));
        }
        int facing = Integer.parseInt(cameraInfo.cameraId);
        if (facing == 1) {
            orientation = (360 - orientation) % 360;
        }
        localOrientation = orientation;
        if (!cameraInfo.disableCropRotateScaleRespected && cameraInfo.renderEngine != null) {
            cameraInfo.renderEngine.setDeviceOrientation(orientation);
        }
        applyZoomParam();
        fireOrientationCallback(orientation);
    }

    /**
     * Runs only with adaptive zoom and while previewing. When local and remote orientations are a
     * quarter turn apart, zoom animates to minZoom; otherwise it animates back to defaultZoom. For
     * example, local 270 and remote 0 give 270 % 180 = 90, so min zoom; 180 and 0 give 0, so
     * default; 0 and 90 give abs(-90) = 90, so min zoom.
     */
    public final void applyZoomParam() {
        if (!supportsAdaptiveZoom()) {
            VcsLog.debug(TAG, "applyAdaptZoomParam: not supported");
            return;
        }
        synchronized (this) {
            if (cameraState != STATE_PREVIEW) {
                return;
            }
        }
        VcsLog.debug(TAG, MessageBuilder.newBuilder("applyZoomParam: mLocalOrientation = ")
                .append(localOrientation)
                .append(", mRemoteOrientation = ")
                .append(remoteOrientation)
                .toString());
        setupZoomAnimator();
        if (Math.abs((localOrientation - remoteOrientation) % 180) == 90) {
            startZoomToggleAnimator(currentZoom, minZoom);
        } else {
            startZoomToggleAnimator(currentZoom, defaultZoom);
        }
    }

    /**
     * Sends a "deviceOrientation" custom callback on the callback-fire thread; a missing callback
     * skips it, and exceptions are only logged.
     */
    public final void fireOrientationCallback(int orientation) {
        IRpcCamera.Callback callback = cameraInfo.rpcCallback;
        VcsLog.debug(TAG, "fireCustomCallback: " + callback);
        if (callback != null) {
            HandlerUtil.runOrPost(() -> {
                VcsLog.debug(TAG, "fireCustomCallback: " + "deviceOrientation");
                try {
                    callback.onCustomCallback("deviceOrientation", orientation, 0, null);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex, MessageBuilder.newBuilder("error while sending custom callback: "), TAG);
                }
            }, (Handler) RpcCommandSchedulers.CBK_FIRE_THREAD.get());
        }
    }

    /**
     * With a render engine on a narrow-aspect display and an open device, the orientation and
     * mirror mode are remapped: 0 becomes 180 with mirror 2, 90 becomes 270 with mirror 3, 180
     * keeps its value with mirror 3, 270 keeps its value with mirror 2, and any other value gets
     * mirror 1. remoteOrientation changes only when a render engine exists. The ImageProcessor
     * gets the same value, which is unmapped when there is no engine.
     */
    public final void setOrientationCompensation(int orientation) {
        GLRenderEngine renderEngine = cameraInfo.renderEngine;
        if (renderEngine != null) {
            if (cameraDevice != null && DisplayUtils.isAspectNarrow()) {
                int mirrorMode;
                switch (orientation) {
                    case 0:
                        mirrorMode = 2;
                        orientation = 180;
                        break;
                    case 90:
                        orientation = 270;
                        mirrorMode = 3;
                        break;
                    case 180:
                        mirrorMode = 3;
                        break;
                    case 270:
                        mirrorMode = 2;
                        break;
                    default:
                        mirrorMode = 1;
                        break;
                }
                renderEngine.setMirrorMode(mirrorMode);
            }
            renderEngine.setOrientation(orientation);
            remoteOrientation = orientation;
        }
        ImageProcessor imageProcessor = this.imageProcessor;
        if (imageProcessor != null) {
            ConcatLogHelper.log("setOrientationCompensation: ", orientation, "ImageProcessor");
            imageProcessor.orientationCompensation = orientation;
        }
    }

    /**
     * Stores the hints on cameraInfo, then applies the matching compensation and reruns the
     * adaptive zoom decision.
     */
    public final void setOrientationHints(int facing, int sensorOrientation, int displayRotation, int deviceOrientation) {
        VcsLog.debug(TAG,
                "setOrientationHints: facing = " + facing + ", sensorOrientation = " + sensorOrientation + ", displayRotation = " + displayRotation
                        + ", deviceOrientation = " + deviceOrientation);
        cameraInfo.hintFacing = facing;
        cameraInfo.hintSensorOrientation = sensorOrientation;
        cameraInfo.hintDisplayRotation = displayRotation;
        cameraInfo.hintDeviceOrientation = deviceOrientation;
        setOrientationCompensation(computeSensorOrientationCompensation(facing, sensorOrientation, deviceOrientation));
        applyZoomParam();
    }

    /**
     * Returns 0 when characteristics, lens facing or sensor orientation are missing. Otherwise
     * base = (sensor - offset + 360) % 360. The facing argument, not the lens's own value, picks
     * the branch: for facing 1 the rotation is reversed. Sensor 270, offset 0, rotation 90 gives
     * (270 + 270) % 360 = 180 for facing 1 and (270 + 90) % 360 = 0 for any other facing.
     */
    public final int computeSensorOrientationCompensation(int facing, int sensorOffset, int rotation) {
        CameraCharacteristics cameraCharacteristics = characteristics;
        if (cameraCharacteristics == null) {
            VcsLog.warn(TAG, "characteristics null!");
            return 0;
        } else if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == null) {
            VcsLog.warn(TAG, "camera facing not defined!");
            return 0;
        } else {
            Integer sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (sensorOrientation == null) {
                VcsLog.warn(TAG, "camera sensor orientation not defined!");
                return 0;
            } else {
                int baseOrientation = (sensorOrientation - sensorOffset + 360) % 360;
                int compensation;
                if (facing == 1) {
                    compensation = (360 - rotation) % 360 + baseOrientation;
                } else {
                    compensation = baseOrientation + rotation;
                }
                VcsLog.debug(TAG, "origin sensorOrientationCompensation " + compensation);
                return compensation % 360;
            }
        }
    }

    /**
     * Stores a plain surface target for the type, replacing whatever entry was there.
     */
    public final void registerStreamSurface(Surface surface, int type) {
        synchronized (this) {
            streamReaders.put(type, new OutputTarget(surface, type));
        }
    }

    /**
     * A target of 0 or less clears the forced range. Among ranges containing the target, a fixed
     * range (lower equals upper) is taken at once; otherwise the narrowest wins. If none contains
     * it, the pivot is the midpoint of the first range's upper bound and the last range's lower
     * bound in comparator order. With first [15, 24], last [30, 30] and target 60, the pivot is
     * (24 + 30) / 2 = 27, so the last range is chosen.
     */
    public final void selectFpsRange(int targetFps) {
        Range[] fpsList = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range range = null;
        if (targetFps <= 0) {
            this.fpsRange = null;
            return;
        }
        Arrays.sort(fpsList, new ZoomRangeComparator());
        int minStep = Integer.MAX_VALUE;
        for (Range fps : fpsList) {
            if (targetFps >= ((Integer) fps.getLower()).intValue() && targetFps <= ((Integer) fps.getUpper()).intValue()) {
                int step = ((Integer) fps.getUpper()).intValue() - ((Integer) fps.getLower()).intValue();
                if (step == 0) {
                    range = fps;
                    break;
                } else if (step < minStep) {
                    range = fps;
                    minStep = step;
                }
            }
        }
        if (range == null) {
            int lowPivot = (((Integer) fpsList[0].getUpper()).intValue() + ((Integer) fpsList[fpsList.length - 1].getLower()).intValue()) / 2;
            if (lowPivot > targetFps) {
                range = fpsList[0];
            } else {
                range = fpsList[fpsList.length - 1];
            }
        }
        VcsLog.info(TAG, MessageBuilder.newBuilder("getFpsRange ranges ").append(Arrays.toString(fpsList)).append(", result= ").append(range).toString());
        this.fpsRange = range;
    }

    /**
     * Needs a render engine and previewSize, and also an ImageProcessor when a rotation is
     * configured. The engine is sized to the preview, and mirror and rotation are pushed to both
     * the engine and the processor. The texture's frame listener then drives rendering. It returns
     * null if the engine produced no texture.
     */
    public final SurfaceTexture setupSurfaceTexture() {
        IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("setupSurfaceTexture: E, rotation ").append(cameraInfo.rotation)
                .append(",mirror "), cameraInfo.mirrorMode, TAG);
        cameraInfo.renderEngine.init(previewSize.getWidth(), previewSize.getHeight());
        SurfaceTexture surfaceTexture = cameraInfo.renderEngine.surfaceTexture;
        if (surfaceTexture == null) {
            return null;
        }
        if (cameraInfo.rotation >= 0) {
            cameraInfo.renderEngine.setMirrorMode(cameraInfo.mirrorMode);
            cameraInfo.renderEngine.setOrientation(cameraInfo.rotation);
            ImageProcessor imageProcessor = this.imageProcessor;
            int mirrorMode = cameraInfo.mirrorMode;
            IntLogHelper.appendIntAndLog(new StringBuilder().append("setMirrorMode: "), imageProcessor.mirrorMode, "ImageProcessor");
            imageProcessor.mirrorMode = mirrorMode;
            ImageProcessor imageProcessor2 = this.imageProcessor;
            int rotation = cameraInfo.rotation;
            VcsLog.debug("ImageProcessor", "setOrientationCompensation: " + rotation);
            imageProcessor2.orientationCompensation = rotation;
        }
        VcsLog.debug(TAG, MessageBuilder.newBuilder("texture size ").append(previewSize).toString());
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        surfaceTexture.setOnFrameAvailableListener(frameListener);
        VcsLog.debug(TAG, "setupSurfaceTexture: X");
        return surfaceTexture;
    }

    /**
     * The new engine is installed before the old one quits, so cameraInfo never points at a
     * quitting engine. The ImageProcessor is rebuilt from the lens facing and sensor orientation
     * so YUV post-processing matches this camera.
     */
    public final void initRenderEngine() {
        VcsLog.debug(TAG, "initRenderEngine");
        GLRenderEngine oldEngine = cameraInfo.renderEngine;
        GLRenderEngine renderEngine = new GLRenderEngine();
        cameraInfo.renderEngine = renderEngine;
        if (oldEngine != null) {
            oldEngine.quit();
        }
        updateOrientation(OrientationMapper.mapOrientation(LocalCameraManager.getInstance().orientationHelper.rotation));
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        ImageProcessor newProcessor = new ImageProcessor(facing, sensorOrientation);
        ImageProcessor oldProcessor = imageProcessor;
        imageProcessor = newProcessor;
        VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: update processor from " + oldProcessor + " to " + imageProcessor);
    }

    /**
     * Builds up to two GL targets and returns the engine's setTargets result. The preview target
     * (glTarget 0) is added only for a valid surface with surface texture enabled, rotated by the
     * sensor orientation and flipped horizontally when facing is 0. The codec target (glTarget 1)
     * uses castSize, with scaling type 1 in glasses mode or when global scaling is on. If neither
     * surface is valid, an empty list is passed.
     */
    public final boolean configureRenderEngine(int facing, int sensorOrientation, Surface previewSurface, Surface codecSurface) {
        Locale locale = Locale.ENGLISH;
        VcsLog.info(TAG, String.format(locale, "configureRenderEngine: f %d, s %d, ps %s, cs %s, va %b, psv %b, csv %b",
                facing, sensorOrientation, previewSurface, codecSurface, cameraInfo.surfaceTextureEnabled,
                Boolean.valueOf(previewSurface != null ? previewSurface.isValid() : false),
                Boolean.valueOf(codecSurface != null ? codecSurface.isValid() : false)));
        List<GLRenderEngine.SurfaceConfig> configs = new ArrayList<>();
        if (previewSurface != null && previewSurface.isValid() && cameraInfo.surfaceTextureEnabled) {
            int flipHorizontal = facing == 0 ? 1 : 0;
            GLRenderEngine.SurfaceConfig.Builder bBuild = (new GLRenderEngine.SurfaceConfig.Builder()).setSurface(previewSurface)
                    .setSize(cameraInfo.previewSurfaceSize).setDegrees(sensorOrientation).setFlip(flipHorizontal);
            bBuild.glTarget = 0;
            GLRenderEngine.SurfaceConfig previewConfig = new GLRenderEngine.SurfaceConfig(bBuild);
            configs.add(previewConfig);
        }
        if (codecSurface != null && codecSurface.isValid()) {
            GLRenderEngine.SurfaceConfig.Builder bBuild =
                    (new GLRenderEngine.SurfaceConfig.Builder())
                            .setSurface(codecSurface)
                            .setSize(castSize);
            bBuild.glTarget = 1;
            bBuild.scalingType = (UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) || GLRenderEngine.scalingEnabled ? 1 : 0;
            GLRenderEngine.SurfaceConfig codecConfig = new GLRenderEngine.SurfaceConfig(bBuild);
            configs.add(codecConfig);
        }
        return cameraInfo.renderEngine.setTargets(configs);
    }

    /**
     * Sets the link type to P2P and builds a link callback that shares one GatedConditionVariable
     * with the configure result handler. An existing channel is handed over on the callback
     * handler. If a channel slot is in state 1, a command channel is requested with value 32;
     * otherwise the existing "cameraFile" and "cameraP2P" channels are destroyed, with the release
     * listener taking over. Configuration starts only after this channel step.
     */
    public final void startP2PConnect() {
        StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("startP2PConnect: deviceId = "), cameraInfo.deviceId, TAG);
        linkType = 2;
        GatedConditionVariable cv = new GatedConditionVariable();
        CameraResultCallback outerCallback = new P2pCommandCallback(this, cv);
        Channel2 channel = ChannelManager.getInstance().getChannelForUse(cameraInfo.deviceId, "cameraP2P");
        if (channel != null) {
            VcsLog.debug(TAG, "startP2PConnect channel != null");
            HandlerUtil.runOrPost(new Runnable() {
                @Override
                public void run() {
                    CameraDevice2.deliverResult(outerCallback, channel);
                }
            }, CallbackHandler.HANDLER);
        } else {
            ChannelManager channelManager = ChannelManager.getInstance();
            ChannelGroup.ChannelSlot creatingCh = channelManager.getChannelWrapper(cameraInfo.deviceId, "cameraP2P");
            boolean creating = false;
            if (creatingCh != null) {
                // The slot state is read under the channel manager's lock, since the manager
                // changes it while a channel is being created.
                synchronized (channelManager) {
                    creating = creatingCh.state == 1;
                }
            }
            if (creating) {
                VcsLog.debug(TAG, "startP2PConnect channel is creating");
                ChannelManager.getInstance().createCommandChannel(cameraInfo.deviceId, "cameraP2P", new P2PChannelListener(this, 32, outerCallback), new ChannelConfig(32, 1, false));
            } else {
                VcsLog.debug(TAG, "startP2PConnect: destroyExclusiveChannel");
                ChannelManager.getInstance().destroyDeviceChannelsWithListener("cameraFile", null);
                ChannelManager.getInstance().destroyDeviceChannelsWithListener("cameraP2P", new P2pReleaseListener(this, outerCallback));
            }
        }
        tryConfigure2(new ConfigureResultHandler(this, cv));
    }

    /**
     * Same pairing of link callback and configure handler as startP2PConnect, but with the default
     * link type. tryConfigure2 starts before the channel lookup, and a missing channel is created
     * with value 128 and no teardown first.
     */
    public final void startDefaultLink() {
        StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("use default link for configure "), cameraInfo.deviceId, TAG);
        linkType = 1;
        GatedConditionVariable cv = new GatedConditionVariable();
        CameraResultCallback outerCallback = new P2pCommandCallback(this, cv);
        tryConfigure2(new ConfigureResultHandler(this, cv));
        Channel2 channel = ChannelManager.getInstance().getChannelForUse(cameraInfo.deviceId, "cameraP2P");
        if (channel != null) {
            VcsLog.debug(TAG, "startDefaultLink channel != null");
            HandlerUtil.runOrPost(new Runnable() {
                @Override
                public void run() {
                    CameraDevice2.deliverChannelResult(outerCallback, channel);
                }
            }, CallbackHandler.HANDLER);
        } else {
            ChannelManager.getInstance().createCommandChannel(cameraInfo.deviceId, "cameraP2P", new P2PChannelListener(this, 128, outerCallback), new ChannelConfig(128, 1, false));
        }
    }

    /**
     * Full configuration runs only from STATE_OPENED. It records the streams, rotation, mirror
     * mode, crop flag and parsed legacy parameters, then picks a link path. From STATE_CONFIGURED
     * or STATE_PREVIEW it answers configureFuture at once with the current setup, so
     * configureFuture must already be set. Any other state does nothing.
     */
    public final void configureStreams(StreamParam[] streamParams, ConfigureExtras extras) {
        StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("configure: rotation = ").append(extras.rotation)
                .append(", mirrorMode = ").append(extras.mirrorMode).append(", streams = "), Arrays.toString(streamParams), TAG);
        int state = cameraState;
        if (state == STATE_OPENED) {
            if (isPreviewing()) {
                VcsLog.warn(TAG, "startConfigure: already in preview state");
            }
            cameraInfo.streamParams = streamParams;
            cameraInfo.rotation = extras.rotation;
            cameraInfo.mirrorMode = extras.mirrorMode;
            cameraInfo.disableCropRotateScaleRequested = extras.disableCropRotateScale;
            cameraInfo.parameters = ParameterCodec.parse(extras.parameters);

            // In lock mode a WLAN device always uses the default link. For a P2P-capable device
            // the lock state decides: -1 connects P2P directly, 0 or 2 queues a lock request, 1
            // connects P2P, 3 uses the default link, and anything else throws.
            if (P2pConfig.usesP2pLock) {
                VcsLog.info(TAG, "useP2PLock");
                if (ChannelHelper.hasWlanDevice(cameraInfo.deviceId)) {
                    VcsLog.debug(TAG, "use wlan default");
                    startDefaultLink();
                } else if (ChannelHelper.supportsP2p(cameraInfo.deviceId)) {
                    VcsLog.debug(TAG, "server support p2p");
                    int lockState = P2pLock.getInstance().getLockState();
                    if (lockState != -1) {
                        if (lockState == 0 || lockState == 2) {
                            VcsLog.info(TAG, "wait acquire lock");
                            VcsLog.info(TAG, "try to get p2p lock");
                            P2pLock.getInstance().addLockCallback(p2pLockListener);
                            // A nonzero result from requestLock takes the same steps as
                            // failConfigure. On success the method returns without starting a link
                            // and waits for the lock result through the registered callback.
                            if (P2pLock.getInstance().lockDelegate.requestLock() != 0) {
                                VcsLog.error(TAG, "get lock failed");
                                BaseCameraManager.notifyLocalCameraError(cameraInfo.deviceId, cameraInfo.deviceName, IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message);
                                closeAndNotify();
                                if (configureFuture != null) {
                                    configureFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message));
                                }
                                LocalCameraManager.showDeviceBusy();
                            } else {
                                VcsLog.info(TAG, "support p2p,enqueue lock success, waiting lock granted");
                            }
                        } else if (lockState == 1) {
                            VcsLog.info(TAG, "has locked");
                            startP2PConnect();
                        } else if (lockState == 3) {
                            VcsLog.info(TAG, "has shared lock");
                            startDefaultLink();
                        } else {
                            throw new RuntimeException("error lock status");
                        }
                    } else {
                        VcsLog.info(TAG, "not support p2p lock");
                        startP2PConnect();
                    }
                } else {
                    VcsLog.error(TAG, "configure not support P2P&Wifi!!!");
                    closeAndNotify();
                }
            } else {
                // Without lock mode, a resource mode string is chosen (WLAN only, P2P only, or
                // none) and the device's "cameraP2P" resource is acquired with this camera as the
                // lock callback target.
                VcsLog.info(TAG, "useP2PResource");
                String mode;
                if (ChannelHelper.hasWlanDevice(cameraInfo.deviceId)) {
                    VcsLog.info(TAG, "useP2PResource wifi only");
                    mode = "res:channel_wlan_only";
                } else if (ChannelHelper.supportsP2p(cameraInfo.deviceId)) {
                    VcsLog.info(TAG, "useP2PResource p2p only");
                    mode = "res:channel_p2p_only";
                } else {
                    VcsLog.info(TAG, "useP2PResource default");
                    mode = "res:none";
                }
                P2pResource.getInstance().acquireResource(cameraInfo.deviceId,
                        "cameraP2P", mode, new ResourceReleaseListener(),
                        new P2pLockCallback(this));
            }
        } else if (state == STATE_CONFIGURED || state == STATE_PREVIEW) {
            VcsLog.error(TAG, "configure twice when configured!!!");
            ConfigureResult configureResult = new ConfigureResult();
            configureResult.cameraId = Integer.parseInt(cameraInfo.remoteCameraId);
            SytaTra sytaTra = cameraInfo.sytaTra;
            if (sytaTra != null) {
                configureResult.ip = sytaTra.getIp();
                configureResult.port = sytaTra.getPort();
                configureResult.encryptKey = sytaTra.getEncryptKey();
            }
            configureResult.outputStreams = cameraInfo.streamParams;
            configureResult.disableCropRotateScale = cameraInfo.disableCropRotateScaleRespected;
            configureFuture.complete(configureResult);
        }
    }

    private void startP2PLinkOnLock() {
        startP2PConnect();
    }

    /**
     * Reports the configure error, closes the camera with notification, fails any stored future
     * and shows the device-busy notice.
     */
    public final void failConfigure() {
        BaseCameraManager.notifyLocalCameraError(cameraInfo.deviceId, cameraInfo.deviceName, IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message);
        closeAndNotify();
        if (configureFuture != null) {
            configureFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message));
        }
        LocalCameraManager.showDeviceBusy();
    }

    private void closeAfterLock() {
        closeAndNotify();
    }

    /**
     * Drops the lock callback first so no further lock results reach this camera. On success it
     * posts either a close, if the camera was closed meanwhile, or the P2P connect on the camera
     * handler. On failure it reports the error, completes configureFuture with
     * ERROR_CONFIGURE_FAIL (so the future must be set), posts a close and shows the device-busy
     * notice.
     */
    public final void onLinkLockResult(boolean result) {
        if (P2pConfig.usesP2pLock) {
            P2pLock.getInstance().removeLockCallback(p2pLockListener);
        }
        if (result) {
            if (cameraState == STATE_CLOSED) {
                VcsLog.error(TAG, "onDrariRoLockResult, invalid camera status ");
                HandlerUtil.runOrPost(new Runnable() {
                    @Override
                    public void run() {
                        closeAfterLock();
                    }
                }, LocalCameraHandler.HANDLER);
            } else {
                HandlerUtil.runOrPost(new Runnable() {
                    @Override
                    public void run() {
                        startP2PLinkOnLock();
                    }
                }, LocalCameraHandler.HANDLER);
            }
        } else {
            BaseCameraManager.notifyLocalCameraError(cameraInfo.deviceId, cameraInfo.deviceName, IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message);
            configureFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message));
            HandlerUtil.runOrPost(new Runnable() {
                @Override
                public void run() {
                    closeAfterFailure();
                }
            }, LocalCameraHandler.HANDLER);
            VcsLog.error(TAG, "error!!! onDrariRoLockResult create p2p channel fail");
            LocalCameraManager.showDeviceBusy();
        }
    }

    private void closeAfterFailure() {
        closeAndNotify();
    }

    /**
     * Used in direct mode: marks the camera configured with no session and reports success,
     * leaving the real session to createCaptureSession.
     */
    private void sendDummyConfigure(ConfigureResultHandler mConfigureResultHandler, ConfigureResult mConfigureResult) {
        VcsLog.debug(TAG, "tryConfigure(): send dummy configuration result");
        onSessionConfigured(null);
        mConfigureResultHandler.onConfigureResult(true, mConfigureResult);
    }

    /**
     * On failure it closes and fails any stored future. On success with a future, it answers with
     * the remote camera id, the SytaTra connection details and the outputs and crop flag from the
     * configure result. Without a future, it moves straight on to completeCastSurface.
     */
    public final void onCompleteConfigure(boolean result, ConfigureResult configureResult) {
        VcsLog.debug(TAG, "onCompleteConfigure: " + result);
        if (!result) {
            closeAndNotify();
            VcsLog.debug(TAG, "onCompleteConfigure configure fail");
            if (configureFuture != null) {
                configureFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message));
            }
        } else if (configureFuture != null) {
            ConfigureResult configureResultNew = new ConfigureResult();
            configureResultNew.cameraId = Integer.parseInt(cameraInfo.remoteCameraId);
            SytaTra sytaTra = cameraInfo.sytaTra;
            if (sytaTra != null) {
                configureResultNew.ip = sytaTra.getIp();
                configureResultNew.port = sytaTra.getPort();
                configureResultNew.encryptKey = sytaTra.getEncryptKey();
            }
            configureResultNew.outputStreams = configureResult.outputStreams;
            configureResultNew.disableCropRotateScale = configureResult.disableCropRotateScale;
            configureFuture.complete(configureResultNew);
        } else {
            completeCastSurface();
        }
    }

    /**
     * Posts a failure when there is no device. It makes sure a preview stream (type 1) exists,
     * derives the cast and preview sizes, and decides whether crop/rotate/scale can be handled
     * directly. It then sets up the surface texture and orientation. In GL mode it creates a
     * session from the image readers plus the render texture, and the session callback reports the
     * result. In direct mode it sends a dummy success after 500 ms. Any exception is reported as a
     * failed configure.
     */
    public final void tryConfigure2(ConfigureResultHandler mConfigureResultHandler) {
        int i = 0;
        ConfigureResult mConfigureResult = new ConfigureResult();
        if (cameraDevice == null) {
            VcsLog.error(TAG, "error !!!! configure with null device ");
            HandlerUtil.runOrPost(() -> mConfigureResultHandler.onConfigureResult(false, mConfigureResult), LocalCameraHandler.HANDLER);
            return;
        }
        if (cameraInfo.streamParams != null && cameraInfo.streamParams.length != 0) {
            int length = cameraInfo.streamParams.length;
            // Scans for the first type-1 stream. If none exists, a low-quality preview stream is
            // appended: streams [type 3] become [type 3, type 1].
            while (true) {
                if (i >= length) {
                    VcsLog.error(TAG, "error!!! no preview stream");
                    StreamParam[] streamParamArray = cameraInfo.streamParams;
                    int originLen = streamParamArray.length;
                    int newLen = originLen + 1;
                    StreamParam[] newStreams = new StreamParam[newLen];
                    System.arraycopy(streamParamArray, 0, newStreams, 0, originLen);
                    Size size = CastUtils.getPreviewSize(CastUtils.lowQuality);
                    newStreams[originLen] = new StreamParam(1, size.getWidth(), size.getHeight());
                    cameraInfo.streamParams = newStreams;
                    break;
                }
                if (cameraInfo.streamParams[i].mStreamType != 1) {
                    i = i + 1;
                } else {
                    break;
                }
            }
        } else {
            VcsLog.error(TAG, "error!!! empty stream");
            // An empty or null stream list is replaced by a single low-quality preview stream, so
            // the later size logic always has a stream to read.
            cameraInfo.streamParams = new StreamParam[1];
            Size size = CastUtils.getPreviewSize(CastUtils.lowQuality);
            cameraInfo.streamParams[0] = new StreamParam(1, size.getWidth(), size.getHeight());
        }
        Size originalPreviewSize = null;
        if (cameraInfo.streamParams != null && cameraInfo.streamParams.length != 0) {
            StreamParam[] streamParamArray2 = cameraInfo.streamParams;
            int length2 = streamParamArray2.length;
            for (int i2 = 0; i2 < length2; i2++) {
                StreamParam mStream = streamParamArray2[i2];
                if (1 == mStream.mStreamType) {
                    originalPreviewSize = mStream.getOriginalStreamSize();
                    break;
                }
            }
        }
        VcsLog.debug(TAG, "original preview stream size: " + originalPreviewSize);
        castSize = SizeUtil.findFirstStreamSize(cameraInfo.streamParams);
        VcsLog.debug(TAG, MessageBuilder.newBuilder("cast stream size: ").append(castSize).toString());
        // settings.mode is passed as the short edge; 0 or less means the closest supported size to
        // the cast size.
        previewSize = getPreferredPreviewSize(cameraInfo.deviceId, Integer.parseInt(cameraInfo.cameraId), Integer.parseInt(cameraInfo.remoteCameraId), castSize, cameraInfo.settings.mode);
        VcsLog.debug(TAG, MessageBuilder.newBuilder("preview stream size: ").append(previewSize).toString());

        // Direct handling is allowed only when requested and when the cast and preview sizes match
        // exactly; any difference needs the GL engine to scale.
        if (cameraInfo.disableCropRotateScaleRequested) {
            if (!castSize.equals(previewSize)) {
                cameraInfo.disableCropRotateScaleRespected = false;
            } else {
                cameraInfo.disableCropRotateScaleRespected = true;
            }
        } else {
            cameraInfo.disableCropRotateScaleRespected = false;
        }
        VcsLog.debug(TAG, MessageBuilder.newBuilder("isDisableCropRotateScaleRequested: ").append(cameraInfo.disableCropRotateScaleRequested).toString());
        VcsLog.debug(TAG, "isDisableCropRotateScaleRespected: " + cameraInfo.disableCropRotateScaleRespected);
        mConfigureResult.disableCropRotateScale = cameraInfo.disableCropRotateScaleRespected;
        // The remote side is always told of a single type-5 output at the cast size, whatever
        // streams were requested.
        mConfigureResult.outputStreams = new StreamParam[]{new StreamParam(5, castSize.getWidth(), castSize.getHeight())};
        // Runs in both modes and needs the render engine made by initRenderEngine, since it
        // dereferences the engine without a check.
        setupSurfaceTexture();
        updateOrientation(orientationState.level);
        try {
            if (!cameraInfo.disableCropRotateScaleRespected) {
                ArrayList outputs = new ArrayList<>();
                for (StreamParam mStream : cameraInfo.streamParams) {
                    OutputConfiguration configuration = createImageReaderConfig(mStream);
                    if (configuration != null) {
                        outputs.add(configuration);
                    }
                }
                // The render engine's texture becomes the camera's preview output (type 1), so
                // camera frames reach the GL pipeline that feeds the preview and codec targets.
                Surface previewSurface = new Surface(cameraInfo.renderEngine.surfaceTexture);
                registerStreamSurface(previewSurface, 1);
                outputs.add(new OutputConfiguration(previewSurface));
                // A positive settings.zoom is used as the target frame rate for selectFpsRange.
                if (cameraInfo.settings.zoom > 0) {
                    selectFpsRange(cameraInfo.settings.zoom);
                }

                requestBuilder = cameraDevice.createRequestBuilder(1);
                VcsLog.debug(TAG, "tryConfigure: createCaptureSessionByOutputConfigurations outputs = " + outputs);
                cameraDevice.createSession(sessionType, outputs, new ConfigureStateCallback(this, mConfigureResultHandler, mConfigureResult), LocalCameraHandler.HANDLER);
                return;
            }
            LocalCameraHandler.HANDLER.postDelayed(() -> sendDummyConfigure(mConfigureResultHandler, mConfigureResult), 500L);
        } catch (Exception e) {
            VcsLog.debug(TAG, MessageBuilder.newBuilder("configure error ").append(e.getMessage()).toString());
            HandlerUtil.runOrPost(() -> mConfigureResultHandler.onConfigureResult(false, mConfigureResult), LocalCameraHandler.HANDLER);
        }
    }

    /**
     * The state is set to closed before anything is released, so callbacks that check it under the
     * lock stop early. Readers and session are closed under the lock. The SytaTra pipeline is
     * stopped and detached unless keepStreamAlive is set. Privacy and status notices go out only
     * when a device was still open. Characteristics and builder are cleared, so later orientation
     * calls return 0 and finalizePreviewInner returns early.
     */
    public final void closeDevice(boolean keepStreamAlive, boolean notifyStatus, boolean deactivatePrivacy) {
        VcsLog.debug(TAG, "close device:keepStreamAlive = " + keepStreamAlive);
        synchronized (this) {
            cameraState = STATE_CLOSED;
            for (int i = 0; i < streamReaders.size(); i++) {
                OutputTarget target = (OutputTarget) (streamReaders.valueAt(i));
                if (target != null && target.imageReader != null) {
                    target.imageReader.close();
                }
            }
            streamReaders.clear();

            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
        }
        if (!keepStreamAlive && cameraInfo.sytaTra != null) {
            SytaTra sytaTra = cameraInfo.sytaTra;
            VcsLog.debug(TAG, MessageBuilder.newBuilder("stop sytatra: ").append(cameraInfo.sytaTra).toString());
            sytaTra.stop();
            sytaTra.callback = null;
            sytaTra.listener = null;
            cameraInfo.sytaTra = null;
        }
        GLRenderEngine renderEngine = cameraInfo.renderEngine;
        if (renderEngine != null) {
            renderEngine.release();
            renderEngine.quit();
            cameraInfo.renderEngine = null;
        }
        // Only a pending future is cancelled and cleared; a completed one stays referenced.
        if (configureFuture != null && !configureFuture.isDone()) {
            configureFuture.cancel(false);
            configureFuture = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            if (deactivatePrivacy) {
                VcsLog.info(TAG, "deactive privacy");
                BaseCameraManager.notifyTerminalPrivacy(cameraInfo.deviceId, false, Uri.parse("content://com.miui.permissions.acrossterminal"));
            }
            if (notifyStatus) {
                BaseCameraManager.notifyLocalCameraStatus(cameraInfo.deviceId, cameraInfo.deviceName, 1);
            }
        }
        characteristics = null;
        requestBuilder = null;
        if (P2pConfig.usesP2pLock && P2pLock.getInstance().callbacks.contains(p2pLockListener)) {
            P2pLock.getInstance().removeLockCallback(p2pLockListener);
        }
    }

    /**
     * A key/value pair for restartPreview; the raw key means the value's type is not checked until
     * the request is built.
     */
    public static final class RequestEntry {
        public CaptureRequest.Key key;
        public Object value;

        public RequestEntry(CaptureRequest.Key key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Asks the current render engine to draw each new camera frame; once closeDevice clears the
     * engine, late frames are ignored.
     */
    public final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {

        @Override
        public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
            GLRenderEngine renderEngine = cameraInfo.renderEngine;
            if (renderEngine != null) {
                VcsLog.logContinuous(TAG, "onFrameAvailable");
                renderEngine.requestRender();
            }
        }
    }

    /**
     * Callback for one still capture. It carries the completion listener, the ImageProcessor taken
     * when the capture was built, and the orientation options from that moment.
     */
    public final class StillCaptureCallback extends CameraCaptureSession.CaptureCallback {

        public final BaseCameraManager.CompletionListener callback;

        public final ImageProcessor imageProcessor;

        public final OrientationState.Options jpegSettings;

        public StillCaptureCallback(BaseCameraManager.CompletionListener callback, ImageProcessor imageProcessor, OrientationState.Options jpegSettings) {
            this.callback = callback;
            this.imageProcessor = imageProcessor;
            this.jpegSettings = jpegSettings;
        }

        /**
         * Completion puts the state back to preview and resubmits the stored repeating request,
         * since the still capture replaced it on the session.
         */
        @Override
        public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureCompleted");
            synchronized (CameraDevice2.this) {
                cameraState = STATE_PREVIEW;
                restartPreview();
            }
        }

        @Override
        public final void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
            super.onCaptureBufferLost(session, request, target, frameNumber);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureBufferLost");
        }

        @Override
        public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureFailed");
            // The listener is cast to FutureResultCallback, so any listener passed for a still
            // capture must be of that type.
            if (callback != null) {
                ((FutureResultCallback) callback).completeWithError();
            }
        }

        @Override
        public final void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureProgressed");
        }

        @Override
        public final void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureSequenceAborted");
        }

        @Override
        public final void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureSequenceCompleted");
        }

        /**
         * Stores, keyed by the capture start timestamp, the device orientation and the JPEG
         * rotation from the legacy "rotation" parameter. A missing or non-numeric value becomes 0,
         * because Integer.parseInt(null) also throws NumberFormatException. If storing fails, the
         * entry is removed and the exception rethrown. The listener is completed with success
         * here, at capture start, not when the image arrives.
         */
        @Override
        public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            VcsLog.debug(TAG, "[STILL_IMAGE_CAPTURE] onCaptureStarted");
            ImageProcessor processor = imageProcessor;
            if (processor != null) {
                int orientation = jpegSettings.value;
                Camera.Parameters parameters = cameraInfo.parameters;
                int jpegRotation;
                if (parameters != null) {
                    try {
                        jpegRotation = Integer.parseInt(parameters.get("rotation"));
                    } catch (NumberFormatException e) {
                        VcsLog.errorWithThrowable(TAG, "failed to get jpeg rotation", e);
                        jpegRotation = 0;
                    }
                } else {
                    jpegRotation = 0;
                }
                try {
                    ImageProcessor.JpegSettings captureInfo = new ImageProcessor.JpegSettings();
                    captureInfo.deviceOrientation = orientation;
                    captureInfo.jpegRotation = jpegRotation;
                    processor.pendingSettings.put(timestamp, captureInfo);
                } catch (Exception e) {
                    processor.pendingSettings.remove(Long.valueOf(timestamp));
                    throw e;
                }
            }
            if (callback != null) {
                ((FutureResultCallback) callback).completeWithSuccess();
            }
        }
    }

    /**
     * Forwards every capture callback to the shared repeating callback while watching the AE state
     * to decide when the still shot can fire. As a Runnable it is the precapture timeout; it must
     * be posted on LocalCameraHandler.HANDLER, since captureStill removes it from there.
     */
    public final class PrecaptureCallback extends ForwardingCaptureCallback implements Runnable {
        public final BaseCameraManager.CompletionListener precaptureCallback;
        public final StreamParam[] streamParams;

        public PrecaptureCallback(StreamParam[] streamParams, BaseCameraManager.CompletionListener precaptureCallback) {
            super(getCaptureCallback(CameraDevice2.this));
            this.streamParams = streamParams;
            this.precaptureCallback = precaptureCallback;
        }

        /**
         * Results older than minFrameNumber are dropped. In STATE_PRECAPTURE, AE PRECAPTURE moves
         * to the running state, while INACTIVE fires the capture at once. In the running state,
         * CONVERGED, FLASH_REQUIRED, LOCKED or INACTIVE fires the capture, and any other AE state
         * keeps waiting. Other camera states ignore the result.
         */
        public final void onPrecaptureResult(CaptureResult result) {
            if (minFrameNumber > 0 && result.getFrameNumber() < minFrameNumber) {
                VcsLog.verbose(TAG, MessageBuilder.newBuilder("precapture: ignoring stale frame ").append(result.getFrameNumber()).append(" < ").append(minFrameNumber).toString());
                return;
            }
            Integer encodeAutoExposureState = result.get(CaptureResult.CONTROL_AE_STATE);
            if (encodeAutoExposureState != null) {
                synchronized (CameraDevice2.this) {
                    switch (cameraState) {
                        case STATE_PRECAPTURE:
                            if (encodeAutoExposureState.intValue() == CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                                VcsLog.debug(TAG, "precapture: started");
                                cameraState = STATE_PRECAPTURE_RUNNING;
                                break;
                            } else if (encodeAutoExposureState.intValue() == CaptureResult.CONTROL_AE_STATE_INACTIVE) {
                                VcsLog.debug(TAG, "precapture: AE Inactive");
                                captureStill();
                                break;
                            }
                            break;
                        case STATE_PRECAPTURE_RUNNING:
                            if (encodeAutoExposureState.intValue() != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                if (encodeAutoExposureState.intValue() != CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                                    if (encodeAutoExposureState.intValue() != CaptureResult.CONTROL_AE_STATE_LOCKED) {
                                        if (encodeAutoExposureState.intValue() != CaptureResult.CONTROL_AE_STATE_INACTIVE) {
                                            return;
                                        }
                                    }
                                }
                            }
                            VcsLog.debug(TAG, "precapture: AE converged/locked");
                            captureStill();
                            break;
                    }
                }
            }
        }

        /**
         * The timeout fires the capture only if the camera is still in a precapture state; once
         * captureStill has reset the state to preview, it does nothing.
         */
        @Override
        public final void run() {
            VcsLog.warn(TAG, "precapture: timed out!");
            synchronized (CameraDevice2.this) {
                int precaptureState = cameraState;
                if (precaptureState == STATE_PRECAPTURE || precaptureState == STATE_PRECAPTURE_RUNNING) {
                    captureStill();
                }
            }
        }

        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            onPrecaptureResult(result);
        }

        @Override
        public final void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            onPrecaptureResult(partialResult);
        }

        /**
         * Cancels the timeout and returns the state to preview so later AE results stop
         * triggering. It then builds a still request with zoom or legacy parameters, one target
         * per stream param, the fps range, quality 90 and the flash mode. Submission happens only
         * if the state is still STATE_PREVIEW under the lock: the state moves to STATE_CAPTURING
         * and reverts if capture throws. A null controller after close also ends in the first
         * catch.
         */
        public final void captureStill() {
            LocalCameraHandler.HANDLER.removeCallbacks(this);
            synchronized (CameraDevice2.this) {
                cameraState = STATE_PREVIEW;
            }
            StreamParam[] streams = streamParams;
            BaseCameraManager.CompletionListener callback = precaptureCallback;
            CaptureRequest.Builder requestBuilder;
            try {
                requestBuilder = cameraDevice.createRequestBuilder(2);
            } catch (Exception ex) {
                VcsLog.errorWithThrowable(TAG, "takePicture: failed to create still capture request", ex);
                return;
            }
            if (cameraInfo.parameters != null) {
                ParameterCodec.apply(requestBuilder, characteristics, cameraInfo.parameters, previewSize, currentZoom,
                        zoomRange);
            } else {
                VcsLog.debug(TAG, MessageBuilder.newBuilder("takePicture: use default zoom ").append(currentZoom).toString());
                requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, currentZoom);
            }
            int targetCount = 0;
            for (StreamParam stream : streams) {
                if (addSurfaceTarget(requestBuilder, stream.mStreamType)) {
                    targetCount++;
                }
            }
            // With no registered surface for any requested stream, the method returns while the
            // state is already preview and the listener is never completed.
            if (targetCount == 0) {
                VcsLog.error(TAG, "takePicture: no valid target");
                return;
            }
            OrientationState state = CameraDevice2.this.orientationState;
            OrientationState.Options options = new OrientationState.Options();
            options.value = state.level;
            applyFpsRange(requestBuilder);
            int orientation = options.value;
            CameraCharacteristics cameraCharacteristics = characteristics;
            Integer sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            int jpegRotation;
            if (sensorOrientation == null) {
                jpegRotation = 90;
            } else {
                jpegRotation = sensorOrientation;
            }
            int lensFacing = facing == null ? 1 : facing.intValue();
            if (orientation != -1) {
                int rotated = lensFacing == 0 ? (jpegRotation - orientation + 360) % 360 : (jpegRotation + orientation) % 360;
                VcsLog.verbose("RotationUtil", "getRotation: sensorOrientation:" + jpegRotation + ",orientation:" + orientation);
                jpegRotation = rotated;
            } else {
                VcsLog.warn("RotationUtil", "getRotation: UNKNOWN!!! return sensor orientation");
            }
            ConcatLogHelper.log("applyJpegSettings: jpegRotation = ", jpegRotation, TAG);
            requestBuilder.set(CaptureRequest.JPEG_THUMBNAIL_QUALITY, (byte) 90);
            requestBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) 90);
            cameraDevice.applyParameter(requestBuilder, flashMode);
            VcsLog.debug(TAG,
                    "takePicture: ae mode = " + String.valueOf((Object) requestBuilder.get(CaptureRequest.CONTROL_AE_MODE)));
            VcsLog.debug(TAG,
                    "takePicture: flash mode = " + String.valueOf((Object) requestBuilder.get(CaptureRequest.FLASH_MODE)));
            synchronized (CameraDevice2.this) {
                if (cameraState != STATE_PREVIEW) {
                    VcsLog.error(TAG, "takePicture: illegal state: " + cameraState);
                    return;
                }
                try {
                    cameraState = STATE_CAPTURING;
                    captureSession.capture(requestBuilder.build(),
                            new StillCaptureCallback(callback, imageProcessor, options), LocalCameraHandler.HANDLER);
                } catch (Exception ex2) {
                    VcsLog.error(TAG, "takePicture: failed to trigger a still capture: " + ex2.getMessage());
                    cameraState = STATE_PREVIEW;
                }
            }
        }
    }

    /**
     * Turns each available image into bytes and sends it to the device. width, height and
     * outputFormat are the values the remote stream asked for, which can differ from the reader's
     * YUV size and format.
     */
    public final class ImageSaver implements ImageReader.OnImageAvailableListener {
        public final int width;
        public final int height;
        public final int outputFormat;

        public ImageSaver(int width2, int height2, int outputFormat) {
            this.width = width2;
            this.height = height2;
            this.outputFormat = outputFormat;
        }

        @Override
        public final void onImageAvailable(ImageReader reader) {
            byte[] bytes;
            String extension;

            int format = reader.getImageFormat();

            if (format == ImageFormat.YUV_420_888) {
                VcsLog.debug(TAG, "onImageAvailable: receive yuv image");
                // The image is closed by try-with-resources before the bytes are sent, which frees
                // a slot in the two-image reader. A missing processor sends
                // ImageProcessor.emptyResult instead.
                try (Image image = reader.acquireNextImage()) {
                    final ImageProcessor processor = imageProcessor;
                    bytes = (processor != null)
                            ? processor.processImage(image, width, height, outputFormat)
                            : ImageProcessor.emptyResult;
                    if (processor == null) {
                        VcsLog.error(TAG, "[YUV_POST_PROCESSING]: processor is null");
                    }
                }
                // The file extension follows the requested output format rather than the YUV
                // capture format, so a JPEG stream captured as YUV is still named .JPEG.
                switch (outputFormat) {
                    case ImageFormat.JPEG:
                        extension = ".JPEG";
                        break;
                    case ImageFormat.HEIC:
                        extension = ".HEIC";
                        break;
                    default:
                        extension = ".I420";
                        break;
                }
                String name = SaveUtil.createImageFileName() + extension;
                BaseCameraManager.sendImage(bytes, cameraInfo.deviceId, name);
            } else if (format == ImageFormat.JPEG || format == ImageFormat.HEIC) {
                VcsLog.debug(TAG, "onImageAvailable: receive blob image");
                // JPEG and HEIC images arrive as one blob plane, which is copied out in full
                // before the image is closed.
                Image image = reader.acquireNextImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                bytes = new byte[buffer.remaining()];
                buffer.get(bytes, 0, bytes.length);
                image.close();
                extension = format == ImageFormat.JPEG ? ".JPEG" : ".HEIC";
                String name = SaveUtil.createImageFileName() + extension;
                BaseCameraManager.sendImage(bytes, cameraInfo.deviceId, name);
            } else {
                ConcatLogHelper.log("onImageAvailable: unsupported stream type: ", format, TAG);
            }
        }
    }
}
