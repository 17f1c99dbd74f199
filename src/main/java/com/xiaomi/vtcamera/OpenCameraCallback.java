/*
 * Receives the outcome of opening a remote camera and hands it back to the controller. On a
 * failure that carries a camera object, it closes that camera on a transfer error, reports the
 * error for any other code, and in both cases posts a message with the code and the camera. On
 * success it checks three things in turn: whether the controller is quitting, whether the camera
 * is already closing or closed, and whether it is still the controller's current distCamera. Only
 * a camera that passes all three is posted onward. The plain onError form, which has no camera,
 * throws.
 */
package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.utils.VcsLog;

import callback.CameraResultCallback;
import camera.DistCameraApi;

public final class OpenCameraCallback implements CameraResultCallback {

    public final VirtualCameraController controller;

    public OpenCameraCallback(VirtualCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // This error form carries no camera object that could be closed or reported, so it fails
        // with an exception instead.
        throw new RuntimeException("open camera error whit no device");
    }

    @Override
    public final void onErrorResult(int errorCode, String errorMessage, Object extra) {
        DistCameraApi distCamera = (DistCameraApi) extra;
        controller.log(MessageBuilder.newBuilder("open remote camera failure, session ")
                .append(distCamera.getCameraInfo().sessionId)
                .toString());
        // A transfer error closes the camera without reporting it; any other code is reported to
        // the remote side and the camera is left open.
        if (errorCode == IRpcCamera.ERROR_RPC_TRANSFER_ERROR.code) {
            controller.closeOneCamera(distCamera, true);
        } else {
            controller.notifyRemoteCameraError(
                    errorCode, errorMessage, distCamera.getCameraInfo());
        }
        controller.sendMessage(57347, errorCode, 1,
                distCamera);
    }

    @Override
    public final void onResult(Object extra) {
        DistCameraApi remoteCamera = (DistCameraApi) extra;
        controller.log(MessageBuilder.newBuilder("open remote camera success ")
                .append(controller.getCurrentState())
                .append(", session ")
                .append(remoteCamera.getCameraInfo().sessionId)
                .append(", isQuiting ")
                .append(controller.quitting)
                .toString());
        // Order matters: quitting is checked first, so a camera opened during shutdown is closed
        // even when it is still the current one.
        if (controller.quitting) {
            controller.closeOneCamera(remoteCamera, true);
        } else if (remoteCamera.isClosingOrClosed()) {
            VcsLog.error(controller.tag, "!!!open camera done when camera closed");
        } else if (remoteCamera != controller.distCamera) {
            VcsLog.error(controller.tag, "!!!open camera done while camera changed");
            if (!remoteCamera.isClosingOrClosed()) {
                controller.closeOneCamera(remoteCamera, true);
            }
        } else {
            controller.sendMessage(57346,
                    remoteCamera);
        }
    }
}
