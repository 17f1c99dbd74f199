/*
 * Opens and drives one camera either through the beautySdk controller or through the system
 * CameraManager, and serves both routes through the same CameraSessionController calls. sdkEnabled
 * starts from a feature flag. open creates beautySdk, and when the requested camera lacks the
 * beauty check or has no preview or capture size, it clears sdkEnabled and opens the system camera
 * instead. BeautyStateCallback stores the opened CameraDevice in cameraDevice. close, getCameraId,
 * createRequestBuilder and createSession read that field, so they do nothing or return defaults
 * until onOpened has run.
 */
package app.camera2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;

import androidx.core.content.ContextCompat;

import app.camera.MiCameraController;
import app.layout.size.Dimensions;

import callback.CameraOpenListener;

import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.utils.FeatureFlags;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.List;

public final class BeautyCameraDevice implements CameraSessionController {

    @Override
    public final Range getFpsRange(CameraCharacteristics characteristics, String tag) {
        String realId = getSDKCameraId(String.valueOf(tag));
        if (!TextUtils.isEmpty(realId)) {
            tag = realId;
        }
        Range zoomRange = null;
        if (sdkEnabled) {
            CameraManager cameraManager = (CameraManager) MiVirtualCameraServiceApp.getAppContext().getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics camCharacteristics = null;
            try {
                camCharacteristics = cameraManager.getCameraCharacteristics(tag);
            } catch (CameraAccessException e) {
                VcsLog.warnWithThrowable("MiCamera", "getSatZoomRange: ", e);
            }
            zoomRange = beautySdk.getSatZoomRange(camCharacteristics);
        }
        if (zoomRange == null) {
            zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
        }
        VcsLog.debug("MiCamera", "getSatZoomRange: " + zoomRange);
        return zoomRange;
    }

    @Override
    public final boolean supportsHighSpeed(String id) {
        boolean algoSupported = false;
        if (sdkEnabled) {
            MiCameraController controller = beautySdk;
            if (controller != null) {
                algoSupported = controller.isAlgoSupportedFor(65290, id, 2);
                VcsLog.debug("MiCamera", "isSupportBeauty cameraId = : " + id + ",algoSupported = " + algoSupported);
            }
        }
        return algoSupported;
    }

    @Override
    public final void open(Context context, String cameraId, CameraOpenListener listener, Handler handler)
            throws CameraAccessException {
        CameraManager cameraManager;
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            VcsLog.error("MiCamera", "connect: no permission");
            return;
        }
        if (sdkEnabled) {
            // beautySdk is created anew on every SDK open; getSDKCameraId and the size lookups
            // below depend on it.
            beautySdk = new MiCameraController(context);
            String realId = getSDKCameraId(String.valueOf(cameraId));
            // An empty mapping keeps the caller's id.
            if (TextUtils.isEmpty(realId)) {
                realId = cameraId;
            }
            VcsLog.info("MiCamera", "connect: realId = " + realId);
            boolean algoSupported = beautySdk.isAlgoSupportedFor(65290, realId, 2);
            VcsLog.info("MiCamera", "connect: algoSupported = " + algoSupported);
            List previewSize = beautySdk.getPreviewSize(65290, realId);
            List captureSize = beautySdk.getCaptureSize(65290, realId);
            VcsLog.debug("MiCamera", "connect: previewSize = " + previewSize + ",captureSize = " + captureSize);
            // All three checks must pass to use the SDK; for example, a camera that passes the
            // support check but has an empty capture size list still falls through to the system
            // camera.
            if (algoSupported && !previewSize.isEmpty() && !captureSize.isEmpty()) {
                VcsLog.info("MiCamera", "connect: open MiCamera");
                beautySdk.openCamera(realId,
                        new BeautyStateCallback(listener),
                        handler);
                return;
            }
            VcsLog.info("MiCamera", "connect: not support MiCameraSDK, trans to System Camera");
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Clearing sdkEnabled holds for the rest of this object's life. getSDKCameraId then
            // returns null, and the session, size, zoom and beauty calls take their non-SDK paths.
            sdkEnabled = false;
        } else {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        // The system path opens the caller's original cameraId, not the SDK-mapped one.
        cameraManager.openCamera(cameraId,
                new BeautyStateCallback(listener),
                handler);
    }

