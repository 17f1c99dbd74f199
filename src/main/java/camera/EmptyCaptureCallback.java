/*
 * A camera2 capture callback that overrides nothing, so it ignores every event.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;

public final class EmptyCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
