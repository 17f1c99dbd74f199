/*
 * Handles the result of reconfiguring a CameraDevice2's capture session. Success hands the session
 * to the device and starts preview with argument 1. Failure removes the device from
 * LocalCameraManager and closes it. Unlike ConfigureStateCallback, it reports to no result
 * handler.
 */
package app.camera2;

import android.hardware.camera2.CameraCaptureSession;

import com.xiaomi.vtcamera.utils.VcsLog;

import camera.CameraDevice2;
import camera.LocalCameraManager;

public final class SessionStateListener extends CameraCaptureSession.StateCallback {

    public SessionStateListener(CameraDevice2 device2) {
        this.device = device2;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        VcsLog.error("MiCameraDevice", "changeConfiguration failed!!!");
        LocalCameraManager.getInstance().removeDevice(this.device.cameraInfo.deviceId, this.device.cameraInfo.remoteCameraId);
        this.device.closeAndNotify();
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        VcsLog.info("MiCameraDevice", "changeConfiguration success!!!");
        this.device.onSessionConfigured(session);
        this.device.startPreview(1);
    }

    public final CameraDevice2 device;
}
