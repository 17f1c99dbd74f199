/*
 * Wraps another capture callback and passes each event through via the superclass. On each capture
 * start it also stores the frame number on the target device's minFrameNumber field.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import app.camera2.ForwardingCaptureCallback;

import com.xiaomi.vtcamera.utils.VcsLog;

/**
 * Forwards capture callbacks and records the frame number of the precapture
 * trigger request on the target device.
 */
public final class PrecaptureCallback extends ForwardingCaptureCallback {

    private static final String TAG = "MiCameraDevice";

    /**
     * The device whose minFrameNumber this callback overwrites.
     */
    public final CameraDevice2 target;

    public PrecaptureCallback(CameraDevice2 target, CameraCaptureSession.CaptureCallback cb) {
        super(cb);
        this.target = target;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
                                 long timestamp, long frameNumber) {
        // The wrapped callback is notified before the field changes.
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        // Overwritten on every capture start seen here, so the field holds the frame number of the
        // most recent start.
        target.minFrameNumber = frameNumber;
        VcsLog.debug(TAG, "precapture: trigger frame number set to " + frameNumber);
    }
}
