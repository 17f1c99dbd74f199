/*
 * Turns the outcome of a stop-capture request into controller messages. Success posts one message.
 * On failure it posts a recovery message carrying the session's device id when the controller
 * serves a USB camera and UsbCameraManager.recoveryDelayMs is positive; otherwise it posts a plain
 * error message.
 */
package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.usbcamera.UsbCameraManager;

import callback.CameraResultCallback;
import camera.DistCameraApi;

public final class StopCaptureCallback implements CameraResultCallback {

    public final VirtualCameraController controller;
    public final DistCameraApi session;

    public StopCaptureCallback(VirtualCameraController controller, DistCameraApi session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        if (controller.isUsbCamera && UsbCameraManager.recoveryDelayMs > 0L) {
            controller.sendMessage(57361, session.getDeviceId());
        } else {
            controller.sendMessage(57355);
        }
    }

    @Override
    public final void onResult(Object extra) {
        controller.sendMessage(57354);
    }
}
