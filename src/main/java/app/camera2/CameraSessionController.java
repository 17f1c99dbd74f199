/*
 * Contract for a camera session backend: open and close a device, build and apply capture
 * requests, and create sessions on given targets. Implementations may override the defaults, which
 * add no parameters, report no high-speed support, and return null size lists.
 */
package app.camera2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Range;

import callback.CameraOpenListener;

import java.util.List;

public interface CameraSessionController {
    String getCameraId();
    void open(Context context, String channelName, CameraOpenListener statusCallback, Handler handler) throws CameraAccessException;
    void close();
    CaptureRequest.Builder createRequestBuilder(int captureTemplate) throws CameraAccessException;
    void applyRequest(CaptureRequest.Builder builder);
    void createSession(int sessionType, List targets,
                       CameraCaptureSession.StateCallback listener, Handler handler) throws CameraAccessException;
    Range getFpsRange(CameraCharacteristics chars, String id);
    default void applyParameter(CaptureRequest.Builder builder, int parameterId) {}
    default boolean supportsHighSpeed(String cameraId) { return false; }
    /**
     * CameraSizeUtil treats a null or empty result from either size method as a signal to fall
     * back to the platform's stream configuration.
     */
    default List getPreviewSizes(String streamType){ return null; }
    default List getVideoSizes(String cameraId) { return null;}
}
