package utils;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Bitmap helpers of the cast device manager.
 */
public final class BitmapUtils {
    private BitmapUtils() {}

    /**
     * A hash of the bitmap's size and pixels, equal for bitmaps that look the same.
     */
    public static int hashBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return 31 * (31 * width + height) + Arrays.hashCode(pixels);
    }
}
