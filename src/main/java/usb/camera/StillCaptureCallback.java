/*
 * Callback for a single still capture. When the camera reports the capture as started, it posts
 * onResult(null) to the caller on the main thread. Every other event goes only to the base class.
 * It keeps no flags, so each started frame of its request reports. takePicture creates a new
 * instance for each capture. The result carries no image data; the picture bytes come later from
 * the ImageReader listener set up in UsbCamera.
 */
package usb.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import com.xiaomi.vtcamera.utils.HandlerUtil;

import callback.CameraResultCallback;

public final class StillCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraResultCallback callback;

    public StillCaptureCallback(CameraResultCallback cameraResultCallback) {
        this.callback = cameraResultCallback;
    }

    @Override
    public final void onCaptureStarted(
            CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        // A null callback skips the report. The caller is never called on the camera executor
        // thread; the call is always posted to the main thread.
        CameraResultCallback cameraResultCallback = this.callback;
        if (cameraResultCallback != null) {
            HandlerUtil.postToMainThread(
                    () -> cameraResultCallback.onResult(null));
        }
    }

    @Override
    public final void onCaptureProgressed(
            CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
    }

    @Override
    public final void onCaptureCompleted(
            CameraCaptureSession session,
            CaptureRequest request,
            TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
    }

    @Override
    public final void onCaptureFailed(
            CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
    }

    @Override
    public final void onCaptureSequenceCompleted(
            CameraCaptureSession session, int sequenceId, long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
    }

    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
    }

    @Override
    public final void onCaptureBufferLost(
            CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
        super.onCaptureBufferLost(session, request, target, frameNumber);
    }
}
