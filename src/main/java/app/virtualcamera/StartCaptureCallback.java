/*
 * Turns the outcome of starting a capture into a controller message: 30 on success, or 31 with the
 * error code and text on failure.
 */
package app.virtualcamera;

import callback.CameraResultCallback;

public final class StartCaptureCallback implements CameraResultCallback {
    public final VirtualAppCameraController controller;

    public StartCaptureCallback(VirtualAppCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(int i, String str) {
        this.controller.sendMessageWithArgs(31, i, -1, str);
    }

    @Override
    public final void onResult(Object obj) {
        this.controller.sendWhat(30);
    }
}
