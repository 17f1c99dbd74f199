/*
 * Relays a successful take-picture call to the controller as message 41, which the debug log ties
 * to the shutter callback.
 */
package app.virtualcamera;

import com.xiaomi.vtcamera.utils.VcsLog;

import callback.CameraResultCallback;

public final class TakePictureCallback implements CameraResultCallback {
    public final VirtualAppCameraController controller;

    public TakePictureCallback(VirtualAppCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(int i, String str) {
        // Failures are only logged, and the controller receives no message.
        VcsLog.error("VirtualAppCameraController", "takePicture: onError " + i + " " + str);
    }

    @Override
    public final void onResult(Object obj) {
        VcsLog.debug("VirtualAppCameraController", "notify shutter callback");
        this.controller.sendWhat(41);
    }
}