    @Override
    public void close() {
        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice != null) {
            cameraDevice.close();
        }
    }

    @Override
    public String getCameraId() {
        CameraDevice cameraDevice = this.cameraDevice;
        return cameraDevice != null ? cameraDevice.getId() : "-1";
    }

    @Override
    public CaptureRequest.Builder createRequestBuilder(int templateType) throws CameraAccessException {
        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice != null) {
            return cameraDevice.createCaptureRequest(templateType);
        }
        return null;
    }

    @Override
    public final void applyRequest(CaptureRequest.Builder builder) {
        MiCameraController controller = beautySdk;
        if (controller != null) {
            controller.applyCommonParam(builder);
        }
    }

    @Override
    public void createSession(int flags, List outputs, CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice != null) {
            if (sdkEnabled) {
                SessionConfiguration sessionConfig = new SessionConfiguration(
                        flags, outputs, handler::post, callback);
                beautySdk.createCaptureSession(65290,
                        cameraDevice, 1, sessionConfig);
            } else {
                SessionConfiguration sessionConfig = new SessionConfiguration(
                        flags, outputs, handler::post, callback);
                cameraDevice.createCaptureSession(sessionConfig);
            }
        }
    }

    /**
     * Returns null when the SDK is off. Otherwise it picks an SDK camera by type: id 1 tries type
     * 212 then 2, and any other id tries 107 then 1. It moves to the second type when the first is
     * missing or fails isAlgoSupportedFor(65290, id, 2). For "1", if type 212 exists but fails
     * that check, type 2's id is used. An empty result returns the input id. cameraId must parse
     * as an int, or parseInt throws NumberFormatException.
     */
    public final String getSDKCameraId(String cameraId) {
        String realId;
        if (!sdkEnabled) {
            return null;
        }
        if (Integer.parseInt(cameraId) == 1) {
            realId = beautySdk.getCameraIdByType(212);
            if (realId == null) {
                realId = beautySdk.getCameraIdByType(2);
            } else if (!beautySdk.isAlgoSupportedFor(65290, realId, 2)) {
                realId = beautySdk.getCameraIdByType(2);
            }
        } else {
            realId = beautySdk.getCameraIdByType(107);
            if (realId == null) {
                realId = beautySdk.getCameraIdByType(1);
            } else if (!beautySdk.isAlgoSupportedFor(65290, realId, 2)) {
                realId = beautySdk.getCameraIdByType(1);
            }
        }
        VcsLog.info("MiCamera", "getSDKCameraId: realId = " + realId);
        return !TextUtils.isEmpty(realId) ? realId : cameraId;
    }

    @Override
    public final void applyParameter(CaptureRequest.Builder builder, int beautyLevel) {
        boolean algoSupported = false;
        if (sdkEnabled) {
            MiCameraController controller = beautySdk;
            if (controller != null) {
                algoSupported = controller.isAlgoSupported(2);
                VcsLog.debug("MiCamera", "applyBeauty: algoSupported = " + algoSupported);
                if (algoSupported) {
                    Dimensions.DimensionsBuilder dimensionsBuilder = new Dimensions.DimensionsBuilder();
                    dimensionsBuilder.setWidth(beautyLevel);
                    beautySdk.applyBeauty(builder, dimensionsBuilder.build());
                }
            }
        }
    }

    @Override
    public final List getVideoSizes(String tag) {
        String realId = getSDKCameraId(String.valueOf(tag));
        return TextUtils.isEmpty(realId)
                ? null
                : beautySdk.getCaptureSize(65290, realId);
    }

    @Override
    public final List getPreviewSizes(String tag) {
        String sDKCameraId = getSDKCameraId(String.valueOf(tag));
        return TextUtils.isEmpty(sDKCameraId)
                ? null
                : beautySdk.getPreviewSize(65290, sDKCameraId);
    }

    /**
     * Set by BeautyStateCallback.onOpened; null until the camera has opened.
     */
    public CameraDevice cameraDevice;

    /**
     * Created in open when the SDK is on; null before that.
     */
    public MiCameraController beautySdk;

    /**
     * Read from the feature flag once per instance, and cleared by open when the SDK cannot serve
     * the camera.
     */
    public boolean sdkEnabled = FeatureFlags.isSdkEnabled();

    /**
     * Serves both the SDK and system open paths, forwarding each state change to the listener with
     * this outer object as the source instead of the raw CameraDevice.
     */
    public final class BeautyStateCallback extends CameraDevice.StateCallback {
        public final CameraOpenListener listener;

        public BeautyStateCallback(CameraOpenListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onDisconnected(CameraDevice cameraDevice) {
            this.listener.onDisconnected(BeautyCameraDevice.this);
        }

        @Override
        public final void onError(CameraDevice cameraDevice, int error) {
            this.listener.onError(BeautyCameraDevice.this, error);
        }

        @Override
        public final void onOpened(CameraDevice cameraDevice) {
            BeautyCameraDevice beautyCameraDevice = BeautyCameraDevice.this;
            // The device is stored before the listener runs, so the listener can create sessions
            // and requests right away.
            beautyCameraDevice.cameraDevice = cameraDevice;
            this.listener.onOpened(beautyCameraDevice);
        }
    }
}
