/*
 * Handles the outcome of closing a remote camera for VirtualAppCameraController. Both result paths
 * cast the object to CameraStatusResult and log its session id. The controller's camera state and
 * listeners change only when the status, the connection state and the session all match; otherwise
 * the outcome is just logged.
 */
package app.virtualcamera;

import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.utils.VcsLog;

import callback.CameraResultCallback;
import camera.DistCameraApi;

public final class CloseCameraCallback implements CameraResultCallback {
    public final VirtualAppCameraController controller;

    public CloseCameraCallback(VirtualAppCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(int i, String str) {
        // A plain error carries no camera, so it is only logged.
        VcsLog.error("VirtualAppCameraController", "close one camera failure, msg " + str);
    }

    @Override
    public final void onErrorResult(int i, String str, Object obj) {
        DistCameraApi.CameraStatusResult result = (DistCameraApi.CameraStatusResult) obj;
        VcsLog.warn("VirtualAppCameraController", MessageBuilder.newBuilder("close one camera failure, session ").append(result.camera.getCameraInfo().sessionId).toString());
        // All three checks must pass. For example, status 0 with connectionState 1 changes
        // nothing.
        if (result.status == 0 && this.controller.connectionState.get() != 1 && this.controller.isSameSession(result.camera.getCameraInfo())) {
            this.controller.cameraState.updateState(0);
            this.controller.notifyRemoteCameraError(i, str, result.camera.getCameraInfo());
        }
    }

    @Override
    public final void onResult(Object obj) {
        DistCameraApi.CameraStatusResult result = (DistCameraApi.CameraStatusResult) obj;
        VcsLog.debug("VirtualAppCameraController", MessageBuilder.newBuilder("close one camera success, session ").append(result.camera.getCameraInfo().sessionId).toString());
        // Status 1, a connection state other than 2 and the current session are all required
        // before state 150 is set.
        if (result.status == 1 && this.controller.connectionState.get() != 2 && this.controller.isSameSession(result.camera.getCameraInfo())) {
            this.controller.cameraState.updateState(150);
            this.controller.notifyRemoteCameraStatus(1, result.camera.getCameraInfo());
        }
    }
}
