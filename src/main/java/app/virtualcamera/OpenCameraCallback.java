/*
 * Handles the outcome of opening a remote camera. A remote failure, or a camera found already
 * closing, becomes message 12. A usable camera updates the state, notifies listeners and becomes
 * message 11. A camera that opens after the controller was released is closed at once.
 */
package app.virtualcamera;

import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.utils.VcsLog;

import dist.DistCamera;

import callback.CameraResultCallback;
import camera.DistCameraApi;

public final class OpenCameraCallback implements CameraResultCallback {
    public final VirtualAppCameraController controller;

    public OpenCameraCallback(VirtualAppCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(int i, String str) {
    }

    @Override
    public final void onErrorResult(int i, String str, Object obj) {
        // Here the result object is the camera itself, not a status result.
        DistCameraApi distCamera = (DistCameraApi) obj;
        VcsLog.error("VirtualAppCameraController", MessageBuilder.newBuilder("open remote camera failure, session ").append(distCamera.getCameraInfo().sessionId).toString());
        // Message 12 carries the remote error code.
        this.controller.sendMessageWithArgs(12, i, 1, distCamera);
    }

    @Override
    public final void onResult(Object obj) {
        DistCameraApi distCamera = (DistCameraApi) obj;
        VcsLog.info("VirtualAppCameraController", MessageBuilder.newBuilder("open remote camera success , session ").append(distCamera.getCameraInfo().sessionId).append(",mIsQuiting ").append(this.controller.released).toString());
        if (this.controller.released) {
            // The controller is quitting, so the camera that just opened is closed again.
            VirtualAppCameraController virtualcameracontroller = this.controller;
            distCamera.close(new CloseCameraCallback(virtualcameracontroller));
            return;
        }
        // The cast requires the opened camera to be a DistCamera; any other DistCameraApi would
        // throw ClassCastException.
        DistCamera camera = (DistCamera) distCamera;
        // Even a successful open counts as a failure if the camera began closing before this
        // callback ran.
        if (!camera.isClosingOrClosed()) {
            this.controller.cameraState.updateState(110);
            this.controller.notifyRemoteCameraStatus(0, camera.cameraInfo);
            this.controller.sendMessageWithObj(11, distCamera);
            return;
        }
        VcsLog.error("VirtualAppCameraController", "open remote camera failure, incompleteCamera is closed.");
        // -300 is the code for this closed-during-open case, sent as the same message as a remote
        // failure.
        this.controller.sendMessageWithArgs(12, -300, 1, distCamera);
    }
}
