/*
 * Reports the outcome of creating a capture session for a CameraDevice2. It updates the device
 * first and then tells the ConfigureResultHandler, which may block until its readiness condition
 * opens.
 */
package app.camera2;

import android.hardware.camera2.CameraCaptureSession;

import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.utils.VcsLog;

import camera.CameraDevice2;
import camera.LocalCameraManager;

public final class ConfigureStateCallback extends CameraCaptureSession.StateCallback {

    public ConfigureStateCallback(CameraDevice2 device2, ConfigureResultHandler configureResultHandler, ConfigureResult configureResult) {
        this.device = device2;
        this.resultHandler = configureResultHandler;
        this.result = configureResult;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        VcsLog.debug("MiCameraDevice", "onConfigure failed");
        LocalCameraManager.getInstance().removeDevice(this.device.cameraInfo.deviceId, this.device.cameraInfo.remoteCameraId);
        this.device.closeAndNotify();
        this.resultHandler.onConfigureResult(false, this.result);
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        VcsLog.debug("MiCameraDevice", "onConfigured " + session);
        this.device.onSessionConfigured(session);
        this.device.startPreview(1);
        this.resultHandler.onConfigureResult(true, this.result);
    }

    public final CameraDevice2 device;
    public final ConfigureResult result;
    public final ConfigureResultHandler resultHandler;
}
