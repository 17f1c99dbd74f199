/*
 * Size helpers for camera streams: fitting a stream's aspect ratio to the current window, picking
 * the supported size closest to a requested one, finding the first stream of type 1 in a parameter
 * array, and ordering sizes by area. All methods are static, and the class cannot be instantiated.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.Nullable;

import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

import java.util.Comparator;

public class SizeUtil {

    private static final String TAG = "SizeUtil";

    private SizeUtil() {
        // Throwing here also stops instantiation through reflection.
        throw new IllegalStateException("SizeUtil should not be instantiated or extended.");
    }


    public static Size getFitLayoutSize(Context context, Size streamSize) {
        final WindowManager windowManager = context.getSystemService(WindowManager.class);
        final WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
        final Rect rect = windowMetrics.getBounds();
        final int mWidth = rect.width();
        final int mHeight = rect.height();
        VcsLog.debug(TAG, "display current size " + mWidth + "x" + mHeight);
        // Width over height of the stream; for example, 1920x1080 gives about 1.778.
        final float ratio = 1.0f * streamSize.getWidth() / streamSize.getHeight();
        int screenHeight = mHeight;
        int screenWidth = mWidth;
        // In a portrait window the width is kept and the height becomes width times ratio;
        // otherwise the height is kept and the width is scaled. Example: a 1080x2400 window and a
        // 1920x1080 stream give 1080x1920, and a 2400x1080 window gives 1920x1080.
        if (mHeight > mWidth) {
            screenHeight = (int) (screenWidth * ratio);
        } else {
            screenWidth = (int) (screenHeight * ratio);
        }
        VcsLog.debug(TAG, "findBestLayoutSize: " + screenHeight + "x" + screenWidth);
        return new Size(screenWidth, screenHeight);
    }

    @Nullable
    public static Size findClosestSize(Size src, Size[] dstSizeArr,
            float angle) {
        if (src == null) {
            return null;
        }
        float srcRatio = 0.0f;
        // An angle of exactly 0 means src's own ratio is used; any other value is taken as the
        // target width-to-height ratio.
        if (Float.compare(angle, srcRatio) == 0) {
            srcRatio = 1.0f * src.getWidth() / src.getHeight();
        } else {
            srcRatio = angle;
        }
        float ratio = 0.1f;
        float minGap = Float.MAX_VALUE;
        Size newSize = null;
        for (Size size : dstSizeArr) {
            float dstRatio = 1.0f * size.getWidth() / size.getHeight();
            // Only sizes whose ratio is within 0.1 of the target are considered.
            if (Math.abs(srcRatio - dstRatio) > ratio) {
                continue;
            }
            // Closeness is the sum of the width and height differences. Example: src 1920x1080
            // against 1280x720 and 2560x1440 gives 1000 for both, and the strict > below keeps the
            // earlier one, 1280x720; a 1440x1080 candidate would already be filtered out by ratio.
            float gap = Math.abs(src.getWidth() - size.getWidth()) +
                    Math.abs(src.getHeight() - size.getHeight());

            if (minGap > gap) {
                minGap = gap;
                newSize = size;
            }
        }
        // A 0x0 candidate has a NaN ratio, which passes the ratio filter, so a zero-sized winner
        // is rejected here; null is also returned when no size fits.
        if (newSize != null && newSize.getWidth() != 0 && newSize.getHeight() != 0) {
            return new Size(newSize.getWidth(), newSize.getHeight());
        }
        return null;
    }

    /**
     * Returns the size of the first entry whose mStreamType is 1, or null for a null or empty
     * array or when none matches.
     */
    public static Size findFirstStreamSize(StreamParam[] streamParamArr) {
        int i = 0;
        if (streamParamArr == null || streamParamArr.length == 0) {
            return null;
        }
        int length = streamParamArr.length;
        while (i < length) {
            StreamParam streamParam = streamParamArr[i];
            if (1 != streamParam.mStreamType) {
                i++;
            } else {
                return streamParam.getStreamSize();
            }
        }
        return null;
    }

    public static final class SizeAreaComparator implements Comparator<Size> {
        // When true, larger areas are ordered first
        public final boolean mAscending;

        public SizeAreaComparator(boolean ascending) {
            mAscending = ascending;
        }

        @Override
        public int compare(Size lhs, Size rhs) {
            // Areas are multiplied as long so large sizes cannot overflow int, and signum reduces
            // the difference to -1, 0 or 1. With mAscending false, smaller areas come first.
            return mAscending ? Long.signum(
                    ((long) rhs.getWidth()) * rhs.getHeight() - ((long) lhs.getWidth()) * lhs.getHeight())
                    : Long.signum(
                            ((long) lhs.getWidth()) * lhs.getHeight() - ((long) rhs.getWidth()) * rhs.getHeight());
        }
    }
}
