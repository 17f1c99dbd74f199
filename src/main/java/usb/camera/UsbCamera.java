/*
 * Drives one camera through camera2 behind DistCameraApi. open reads the characteristics and opens
 * the device, and configure turns stream params into outputs and a capture session. startPreview
 * and stopPreview run or stop a repeating request to the cast surface, takePicture sends one
 * capture, and close tears it all down. An integer deviceState, guarded by the instance lock,
 * gates the calls. Most methods check the states they accept, move the state, and answer their
 * CameraResultCallback on the main thread. Camera callbacks run on one single-thread executor.
 * Frames from ImageReader outputs pass through ImageListener to the ChannelEventListener.
 */
package usb.camera;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.ImageHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.camera2.OutputTarget;

import app.channel.ChannelEventListener;

import app.cast.CastUtils;

import image.processing.ImageProcessor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.CameraResultCallback;
import callback.CameraStateCallback;
import camera.DistCameraApi;

import camera.CameraInfo;

import events.UsbCameraErrorEvent;

import org.greenrobot.eventbus.EventBus;

public final class UsbCamera implements DistCameraApi {
    /**
     * Filled from the clusterId argument of create. getDeviceId returns it, and every
     * UsbCameraErrorEvent carries it.
     */
    public final String sessionId;
    public final String cameraId;
    public final CameraInfo info;
    // @GuardedBy("this")
    public int deviceState = 0;
    /**
     * Output targets keyed by stream type. They are the ImageReaders made by
     * createOutputConfiguration and the caller surfaces for type 1. SparseArray.append falls back
     * to put when the key is already present, so a second entry of the same type replaces the
     * first. takePicture reads type 3 from here, and close closes every reader and empties the
     * array. Every access is under the instance lock.
     */
    public final SparseArray outputReaders;
    /**
     * Loaded in open before the device is opened. startPreview and the JPEG/HEIC branch of
     * createOutputConfiguration dereference it without a null check. getBestStreamingSize and the
     * preview branch fall back when it is null.
     */
    public CameraCharacteristics characteristics;
    /**
     * Rebuilt on every configure from lensFacing and sensorOrientation. ImageListener reads it for
     * each YUV frame.
     */
    public ImageProcessor yuvProcessor;

    /**
     * Receives every frame's bytes from ImageListener. While it is null, frames are read and
     * dropped.
     */
    public ChannelEventListener channelListener;
    /**
     * Set only by setCastSurface. configure passes it to every stream, and startPreview refuses to
     * run while it is null. Changing it does not touch a session that is already built.
     */
    public Surface previewSurface;
    /**
     * Runs the device callbacks, the session callbacks and both capture callbacks. The device
     * callback's onClosed shuts it down, so a closed object cannot be reopened on the same
     * executor.
     */
    public ExecutorService executor;

    public CameraManager cameraManager;
    /**
     * Read from LENS_FACING in open, with 1 used when the key is missing. configure hands it to
     * ImageProcessor.
     */
    public int lensFacing;
    /**
     * Read from SENSOR_ORIENTATION in open, with 0 used when the key is missing. It goes to
     * ImageProcessor with lensFacing.
     */
    public int sensorOrientation;
    /**
     * Set only in onOpened while the camera is neither closing nor closed. close closes it and
     * sets it back to null.
     */
    public CameraDevice cameraDevice;
    /**
     * Rebuilt by each startPreview. No other method reads it.
     */
    public CaptureRequest.Builder requestBuilder;
    /**
     * Set in onConfigured unless close has begun, and nulled by close. startPreview, stopPreview
     * and takePicture call it without a null check; their catch blocks turn a null into an error
     * answer.
     */
    public CameraCaptureSession captureSession;

    public UsbCamera(String sessionId, String cameraId, CameraInfo info) {
        // Holds one target per stream type. It starts with room for two and grows as configure
        // adds more.
        this.outputReaders = new SparseArray(2);
        this.sessionId = sessionId;
        this.cameraId = cameraId;
        this.info = info;
        // One thread, so camera callbacks never run at the same time as each other. They can still
        // run at the same time as callers on other threads, which is why deviceState is read under
        // the lock.
        this.executor = Executors.newSingleThreadExecutor();
        // Fetched once per object from the application context. open uses it for the
        // characteristics and to open the device.
        this.cameraManager =
                MiVirtualCameraServiceApp.getAppContext().getSystemService(CameraManager.class);
    }

    // Maps a stream type to its image format, 0 if the type has none.
    public static int toImageFormat(int streamType) {
        // Type 1 falls to the default and gives 0. createOutputConfiguration handles type 1 before
        // it ever calls this.
        switch (streamType) {
            case 2:
                return ImageFormat.YUV_420_888;
            case 3:
                return ImageFormat.JPEG;
            case 4:
                return ImageFormat.HEIC;
            default:
                return 0;
        }
    }

