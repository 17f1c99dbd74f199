// Stand-in for the camera companion's com.xiaomi.camera.companion.util.SurfaceUtils: the surface
// helpers the virtual camera uses on the surfaces an app hands it. Without the companion's native
// library this works through Android's ImageWriter: a surface's format and size are read by
// attaching a writer, and produceFrame queues one image of the given size and format holding the
// bytes. Ids are the surface object's identity; buffer orientation, scaling mode and dimensions have
// no public API and are left as the surface has them; no JPEG footer is written.
package com.xiaomi.camera.companion.util;

import android.media.Image;
import android.media.ImageWriter;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;

public final class SurfaceUtils {
    private SurfaceUtils() {
    }

    public static long getSurfaceId(Surface surface) {
        checkValid(surface);
        return System.identityHashCode(surface);
    }

    public static void connectSurface(Surface surface) {
        checkValid(surface);
    }

    public static void disconnectSurface(Surface surface) {
    }

    public static int detectSurfaceType(Surface surface) {
        checkValid(surface);
        try (ImageWriter writer = ImageWriter.newInstance(surface, 1)) {
            return writer.getFormat();
        }
    }

    public static Size getSurfaceSize(Surface surface) {
        checkValid(surface);
        try (ImageWriter writer = ImageWriter.newInstance(surface, 1)) {
            return new Size(writer.getWidth(), writer.getHeight());
        }
    }

    public static void setSurfaceOrientation(Surface surface, int facingHint, int displayOrientation) {
    }

    public static void setScalingMode(Surface surface, int scalingMode) {
    }

    public static void setSurfaceDimens(Surface surface, int width, int height) {
    }

    public static int nativeGetJpegFooterSize() {
        return 0;
    }

    public static void produceFrame(Surface surface, byte[] data, int width, int height, int format) {
        checkValid(surface);
        try (ImageWriter writer = new ImageWriter.Builder(surface).setWidthAndHeight(width, height)
                .setImageFormat(format).setMaxImages(1).build()) {
            Image image = writer.dequeueInputImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            buffer.put(data, 0, Math.min(data.length, buffer.remaining()));
            writer.queueInputImage(image);
        }
    }

    private static void checkValid(Surface surface) {
        if (surface == null || !surface.isValid()) {
            throw new IllegalArgumentException("surface is abandoned");
        }
    }
}
