/*
 * Handles take-picture replies. Success posts a shutter message. An error whose code matches
 * ERROR_PICTURE_NOT_SUPPORTED sets up a local fallback on the FileHandler thread: an RGBA
 * ImageReader at the controller's picture size whose frames go to PictureSaver. The surface of
 * that reader is then handed to the render engine as its picture target.
 */
package com.xiaomi.vtcamera;

import android.graphics.PixelFormat;
import android.media.ImageReader;

import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.utils.VcsLog;

import callback.CameraResultCallback;

public final class PictureCallback implements CameraResultCallback {

    public final VirtualCameraController controller;

    public PictureCallback(VirtualCameraController controller) {
        this.controller = controller;
    }

    /**
     * Both sizes must exceed 1 (1920x1080 passes, 1x1080 does nothing). The reader is created once
     * and kept on the controller, but its surface is handed to the render engine again on every
     * call.
     */
    private void setupPictureReader() {
        if (controller.pictureWidth > 1 && controller.pictureHeight > 1) {
            if (controller.imageReader == null) {
                controller.imageReader = ImageReader.newInstance(controller.pictureWidth,
                        controller.pictureHeight, PixelFormat.RGBA_8888, 1);
                controller.imageReader.setOnImageAvailableListener(
                        new PictureSaver(controller), FileHandler.HANDLER);
            }
            controller.renderEngine.setPictureSurface(controller.imageReader.getSurface(),
                    controller.pictureWidth, controller.pictureHeight);
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        VcsLog.error(controller.tag, "takepicture error " + errorCode);
        if (errorCode == IRpcCamera.ERROR_PICTURE_NOT_SUPPORTED.code) {
            // Posted so the reader is created, and its listener attached, on the same handler
            // thread that later delivers images.
            FileHandler.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    setupPictureReader();
                }
            });
        }
    }

    @Override
    public final void onResult(Object extra) {
        VcsLog.debug(controller.tag, "notify shutter callback");
        controller.sendMessage(57357);
    }
}
