// Stand-in for the camera companion's com.xiaomi.camera.companion.util.ImageUtils: YUV helpers the
// image processor uses. convertFromYUV420Image crops, rotates (0/90/180/270, clockwise), mirrors
// and scales (nearest pixel) a YUV_420_888 Image into planar I420 buffers; compressJpegFromYUV420p
// encodes I420 planes to JPEG through Android's YuvImage (as NV21) into the output buffer.
package com.xiaomi.camera.companion.util;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Fills dstWidth x dstHeight luma and half-size chroma planes (absolute puts, positions kept).
     */
    public static void convertFromYUV420Image(Image image, ByteBuffer dstY, int dstYStride,
            ByteBuffer dstU, int dstUStride, ByteBuffer dstV, int dstVStride, Rect crop, int rotation,
            boolean mirror, int dstWidth, int dstHeight) {
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], crop, 1, rotation, mirror, dstY, dstYStride, dstWidth, dstHeight);
        copyPlane(planes[1], crop, 2, rotation, mirror, dstU, dstUStride, dstWidth / 2, dstHeight / 2);
        copyPlane(planes[2], crop, 2, rotation, mirror, dstV, dstVStride, dstWidth / 2, dstHeight / 2);
    }

    private static void copyPlane(Image.Plane plane, Rect crop, int subsample, int rotation, boolean mirror,
            ByteBuffer dst, int dstStride, int dstWidth, int dstHeight) {
        ByteBuffer src = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int cropWidth = crop.width() / subsample;
        int cropHeight = crop.height() / subsample;
        boolean quarterTurn = rotation % 180 != 0;
        int turnedWidth = quarterTurn ? cropHeight : cropWidth;
        int turnedHeight = quarterTurn ? cropWidth : cropHeight;
        for (int y = 0; y < dstHeight; y++) {
            int v = y * turnedHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int u = x * turnedWidth / dstWidth;
                if (mirror) {
                    u = turnedWidth - 1 - u;
                }
                int sx;
                int sy;
                switch (rotation) {
                    case 90: sx = v; sy = cropHeight - 1 - u; break;
                    case 180: sx = cropWidth - 1 - u; sy = cropHeight - 1 - v; break;
                    case 270: sx = cropWidth - 1 - v; sy = u; break;
                    default: sx = u; sy = v; break;
                }
                int index = (crop.top / subsample + sy) * rowStride + (crop.left / subsample + sx) * pixelStride;
                dst.put(y * dstStride + x, src.get(index));
            }
        }
    }

    /**
     * Returns the JPEG size; when it exceeds the output's capacity nothing is written (the caller
     * retries with a larger buffer). -1 when encoding fails. The last argument is not used.
     */
    public static int compressJpegFromYUV420p(int width, int height,
            ByteBuffer y, int yPixelStride, int yRowStride,
            ByteBuffer u, int uPixelStride, int uRowStride,
            ByteBuffer v, int vPixelStride, int vRowStride,
            ByteBuffer out, int quality, int cropLeft, int cropTop, int cropWidth, int cropHeight, int flags) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[row * width + col] = y.get(row * yRowStride + col * yPixelStride);
            }
        }
        int offset = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                nv21[offset++] = v.get(row * vRowStride + col * vPixelStride);
                nv21[offset++] = u.get(row * uRowStride + col * uPixelStride);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Rect rect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        if (!new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(rect, quality, jpeg)) {
            return -1;
        }
        if (jpeg.size() <= out.capacity()) {
            out.clear();
            out.put(jpeg.toByteArray());
        }
        return jpeg.size();
    }
}
