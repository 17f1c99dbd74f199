/*
 * Plain system-camera implementation of CameraSessionController. open asks CameraManager for the
 * camera, and Camera2StateCallback stores the opened CameraDevice. Later calls act on that stored
 * device and do nothing or return defaults while it is null. It has no SDK path and leaves request
 * builders untouched.
 */
package app.camera2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.util.Range;

import callback.CameraOpenListener;

import java.util.List;

public final class Camera2Device implements CameraSessionController {

    @Override
    public final Range getFpsRange(CameraCharacteristics characteristics, String tag) {
        return characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override
    public final void open(Context context, String cameraId, CameraOpenListener listener, Handler handler)
            throws CameraAccessException {
        ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).openCamera(cameraId, new Camera2StateCallback(listener), handler);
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
    }

    @Override
    public void createSession(int flags, List outputs, CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice != null) {
            SessionConfiguration sessionConfig = new SessionConfiguration(
                    flags, outputs, handler::post, callback);
            cameraDevice.createCaptureSession(sessionConfig);
        }
    }

    public CameraDevice cameraDevice;

    /**
     * Forwards device state changes to the listener, with this Camera2Device as the source.
     */
    public final class Camera2StateCallback extends CameraDevice.StateCallback {
        public final CameraOpenListener listener;

        public Camera2StateCallback(CameraOpenListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onDisconnected(CameraDevice cameraDevice) {
            this.listener.onDisconnected(Camera2Device.this);
        }

        @Override
        public final void onError(CameraDevice cameraDevice, int error) {
            this.listener.onError(Camera2Device.this, error);
        }

        @Override
        public final void onOpened(CameraDevice cameraDevice) {
            Camera2Device camera2Device = Camera2Device.this;
            // Stored before notifying, so the listener can call createSession and
            // createRequestBuilder right away.
            camera2Device.cameraDevice = cameraDevice;
            this.listener.onOpened(camera2Device);
        }
    }
}
