/*
 * Flattens an Image's first plane into a packed byte array and declares a native stack blur.
 */
package com.xiaomi.vtcamera.utils;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * 图像工具类
 */
public abstract class ImageUtils {

    // 加载模糊处理的本地库
    static {
        // The library loads at class initialization, so if it is missing, the first use of
        // anything in ImageUtils fails, not just stackblur.
        System.loadLibrary("stackblur_jni");
    }

    /**
     * 图像转字节数组
     */
    public static byte[] imageToByteArray(final Image image) {
        Image.Plane[] planes = image.getPlanes();
        // 第一个平面的 ByteBuffer
        ByteBuffer yBuffer = planes[0].getBuffer();
        // 通过image获取byte数组
        int width = image.getWidth();
        int height = image.getHeight();
        final int pixelStride = planes[0].getPixelStride();
        final int rowaStride = planes[0].getRowStride();
        int rotwDiff = rowaStride - pixelStride * width;
        // Reads limit bytes from the buffer's current position, so the plane buffer must not have
        // been read before.
        byte[] nv21 = new byte[yBuffer.limit()];
        yBuffer.get(nv21, 0, yBuffer.limit());
        // Padding exists when the row stride exceeds pixelStride*width. For example, with width
        // 640, pixel stride 1 and row stride 704, each row copies 640 bytes and the source skips
        // 64.
        if (rotwDiff != 0) {
            byte[] nv21Temp = new byte[width * height * pixelStride];
            int srcOff = 0;
            int dstOff = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(nv21, srcOff, nv21Temp, dstOff, pixelStride * width);
                srcOff += rowaStride;
                dstOff += pixelStride * width;
            }
            nv21 = nv21Temp;
        }

        return nv21;
    }

    /**
     * 模糊处理（本地实现）
     */
    public static native void stackblur(ByteBuffer buffer, int width, int height, int radius);
}
