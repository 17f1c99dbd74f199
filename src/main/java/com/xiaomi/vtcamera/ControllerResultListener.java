/*
 * Forwards camera result callbacks to the VirtualCameraController as bare message codes: a result
 * posts 57352 and an error posts 57353, and the result object, error code and text are dropped.
 */
package com.xiaomi.vtcamera;

import callback.CameraResultCallback;

public final class ControllerResultListener implements CameraResultCallback {
    public final VirtualCameraController controller;

    public ControllerResultListener(VirtualCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Object result) {
        this.controller.sendMessage(57352);
    }

    @Override
    public final void onError(int code, String message) {
        this.controller.sendMessage(57353);
    }
}
