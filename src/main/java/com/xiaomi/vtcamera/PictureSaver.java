/*
 * Turns each frame from the picture ImageReader into a JPEG at quality 80 and passes the bytes to
 * the controller's fileChannelReceiver, with null as the first argument. The bitmap is sized from
 * the controller's picture width and height, so the RGBA bytes from the image must cover that
 * size.
 */
package com.xiaomi.vtcamera;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;

import com.xiaomi.vtcamera.utils.ImageUtils;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class PictureSaver implements ImageReader.OnImageAvailableListener {

    public final VirtualCameraController controller;

    public PictureSaver(VirtualCameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        VcsLog.debug(controller.tag, "picture onImageAvailable");
        Image image = imageReader.acquireNextImage();
        if (image == null) {
            VcsLog.error(controller.tag, "onImageAvailable null image");
            return;
        }
        Bitmap bitmap = null;
        try {
            byte[] imageBytes = ImageUtils.imageToByteArray(image);
            // copyPixelsFromBuffer throws if the buffer is smaller than width*height*4 bytes; for
            // example 1920x1080 needs 8,294,400 bytes.
            bitmap = Bitmap.createBitmap(controller.pictureWidth,
                    controller.pictureHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imageBytes));
            ByteArrayOutputStream jpegBuffer = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegBuffer);
            byte[] jpegBytes = jpegBuffer.toByteArray();
            controller.fileChannelReceiver.onChannelReceived(null, jpegBytes);
        } finally {
            image.close();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