    /**
     * Builds the camera from clusterId, id and cameraInfo. clusterId becomes the sessionId field.
     */
    public static DistCameraApi create(
            String clusterId,
            String id,
            String serverId,
            String sessionId,
            CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            MetaData metaData = cameraInfo.metaData;
            if (metaData != null) {
                // Looks up the attribute of this camera; the match is not used.
                Iterator<MetaAttribute> iterator = metaData.attributes.iterator();
                // Integer.parseInt(id) runs once per attribute visited. A non-numeric id therefore
                // throws NumberFormatException here whenever metaData has at least one attribute.
                while (iterator.hasNext() && iterator.next().cameraId != Integer.parseInt(id)) {}
            }
        }
        // Nothing done above changes this object. Its state starts at 0, ready for open.
        return new UsbCamera(clusterId, id, cameraInfo);
    }

    /**
     * Posted from open's catch block when reading the characteristics or opening the device
     * throws. It answers with the generic unknown error and this camera.
     */
    private void notifyError(CameraResultCallback cameraResultCallback) {
        cameraResultCallback.onErrorResult(
                RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message, this);
    }

    /**
     * Posted by close after the state reaches 11. It answers onResult with a CameraStatusResult
     * whose status is 1.
     */
    private void notifyClosed(CameraResultCallback cameraResultCallback) {
        cameraResultCallback.onResult(new DistCameraApi.CameraStatusResult(this, 1));
    }

    /**
     * Used when open is called in any state but 0. It answers the same unknown error as
     * notifyError.
     */
    private void notifyOpenError(CameraResultCallback cameraResultCallback) {
        cameraResultCallback.onErrorResult(
                RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message, this);
    }

    /**
     * Used when the CAMERA permission is not granted. The code stays the unknown one, and only the
     * message differs.
     */
    private void notifyPermissionDenied(CameraResultCallback cameraResultCallback) {
        cameraResultCallback.onErrorResult(
                RpcError.UNKNOWN_ERROR.code, "camera permission required to open usb camera", this);
    }

    @Override
    public final void setCastSurface(Surface surface) {
        VcsLog.debug("UsbCamera", "setCastSurface: " + surface);
        // Only stored. The next configure and startPreview pick it up.
        this.previewSurface = surface;
    }

    @Override
    public final String getDeviceId() {
        // Returns the clusterId passed to create, not the camera id.
        return this.sessionId;
    }

    @Override
    public final void stopDistPreview() {
        VcsLog.debug("UsbCamera", "stopDistPreview");
        // Passes null, so no answer is posted in any case. The state rules are those of
        // stopPreview, and a call in the wrong state only logs.
        stopPreview((CameraResultCallback) null);
    }

    @Override
    public final void getParams(String str) {
        VcsLog.debug("UsbCamera", "getParams");
        // Only checks the state and logs when it is outside 2, 6, 8 or 9. The string is not read
        // and nothing is answered.
        synchronized (this) {
            if (this.deviceState != 2
                    && this.deviceState != 6
                    && this.deviceState != 8
                    && this.deviceState != 9) {
                VcsLog.error(
                        "UsbCamera",
                        "getParams is not allowed to be called in state " + this.deviceState);
            }
        }
    }

    @Override
    public final boolean isClosingOrClosed() {
        synchronized (this) {
            // close sets 10 on entry and 11 at its end. onOpened and onConfigured use this check
            // to drop a device or session that arrives late.
            return 11 == this.deviceState || 10 == this.deviceState;
        }
    }

    @Override
    public void startPreview(StreamParam[] streamParamArr, CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "startPreview");
        synchronized (this) {
            // Accepted after a session exists (6) or while preview is running or stopped (8, 9).
            // For example, calling it right after open, in state 2, is refused with UNKNOWN_ERROR.
            if (this.deviceState != 6 && this.deviceState != 8 && this.deviceState != 9) {
                VcsLog.error(
                        "UsbCamera",
                        "startPreview is not allowed to be called in state " + this.deviceState);
                if (cameraResultCallback != null) {
                    HandlerUtil.postToMainThread(
                            () ->
                                    cameraResultCallback.onError(
                                            RpcError.UNKNOWN_ERROR.code,
                                            RpcError.UNKNOWN_ERROR.message));
                }
                return;
            }
            // The state moves to 8 inside the lock, before the parameters and the surface are
            // checked. The early returns below therefore leave the state at 8.
            setDeviceStatus(8);
        }
        // The params only gate the call here. The request itself targets previewSurface alone,
        // whatever the params ask for.
        if (streamParamArr == null || streamParamArr.length == 0) {
            VcsLog.error("UsbCamera", "startPreview: empty or null stream param list");
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(
                        () ->
                                cameraResultCallback.onError(
                                        RpcError.INVALID_PARAMS.code,
                                        RpcError.INVALID_PARAMS.message));
            }
            return;
        }
        try {
            // configure may have built the session with a deferred SurfaceTexture output. A
            // surface set after configure is still needed here, because it is the request's only
            // target.
            if (this.previewSurface == null) {
                VcsLog.error("UsbCamera", "no preview surface specified for repeating request");
                if (cameraResultCallback != null) {
                    HandlerUtil.postToMainThread(
                            () ->
                                    cameraResultCallback.onError(
                                            RpcError.INVALID_PARAMS.code,
                                            RpcError.INVALID_PARAMS.message));
                }
                return;
            } else {
                // A new preview-template builder is made for each call and kept in requestBuilder.
                // cameraDevice is null after close, and the resulting exception is answered by the
                // catch block.
                this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // May be null when the camera does not list AF modes. The template's own AF mode
                // then stays.
                int[] availableModes =
                        this.characteristics.get(
                                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (availableModes != null) {
                    // Takes the first of AF modes 3 or 4 in the order the camera lists them. For
                    // example, a list of [0, 1, 4, 3] sets 4, and [0, 1] sets nothing.
                    for (int mode : availableModes) {
                        if (mode == 3) {
                            this.requestBuilder.set(
                                    CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(mode));
                            break;
                        }
                        if (mode == 4) {
                            this.requestBuilder.set(
                                    CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(mode));
                            break;
                        }
                    }
                }
                // The surface is used as it stands. It must be one of the session's outputs, or
                // camera2 rejects the request and the catch block answers.
                this.requestBuilder.addTarget(this.previewSurface);
                // Stops any running repeating request before setting the new one, so a second
                // startPreview replaces the first.
                this.captureSession.stopRepeating();
                // Each call gets a new RepeatingCaptureCallback, so its first started frame
                // answers this caller, on the executor thread and through a post to the main
                // thread.
                this.captureSession.setSingleRepeatingRequest(
                        this.requestBuilder.build(),
                        this.executor,
                        new RepeatingCaptureCallback(cameraResultCallback));
            }
        } catch (Exception e) {
            // Catches camera2 exceptions and also null fields such as a missing session. The
            // caller gets UNKNOWN_ERROR with the exception's message, which may be null.
            VcsLog.errorWithThrowable("UsbCamera", "failed to start preview", e);
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(
                        () -> cameraResultCallback.onError(RpcError.UNKNOWN_ERROR.code, e.getMessage()));
            }
        }
    }

    @Override
    public final void setParams(String str) {
        VcsLog.debug("UsbCamera", "setParams");
        synchronized (this) {
            if (this.deviceState != 2
                    && this.deviceState != 6
                    && this.deviceState != 8
                    && this.deviceState != 9) {
                VcsLog.error(
                        "UsbCamera",
                        "setParams is not allowed to be called in state " + this.deviceState);
            }
        }
    }

    @Override
    public void takePicture(StreamParam[] streamParamArr, CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "takePicture");
        synchronized (this) {
            // Only while preview is running or stopped (8 or 9). The state is not changed by a
            // still capture.
            if (this.deviceState != 8 && this.deviceState != 9) {
                VcsLog.error(
                        "UsbCamera",
                        "takePicture is not allowed to be called in state " + this.deviceState);
                if (cameraResultCallback != null) {
                    HandlerUtil.postToMainThread(
                            () ->
                                    cameraResultCallback.onError(
                                            RpcError.UNKNOWN_ERROR.code,
                                            RpcError.UNKNOWN_ERROR.message));
                }
                return;
            }
        }
        try {
            // A new builder per capture, kept local and separate from requestBuilder.
            CaptureRequest.Builder builder =
                    this.cameraDevice.createCaptureRequest(2);
            // Counts the targets added. A count of zero ends the call with INVALID_PARAMS and no
            // capture.
            int added = 0;
            // streamParamArr must not be null. A null array throws inside the try and is answered
            // with UNKNOWN_ERROR.
            for (StreamParam streamParam : streamParamArr) {
                int streamType = streamParam.mStreamType;
                // Only stream type 3 adds a target, and it is looked up in outputReaders. Two
                // type-3 params add the same target twice and give added = 2.
                if (streamType == 3) {
                    OutputTarget outputTarget =
                            (OutputTarget) this.outputReaders.get(streamType);
                    if (outputTarget != null) {
                        // The ImageReader surface is preferred. A plain surface is used only when
                        // the target has no reader.
                        if (outputTarget.imageReader != null) {
                            builder.addTarget(outputTarget.imageReader.getSurface());
                            added++;
                        } else if (outputTarget.surface != null) {
                            builder.addTarget(outputTarget.surface);
                            added++;
                        }
                    }
                }
            }
            // For example, params of types 1 and 2 only, or a type 3 with nothing configured for
            // it, give added = 0 and an INVALID_PARAMS answer.
            if (added == 0) {
                VcsLog.error("UsbCamera", "no target added for still capture");
                if (cameraResultCallback != null) {
                    HandlerUtil.postToMainThread(
                            () ->
                                    cameraResultCallback.onError(
                                            RpcError.INVALID_PARAMS.code,
                                            RpcError.INVALID_PARAMS.message));
                }
                return;
            }
            // StillCaptureCallback answers the caller when the capture starts. The image itself
            // arrives later through the reader's ImageListener.
            this.captureSession.captureSingleRequest(
                    builder.build(), this.executor, new StillCaptureCallback(cameraResultCallback));
        } catch (Exception e) {
            VcsLog.errorWithThrowable("UsbCamera", "failed to start still capture", e);
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(
                        () ->
                                cameraResultCallback.onError(
                                        RpcError.UNKNOWN_ERROR.code,
                                        RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    /**
     * Picks the largest supported preview size not taller than the requested one
     * and with the same aspect ratio; falls back to the requested size.
     */
    @Override
    public final Size getBestStreamingSize(Size size) {
        // Without characteristics, which happens before open has loaded them, the requested size
        // comes back unchanged.
        CameraCharacteristics characteristics = this.characteristics;
        if (characteristics == null) {
            return size;
        }
        StreamConfigurationMap map =
                characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            VcsLog.error("UsbCamera", "failed to retrieve StreamConfigurationMap");
            return size;
        }
        Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
        if (outputSizes != null && outputSizes.length != 0) {
            // Sorted by area in ascending order and scanned from the end, so the first match is
            // the largest area that passes.
            Arrays.sort(outputSizes, new SizeComparator());
            // The ratio is height over width. A candidate matches when its height is at most the
            // requested height and its own ratio is within 0.01 of this one. For example, a
            // request of 1280x720 gives 0.5625. Against 1920x1080, 1280x720 and 640x480, the first
            // fails on height, 1280x720 is returned, and 640x480 (0.75) would never match.
            float ratio = (float) size.getHeight() / size.getWidth();
            for (int i = outputSizes.length - 1; i >= 0; i--) {
                Size candidate = outputSizes[i];
                if (candidate.getHeight() <= size.getHeight()
                        && Math.abs((float) candidate.getHeight() / candidate.getWidth() - ratio) <= 0.01F) {
                    VcsLog.error("UsbCamera", "best matched streaming size found: " + candidate);
                    return candidate;
                }
            }
            return size;
        }
        VcsLog.error("UsbCamera", "empty supported preview stream sizes.");
        return size;
    }

    @Override
    public final CameraInfo getCameraInfo() {
        return this.info;
    }

    public static final class SizeComparator implements Comparator<Size> {
        @Override
        public final int compare(Size lhsSize, Size rhsSize) {
            // Areas are computed as long so large sizes cannot overflow int. signum folds the
            // difference to -1, 0 or 1. Sizes of equal area compare as equal, and their order is
            // left to the sort.
            return Long.signum(
                    ((long) lhsSize.getWidth() * lhsSize.getHeight())
                            - ((long) rhsSize.getWidth() * rhsSize.getHeight()));
        }
    }

    @Override
    public final void stopPreview(CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "stopPreview");
        synchronized (this) {
            // Accepted in 6, 8 or 9, so calling it in 6 or 9 simply stops the repeating request
            // again.
            if (this.deviceState != 8
                    && this.deviceState != 9
                    && this.deviceState != 6) {
                VcsLog.error(
                        "UsbCamera",
                        "stopPreview is not allowed to be called in state " + this.deviceState);
                if (cameraResultCallback != null) {
                    HandlerUtil.postToMainThread(
                            () ->
                                    cameraResultCallback.onError(
                                            RpcError.UNKNOWN_ERROR.code,
                                            RpcError.UNKNOWN_ERROR.message));
                }
                return;
            }
            // Moves to 9 before stopping, so a stopRepeating that throws still leaves the state at
            // 9.
            setDeviceStatus(9);
        }
        try {
            // After close the field is null, but close sets state 10 first, so the state check
            // above already turns such a call away.
            CameraCaptureSession cameraCaptureSession = this.captureSession;
            // Throws if the session is already closed. The catch block then answers with
            // UNKNOWN_ERROR instead of onResult.
            cameraCaptureSession.stopRepeating();
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(() -> {
                    cameraResultCallback.onResult(null);
                });
            }
        } catch (Exception e) {
            VcsLog.debugSpecialLayer("UsbCamera", "failed to stop preview", e);
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(
                        () ->
                                cameraResultCallback.onError(
                                        RpcError.UNKNOWN_ERROR.code,
                                        RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    @Override
    public final void setChannelListener(ChannelEventListener channelEventListener) {
        this.channelListener = channelEventListener;
    }

    @Override
    public final void closeDist(CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "closeDist");
        close(cameraResultCallback);
    }

    @Override
    public void close(CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "close");
        synchronized (this) {
            // The second and later calls return at once and never answer their callback. The first
            // call sets 10 inside the same lock, so concurrent callers see the camera as closing.
            if (isClosingOrClosed()) {
                VcsLog.debug("UsbCamera", "usb camera already closed");
                return;
            }
            // From here setDeviceStatus accepts only 11. Late callbacks such as onConfigured
            // therefore cannot move the state back.
            setDeviceStatus(10);
        }
        // Session, device and readers are each torn down in their own try or lock. A failure
        // closing the session still lets the device and readers close.
        try {
            VcsLog.debug("UsbCamera", "try to close capture session");
            if (this.captureSession != null) {
                // Stops the repeating request and aborts pending captures before closing, so no
                // more frames are queued to the readers about to close.
                this.captureSession.stopRepeating();
                this.captureSession.abortCaptures();
                this.captureSession.close();
                // Set to null even when only close() was reached, so later calls in other methods
                // hit their catch blocks.
                this.captureSession = null;
            }
        } catch (Exception e) {
            VcsLog.errorWithThrowable("UsbCamera", "failed to close capture session", e);
        }

        // Closing the device makes camera2 call onClosed later, which posts an event and shuts
        // down the executor.
        try {
            VcsLog.debug("UsbCamera", "try to close camera device");
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }
        } catch (Exception e2) {
            VcsLog.errorWithThrowable("UsbCamera", "failed to close camera device", e2);
        }
        // Taken under the lock because createOutputConfiguration replaces entries under the same
        // lock. Only readers are closed; caller surfaces are left to their owners.
        synchronized (this) {
            for (int i = 0; i < this.outputReaders.size(); i++) {
                OutputTarget outputTarget =
                        (OutputTarget) this.outputReaders.valueAt(i);
                if (outputTarget != null && outputTarget.imageReader != null) {
                    outputTarget.imageReader.close();
                }
            }
            // Emptied so that no closed reader stays reachable through outputReaders.
            this.outputReaders.clear();
        }
        // The state was 10, so this sets the final 11, and every later setDeviceStatus is ignored.
        setDeviceStatus(11);
        if (cameraResultCallback != null) {
            UsbCamera usbCamera = this;
            // The callback gets a CameraStatusResult with status 1 on the main thread, after all
            // resources are released.
            HandlerUtil.postToMainThread(() -> usbCamera.notifyClosed(cameraResultCallback));
        }
    }

    @Override
    public final void open(
            CameraStateCallback cameraStateCallback,
            OpenExtra openExtra,
            CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "open");
        // Permission is checked before the state. A denied call leaves the state at 0, so open may
        // be tried again once permission is granted.
        if (MiVirtualCameraServiceApp.getAppContext().checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            VcsLog.error("UsbCamera", "camera permission required to open usb camera");
            UsbCamera usbCamera = this;
            HandlerUtil.postToMainThread(() -> usbCamera.notifyPermissionDenied(cameraResultCallback));
            return;
        }
        synchronized (this) {
            // Only state 0 may open, so an object opens at most once. Setting 1 inside the lock
            // makes a concurrent second open fail.
            if (this.deviceState != 0) {
                VcsLog.error("UsbCamera", "open is not allowed to be called in state " + this.deviceState);
                UsbCamera usbCamera = this;
                HandlerUtil.postToMainThread(() -> usbCamera.notifyOpenError(cameraResultCallback));
                return;
            }
            // The state stays 1 until onOpened sets 2. If the device callback reports an error
            // instead, or the catch below runs, nothing moves it back to 0.
            this.setDeviceStatus(1);
        }

        try
        {
            VcsLog.debug("UsbCamera", "cameramanager = " + this.cameraManager);
            VcsLog.debug("UsbCamera", "camera id list = " + Arrays.toString(this.cameraManager.getCameraIdList()));

            VcsLog.debug("UsbCamera", "getCameraCharacteristics: " + cameraId);

            // Throws for an unknown id. The catch at the end answers the caller through
            // notifyError.
            this.characteristics = (this.cameraManager).getCameraCharacteristics(
                    this.cameraId);

            VcsLog.debug("UsbCamera", "query LENS_FACING of camera " + this.cameraId);
            Integer lensFacingFound =
                    this.characteristics.get(CameraCharacteristics.LENS_FACING);
            // A missing LENS_FACING defaults to 1 and a missing SENSOR_ORIENTATION to 0. Both are
            // used only when configure builds the ImageProcessor.
            if (lensFacingFound != null) {
                this.lensFacing = lensFacingFound.intValue();
            } else {
                this.lensFacing = 1;
            }
            VcsLog.debug("UsbCamera", "query SENSOR_ORIENTATION of camera " + this.cameraId);
            Integer sensorOrientationFound =
                    this.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (sensorOrientationFound != null) {
                this.sensorOrientation = sensorOrientationFound.intValue();
            } else {
                this.sensorOrientation = 0;
            }
            VcsLog.debug("UsbCamera", "usb camera facing: " + lensFacing + ", sensor orientation: " + sensorOrientation);

            // openCamera returns at once. The outcome arrives on executor through this callback,
            // and only onOpened answers the caller's CameraResultCallback.
            this.cameraManager.openCamera(this.cameraId, this.executor, new CameraDevice.StateCallback() {
                private void notifyStatusError(CameraResultCallback cameraResultCallback2) {
                    cameraResultCallback2.onErrorResult(
                            IRpcCamera.ERROR_CAMERA_STATUS_ERROR.code,
                            IRpcCamera.ERROR_CAMERA_STATUS_ERROR.message,
                            UsbCamera.this);
                }

                private void notifyOpened(CameraResultCallback cameraResultCallback2) {
                    cameraResultCallback2.onResult(UsbCamera.this);
                }

                @Override
                public void onOpened(CameraDevice camera) {
                    VcsLog.debug(
                            "UsbCamera",
                            MessageBuilder.newBuilder("usb camera ")
                                    .append(cameraId)
                                    .append(" opened")
                                    .toString());
                    // Checked under the lock so that a close which began while the device was
                    // opening wins. The new device is closed and the caller gets the status error
                    // instead of the camera.
                    synchronized (UsbCamera.this) {
                    if (UsbCamera.this.isClosingOrClosed()) {
                        camera.close();

                        if (cameraResultCallback != null) {
                            HandlerUtil.postToMainThread(
                                    () -> {
                                        notifyStatusError(cameraResultCallback);
                                    });
                        }
                        return;
                    }

                    // State 2 and the device are set together inside the lock. A thread that takes
                    // the lock afterwards sees both or neither.
                    UsbCamera.this.setDeviceStatus(2);
                    UsbCamera.this.cameraDevice = camera;
                    }

                    // Answered outside the lock. The caller receives this UsbCamera as its result.
                    if (cameraResultCallback != null) {
                        HandlerUtil.postToMainThread(
                                () -> {
                                    notifyOpened(cameraResultCallback);
                                });
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Disconnection leaves deviceState as it is. The posted event carries
                    // sessionId, cameraId and this object's hashCode.
                    VcsLog.debug(
                            "UsbCamera",
                            MessageBuilder.newBuilder("usb camera ")
                                    .append(cameraId)
                                    .append(" disconnected")
                                    .toString());
                    // Disconnection is reported only as a UsbCameraErrorEvent on EventBus. The open
                    // callback is not called from here.
                    camera.close();

                    // Notify camera error
                    EventBus.getDefault()
                            .post(
                                    new UsbCameraErrorEvent(
                                            sessionId,
                                            cameraId,
                                            UsbCamera.this.hashCode(),
                                            MessageBuilder.newBuilder("usb camera ")
                                                    .append(cameraId)
                                                    .append(" disconnected")
                                                    .toString()));
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // Handled like a disconnect: the device is closed and an event is posted. The
                    // camera2 error code is appended to the message, for example "usb camera 0
                    // error occurred: 2".
                    VcsLog.debug(
                            "UsbCamera",
                            MessageBuilder.newBuilder("usb camera ")
                                    .append(cameraId)
                                    .append(" error occurred: ")
                                    .append(error)
                                    .toString());
                    // The caller's open callback is not answered from here. Only the event reports
                    // the failure.
                    camera.close();
                    EventBus.getDefault()
                            .post(
                                    new UsbCameraErrorEvent(
                                            sessionId,
                                            cameraId,
                                            UsbCamera.this.hashCode(),
                                            MessageBuilder.newBuilder("usb camera ")
                                                    .append(cameraId)
                                                    .append(" error occurred: ")
                                                    .append(error)
                                                    .toString()));
                }

                @Override
                public void onClosed(CameraDevice camera) {
                    // Runs after every device close, including the one close() performs and the
                    // one onOpened performs for a late device.
                    VcsLog.debug(
                            "UsbCamera",
                            MessageBuilder.newBuilder("usb camera ")
                                    .append(cameraId)
                                    .append(" closed")
                                    .toString());
                    // Closing a device that is already closed does nothing in camera2, so this
                    // call is harmless.
                    camera.close();

                    // Posted for every close, a normal one too, so listeners of
                    // UsbCameraErrorEvent also see closes that close() started.
                    EventBus.getDefault()
                            .post(
                                    new UsbCameraErrorEvent(
                                            sessionId,
                                            cameraId,
                                            UsbCamera.this.hashCode(),
                                            MessageBuilder.newBuilder("usb camera ")
                                                    .append(cameraId)
                                                    .append(" closed")
                                                    .toString()));
                    // The device is gone, also one closed late by onOpened after close(), so no
                    // callback needs the executor any more and its thread is released.
                    UsbCamera.this.executor.shutdown();
                }
            });
        } catch (Exception e) {
            // Covers failures in getCameraIdList, getCameraCharacteristics and openCamera. The
            // state stays 1, so open is refused from then on.
            VcsLog.debugSpecialLayer("UsbCamera", MessageBuilder.newBuilder("error occurred while opening usb camera ").append(this.cameraId).toString(), e);

            UsbCamera usbCamera = this;
            HandlerUtil.postToMainThread(() -> usbCamera.notifyError(cameraResultCallback));
        }
    }

    @Override
    public final void setOrientationHints(int i, int i2, int i3, int i4) {
        // Only logs. All four hints are ignored.
        VcsLog.debug("UsbCamera", "setOrientationHints");
    }

    /**
     * Turns one stream param into an OutputConfiguration. Type 1 becomes the preview output,
     * either on inputSurface or as a deferred SurfaceTexture output. Types 2 to 4 become an
     * ImageReader registered in outputReaders, and any other type returns null. It runs inside
     * configure's try, so its exceptions end up in configure's catch.
     */
    public final OutputConfiguration createOutputConfiguration(StreamParam param, Surface inputSurface) {
        int streamType = param.mStreamType;
        // Types 2, 3 and 4 get a reader. Type 1 is handled after this branch, and any other value
        // is logged and skipped.
        if (streamType != 1) {
            if (streamType != 2 && streamType != 3 && streamType != 4) {
                IntLogHelper.appendIntAndLog(
                        MessageBuilder.newBuilder("stream type not supported: "),
                        param.mStreamType,
                        "UsbCamera");
                return null;
            }
            int width = param.mWidth;
            int height = param.mHeight;
            // Maps 2 to YUV, 3 to JPEG and 4 to HEIC before the override below.
            int format = toImageFormat(streamType);
            if (format != 0) {
                // JPEG and HEIC streams are captured as YUV. The reader gets a supported YUV size,
                // while ImageListener keeps the requested size and the original format for
                // ImageProcessor.
                if (format == ImageFormat.JPEG || format == ImageFormat.HEIC) {
                    VcsLog.debug("UsbCamera", "[YUV_POST_PROCESSING]: override JPEG/HEIC to YUV420");
                    Size requestedSize = new Size(width, height);
                    // Round the requested size up to an equal or larger YUV size.
                    VcsLog.error(
                            "UsbCamera",
                            MessageBuilder.newBuilder("roundStreamSizeToNearest chars = ")
                                    .append(this.characteristics)
                                    .toString());
                    // characteristics must be loaded here, because open is required before
                    // configure.
                    StreamConfigurationMap map =
                            this.characteristics.get(
                                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        VcsLog.error("UsbCamera", "failed to retrieve StreamConfigurationMap");
                        throw new IllegalStateException("failed to retrieve StreamConfigurationMap");
                    }
                    VcsLog.error("UsbCamera", "roundStreamSizeToNearest 00");
                    // A camera with no YUV output returns null here. The sort then throws, and
                    // configure answers with an error.
                    Size[] availableSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
                    VcsLog.error("UsbCamera", "roundStreamSizeToNearest 01");
                    // Ascending by area, so the scan below meets smaller sizes first.
                    Arrays.sort(availableSizes, new SizeComparator());
                    VcsLog.error("UsbCamera", "roundStreamSizeToNearest 02");
                    int length = availableSizes.length;
                    Size roundedSize;
                    int i = 0;
                    // Takes the first size by area that covers both the width and the height; if
                    // none does, the largest by area is used. For example, 1000x700 against
                    // 640x480, 1280x720 and 1920x1080 gives 1280x720, and 4000x3000 gives
                    // 1920x1080.
                    while (true) {
                        if (i >= length) {
                            roundedSize = availableSizes[availableSizes.length - 1];
                            VcsLog.warn(
                                    "UsbCamera",
                                    "[YUV_POST_PROCESSING]: round desired size "
                                            + requestedSize
                                            + " to the max available size "
                                            + roundedSize);
                            break;
                        }
                        roundedSize = availableSizes[i];
                        int currentAvailableSizeWidth = roundedSize.getWidth();
                        int currentAvailableSizeHeight = roundedSize.getHeight();
                        // Both sides must be at least as large, so 1280x720 does not cover a
                        // request of 960x960.
                        if (currentAvailableSizeWidth >= width
                                && currentAvailableSizeHeight >= height) {
                            VcsLog.warn(
                                    "UsbCamera",
                                    "[YUV_POST_PROCESSING]: round desired size "
                                            + requestedSize
                                            + " to an available size "
                                            + roundedSize);
                            break;
                        }
                        i++;
                    }
                    // From here on width, height and format describe the reader, not the request.
                    width = roundedSize.getWidth();
                    height = roundedSize.getHeight();
                    format = ImageFormat.YUV_420_888;
                }

                // A YUV type-2 stream keeps its requested size exactly. The reader holds at most
                // two images at once.
                ImageReader imageReader =
                        ImageReader.newInstance(width, height, format, 2);
                // The listener gets the param's own size and format, for example 1000x700 JPEG
                // while the reader is 1280x720 YUV. Callbacks run on ImageHandler.HANDLER.
                imageReader.setOnImageAvailableListener(
                        new ImageListener(
                                param.mWidth, param.mHeight,
                                toImageFormat(param.mStreamType)), ImageHandler.HANDLER);
                // The target is keyed by the param's type, so a JPEG stream stays under type 3
                // even though its reader is YUV.
                OutputTarget outputTarget = new OutputTarget(imageReader, param.mStreamType);
                synchronized (this) {
                    // An older reader of the same type is closed before it is replaced, so
                    // reconfiguring does not leave the old reader open.
                    OutputTarget previousTarget = (OutputTarget) this.outputReaders.get(outputTarget.type);
                    if (previousTarget != null && previousTarget.imageReader != null) {
                        previousTarget.imageReader.close();
                    }
                    // append acts as put for an existing key, so the new target replaces the old
                    // one.
                    this.outputReaders.append(outputTarget.type, outputTarget);
                }
                // The session writes into the reader's surface.
                return new OutputConfiguration(imageReader.getSurface());
            }
            ConcatLogHelper.log("image format not supported: ", format, "UsbCamera");
            return null;
        }
        // Type 1 without a cast surface gets a size-only SurfaceTexture output. The session can
        // then be created before any surface exists.
        if (inputSurface == null) {
            VcsLog.info("UsbCamera", "config stream without preview");
            // The requested size must equal one of the SurfaceTexture sizes exactly. If the
            // characteristics or the map are missing, the size is used without being checked.
            Size previewSize = param.getStreamSize();
            CameraCharacteristics characteristics = this.characteristics;
            if (characteristics == null) {
                VcsLog.warn("UsbCamera", "could not get usb camera characteristics: null");
            } else {
                StreamConfigurationMap characteristicsMap =
                        characteristics.get(
                                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (characteristicsMap == null) {
                    VcsLog.error("UsbCamera", "failed to retrieve StreamConfigurationMap");
                } else {
                    Size[] surfacePreviewSizes =
                            characteristicsMap.getOutputSizes(SurfaceTexture.class);
                    if (surfacePreviewSizes == null || surfacePreviewSizes.length == 0) {
                        VcsLog.error("UsbCamera", "empty supported preview stream sizes.");
                    } else {
                        int length = surfacePreviewSizes.length;
                        boolean isPreviewSizeSupported = false;
                        // Compared with Size.equals, so width and height must both match. For
                        // example, 1280x720 does not match 720x1280.
                        for (int i = 0; i < length; i++) {
                            if (surfacePreviewSizes[i].equals(previewSize)) {
                                VcsLog.debug("UsbCamera", "Suitable preview size is " + previewSize);
                                isPreviewSizeSupported = true;
                                break;
                            }
                        }
                        // Here an unsupported size throws instead of being adjusted. configure()
                        // catches it and answers with an error.
                        if (!isPreviewSizeSupported) {
                            throw new IllegalStateException(
                                    "FIXME: preview size not supported: " + previewSize);
                        }
                    }
                }
            }
            VcsLog.debug("UsbCamera", "config stream preview size = : " + previewSize);
            // A deferred output: the surface must be attached before frames can flow to it.
            return new OutputConfiguration(previewSize, SurfaceTexture.class);
        }
        // Type 1 with a surface records the surface under type 1. There is no reader here for
        // close to release.
        OutputTarget outputTarget2 = new OutputTarget(inputSurface, streamType);
        synchronized (this) {
            this.outputReaders.append(outputTarget2.type, outputTarget2);
        }
        return new OutputConfiguration(inputSurface);
    }

    /**
     * Examples: from 10, a status of 6 is ignored and 11 is applied; from 11, any status is
     * ignored; from 2, a status of 6 is applied.
     */
    public final void setDeviceStatus(int status) {
        ConcatLogHelper.log("setDeviceStatus: ", status, "UsbCamera");
        synchronized (this) {
            // A closing device may become closed; a closed device keeps its state.
            if (10 == this.deviceState) {
                // close is the only caller here that passes 11.
                if (11 == status) {
                    this.deviceState = 11;
                }
                return;
            }
            // Once closed (11), every later status is ignored. From any other state the new
            // status is applied.
            if (11 != this.deviceState) {
                // No other transitions are checked here. The callers check the states they accept
                // before they call.
                this.deviceState = status;
            }
        }
    }

    @Override
    public void configure(
            StreamParam[] streamParamArr,
            final ConfigureExtras configureExtras,
            final CameraResultCallback cameraResultCallback) {
        VcsLog.debug("UsbCamera", "configure");
        synchronized (this) {
            // Accepted in 2, 6, 8 and 9, so a camera may be reconfigured after preview has
            // started. State 5 is set while the session is being built.
            if (this.deviceState != 2
                    && this.deviceState != 6
                    && this.deviceState != 8
                    && this.deviceState != 9) {
                VcsLog.error(
                        "UsbCamera",
                        "configure is not allowed to be called in state " + this.deviceState);

                if (cameraResultCallback != null) {
                    HandlerUtil.postToMainThread(
                            () ->
                                    cameraResultCallback.onError(
                                            RpcError.UNKNOWN_ERROR.code,
                                            RpcError.UNKNOWN_ERROR.message));
                }
                return;
            }
            // Set inside the lock, so a concurrent configure or startPreview sees 5 and is
            // refused.
            setDeviceStatus(5);
        }
        VcsLog.error("UsbCamera", "createCaptureSession 00");
        // A new processor is built before any reader is created, so frames from the new readers
        // find it.
        this.yuvProcessor = new ImageProcessor(this.lensFacing, this.sensorOrientation);
        ArrayList<OutputConfiguration> arrayList = new ArrayList<>();
        OutputConfiguration previewConfig = null;
        try {
        if (streamParamArr != null && streamParamArr.length > 0) {
            VcsLog.error(
                    "UsbCamera",
                    MessageBuilder.newBuilder("createCaptureSession 01: ").append(streamParamArr.length).toString());
            int i = 0;
            for (StreamParam param : streamParamArr) {
                i++;
                VcsLog.error(
                        "UsbCamera",
                        "createCaptureSession 02: E "
                                + i);

                // Every stream gets previewSurface, but only type 1 uses it.
                OutputConfiguration config = createOutputConfiguration(param, this.previewSurface);

                StringBuilder sb = new StringBuilder();
                sb.append("createCaptureSession 02: X ");
                sb.append(i);
                VcsLog.error("UsbCamera", sb.toString());
                // A null config, from an unsupported type or format, is logged and skipped. The
                // session is built from the rest.
                if (config != null) {
                    /* get the preview config */
                    if (1 == param.mStreamType) {
                        previewConfig = config;
                    }

                    arrayList.add(config);
                } else {
                    VcsLog.error("UsbCamera", "configure: could not build output configuration");
                }
            }
            VcsLog.error("UsbCamera", "createCaptureSession 0211");
        } else {
            VcsLog.error("UsbCamera", "configure: null or empty stream param list");
            // With no params, a single type-1 stream of CastUtils' high-quality preview size is
            // created.
            Size previewSize = CastUtils.getPreviewSize(CastUtils.highQuality);
            streamParamArr =
                    new StreamParam[]{
                            new StreamParam(
                                    1,
                                    previewSize.getWidth(),
                                    previewSize.getHeight())
                    };
            // The preview branch returns a config or throws, so this entry is never null.
            previewConfig = createOutputConfiguration(streamParamArr[0], this.previewSurface);
            arrayList.add(previewConfig);
        }
        VcsLog.error("UsbCamera", "createCaptureSession 03");
        OutputConfiguration previewConfig2 = previewConfig;
        // If no type-1 param produced a config, a preview stream is appended. Either way the
        // session gets a preview output unless an exception ends configure.
        if (previewConfig2 == null) {
            VcsLog.error("UsbCamera", "configure: no preview target");
            // The array is one longer than the params so the extra type-1 entry fits at the end.
            int length = streamParamArr.length;
            StreamParam[] newParams = new StreamParam[length + 1];
            System.arraycopy(streamParamArr, 0, newParams, 0, length);
            Size previewSize = CastUtils.getPreviewSize(CastUtils.highQuality);
            newParams[length] =
                    new StreamParam(
                            1,
                            previewSize.getWidth(),
                            previewSize.getHeight());

            // Only the new last entry is configured here. The earlier params were already turned
            // into outputs in the loop above.
            arrayList.add(createOutputConfiguration(newParams[length], this.previewSurface));
        }
        } catch (Exception e) {
            VcsLog.debugSpecialLayer("UsbCamera", "failed to configure usb camera", e);
            // The state goes back to 2, which configure accepts, so the call may be retried.
            setDeviceStatus(2);
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(
                        () ->
                                cameraResultCallback.onError(
                                        RpcError.UNKNOWN_ERROR.code,
                                        RpcError.UNKNOWN_ERROR.message));
            }
            return;
        }
        // Makes sure the caller gets at most one error, from either onConfigureFailed or the catch
        // below.
        final AtomicBoolean hasResponded;
        hasResponded = new AtomicBoolean(false);
        try {
            VcsLog.error("UsbCamera", "createCaptureSession 04");
            // Returns at once. The answer comes later from onConfigured or onConfigureFailed on
            // executor.
            this.cameraDevice.createCaptureSession(
                new SessionConfiguration(
                    SessionConfiguration.SESSION_REGULAR,
                    arrayList,
                    this.executor,
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public final void onConfigured(CameraCaptureSession session) {
                            VcsLog.debug("UsbCamera", "onConfigured");
                            synchronized (UsbCamera.this) {
                                    // A session that arrives after close began is not stored and
                                    // the state stays closing or closed. The caller is still
                                    // answered below.
                                    if (11 != UsbCamera.this.deviceState && 10 != UsbCamera.this.deviceState) {
                                        UsbCamera.this.setDeviceStatus(6);
                                        // The new session replaces the old one in the field.
                                        // camera2 closes the previous session when a new one is
                                        // created on the same device.
                                        UsbCamera.this.captureSession = session;
                                    }
                            }

                            // Answered on every configured session, late ones included.
                            if (cameraResultCallback != null) {
                                // The result lists no output streams and sets
                                // disableCropRotateScale.
                                ConfigureResult result = new ConfigureResult();
                                result.outputStreams = new StreamParam[0];
                                result.disableCropRotateScale = true;

                                // Posted to the main thread, like every other answer from this
                                // object.
                                HandlerUtil.postToMainThread(() -> cameraResultCallback.onResult(result));
                            }
                        }

                        @Override
                        public final void onConfigureFailed(CameraCaptureSession session) {
                            VcsLog.debug("UsbCamera", "onConfigureFailed");
                            // State 7 is outside configure's accepted states (2, 6, 8, 9). After a
                            // failed session, configure and startPreview are refused until close.
                            UsbCamera.this.setDeviceStatus(7);
                            // compareAndSet lets only the first of the two error paths reach the
                            // caller.
                            if (cameraResultCallback != null
                                    && hasResponded.compareAndSet(false, true)) {
                                HandlerUtil.postToMainThread(
                                        () ->
                                                cameraResultCallback.onError(
                                                        RpcError.UNKNOWN_ERROR.code,
                                                        RpcError.UNKNOWN_ERROR.message));
                            }
                        }
                    }));
        } catch (Exception e) {
            VcsLog.debugSpecialLayer("UsbCamera", "failed to configure usb camera", e);
            // Reached when createCaptureSession itself throws, for example because cameraDevice is
            // null after close.
            setDeviceStatus(7);
            if (cameraResultCallback != null && hasResponded.compareAndSet(false, true)) {
                HandlerUtil.postToMainThread(
                        () ->
                                cameraResultCallback.onError(
                                        RpcError.UNKNOWN_ERROR.code,
                                        RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    /**
     * One listener per reader. width, height and format come from the stream param, not from the
     * reader, so the processor works toward the size and format the caller asked for.
     */
    public final class ImageListener implements ImageReader.OnImageAvailableListener {
        public final int width;
        public final int height;
        public final int format;

        public ImageListener(int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.format = format;
        }

        @Override
        public final void onImageAvailable(ImageReader imageReader) {
            // The branch is chosen by the reader's image format. A reader made by
            // createOutputConfiguration for JPEG or HEIC is YUV and takes the YUV branch.
            int streamType = imageReader.getImageFormat();
            if (streamType == ImageFormat.JPEG
                    || streamType == ImageFormat.HEIC) {
                VcsLog.debug("UsbCamera", "onImageAvailable: receive blob image");
                // acquireNextImage gives the next image in the queue. The image is closed right
                // after its bytes are copied, so the reader's buffer is freed for the next frame.
                Image image = imageReader.acquireNextImage();
                // A JPEG or HEIC image has a single plane holding the encoded bytes. remaining
                // gives their length.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                int remaining = buffer.remaining();
                byte[] dataBytes = new byte[remaining];
                buffer.get(dataBytes, 0, remaining);
                // Closed before the listener runs, so a slow listener never holds a reader buffer.
                image.close();
                ChannelEventListener listener = UsbCamera.this.channelListener;
                if (listener != null) {
                    // The listener gets the bytes with a null first argument. Without a listener
                    // the frame is dropped.
                    listener.onChannelReceived(null, dataBytes);
                }
            } else if (streamType == ImageFormat.YUV_420_888) {
                VcsLog.debug("UsbCamera", "onImageAvailable: receive yuv image");
                byte[] imageData;
                // try-with-resources closes the image even if processing throws, freeing the
                // reader's buffer.
                try (Image image = imageReader.acquireNextImage()) {
                    ImageProcessor processor = UsbCamera.this.yuvProcessor;
                    if (processor != null) {
                        // The processor gets the param's size and format, for example 1000x700 and
                        // JPEG for a reader rounded to 1280x720 YUV.
                        imageData =
                                processor.processImage(image, width, height, format);
                    } else {
                        imageData = ImageProcessor.emptyResult;
                        VcsLog.error("UsbCamera", "[YUV_POST_PROCESSING]: processor is null");
                    }
                }
                // Read after the image is closed. The processed bytes are all the listener
                // receives.
                ChannelEventListener listener = UsbCamera.this.channelListener;
                if (listener != null) {
                    listener.onChannelReceived(null, imageData);
                }
            }
            else {
                // A reader in any other format has its image left unacquired. Its queue holds at
                // most two images.
                ConcatLogHelper.log("onImageAvailable: unsupported stream type: ", streamType, "UsbCamera");
            }
        }
    }
}
