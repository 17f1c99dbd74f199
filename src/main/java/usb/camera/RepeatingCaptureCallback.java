/*
 * Callback for the repeating preview request. It tells the caller once, when the first frame
 * starts, by posting onResult(null) to the main thread. Failures and other sequence events are
 * logged, and progress and completion go only to the base class. The started and failed flags
 * belong to the instance, so the one-time report fires again only on a new object. startPreview
 * creates a fresh one for every repeating request it sets.
 */
package usb.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import callback.CameraResultCallback;

public final class RepeatingCaptureCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * Set on the first failed frame and never cleared by this class. The check below makes later
     * failures leave it as it is.
     */
    public boolean failed = false;
    public final CameraResultCallback callback;
    /**
     * Guards the one-time report in onCaptureStarted. Once true it stays true for the life of this
     * instance.
     */
    public boolean started = false;

    public RepeatingCaptureCallback(CameraResultCallback cameraResultCallback) {
        this.callback = cameraResultCallback;
    }

    @Override
    public final void onCaptureStarted(
            CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        VcsLog.logContinuous("UsbCamera", "repeating capture: onCaptureStarted");
        // A repeating request starts a frame again and again, so without this flag the caller
        // would get onResult on every frame. With it, the caller is answered at most once per
        // instance.
        if (!this.started) {
            this.started = true;
            // Copied to a local so the posted lambda captures it. A null callback means the caller
            // asked for no answer, and only the log line is written.
            CameraResultCallback cameraResultCallback = this.callback;
            if (cameraResultCallback != null) {
                HandlerUtil.postToMainThread(
                        () -> cameraResultCallback.onResult(null));
            }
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
        VcsLog.debug("UsbCamera", "repeating capture: onCaptureFailed");
        if (!this.failed) {
            this.failed = true;
        }
    }

    @Override
    public final void onCaptureSequenceCompleted(
            CameraCaptureSession session, int sequenceId, long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        VcsLog.debug("UsbCamera", "repeating capture: onCaptureSequenceCompleted");
    }

    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
        VcsLog.debug("UsbCamera", "repeating capture: onCaptureSequenceAborted");
    }

    @Override
    public final void onCaptureBufferLost(
            CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
        super.onCaptureBufferLost(session, request, target, frameNumber);
        VcsLog.debug("UsbCamera", "repeating capture: onCaptureBufferLost");
    }
}
