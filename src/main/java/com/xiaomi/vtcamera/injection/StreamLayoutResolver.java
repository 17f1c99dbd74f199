/*
 * Builds compose-layout arrays that place the native and remote streams in a shared 1000x1000
 * coordinate space, as two six-int records that each begin with a stream id. The resolver keeps
 * the camera facing and sensor orientation given at construction. The picture-by-picture and
 * picture-in-picture methods combine these with a display rotation to get the lens direction
 * relative to the screen, and that angle picks the side or corner the native stream takes. A third
 * method only repacks a caller-supplied 13-int array after checking its stream ids.
 */
package com.xiaomi.vtcamera.injection;

import android.graphics.Rect;
import android.util.Size;

import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.utils.AspectRatio;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StreamLayoutResolver {
    private static final String TAG = "StreamLayoutResolver";

    public static final int LAYOUT_TYPE_PIP_TTD_NATIVE_REMOTE = 1;
    public static final int LAYOUT_TYPE_PIP_TTD_REMOTE_NATIVE = 2;
    public static final int LAYOUT_TYPE_PBP_LTR_NATIVE_REMOTE = 3;
    public static final int LAYOUT_TYPE_PBP_LTR_REMOTE_NATIVE = 4;
    public static final int LAYOUT_TYPE_FULL_FILL_WITH_REMOTE = 0;
    public static final int LAYOUT_TYPE_FULL_FILL_WITH_NATIVE = -1;
    private final int mCameraFacing;
    private final int mSensorOrientation;

    public StreamLayoutResolver(int facing, int sensorOrientation) {
        mCameraFacing = facing;
        mSensorOrientation = sensorOrientation;
    }

    /**
     * Returns a side-by-side layout of two halves, 500 units wide each, or null for a non-positive
     * size; the size only gates the result and does not scale it. Each record reads stream id, 0,
     * left, top, width, height.
     */
    public int[] getDefaultPbpLayoutBounds(int width, int height, int displayRotation) {
        VcsLog.debugFormat(TAG, "getDefaultPbpLayoutBounds: size = %dx%d, displayRotation = %d", width,
                height, displayRotation);
        if (width <= 0 || height <= 0) {
            return null;
        }

        // Here, we calculate the relative lens facing relative to the direction of
        // device screen
        int facing2Screen;
        // Facing 0 and other facings combine the angles with opposite signs; facing 0, sensor 270,
        // rotation 90 gives (360 - 0) % 360 = 0, while facing 1, sensor 90, rotation 270 gives (90
        // - 270 + 360) % 360 = 180. The outer % 360 turns 360 into 0.
        if (mCameraFacing == 0) {
            facing2Screen = (360 - (mSensorOrientation + displayRotation) % 360) % 360;
        } else {
            facing2Screen = (mSensorOrientation - displayRotation + 360) % 360;
        }
        ConcatLogHelper.log("getDefaultPbpLayoutBounds: orientation = ", facing2Screen, TAG);
        // The native stream goes on the right (x = 500) for facing 0 at 0 or 90 degrees, and for
        // other facings at 180 or 270; every other case, including angles that are not multiples
        // of 90, puts it on the left.
        if (mCameraFacing == 0) {
            if (facing2Screen == 0 || facing2Screen == 90) {
                return new int[] {
                        /* RTL */
                        0, 0, 500, 0, 500, 1000, //
                        1, 0, 0, 0, 500, 1000
                };
            }
        } else if (facing2Screen == 180 || facing2Screen == 270) {
            return new int[] {
                    /* RTL */
                    0, 0, 500, 0, 500, 1000, //
                    1, 0, 0, 0, 500, 1000
            };
        }
        return new int[] {
                /* LTR */
                0, 0, 0, 0, 500, 1000, //
                1, 0, 500, 0, 500, 1000
        };
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutType {
    }

    /**
     * Returns a picture-in-picture layout: the native stream as a small window in one corner of a
     * centered 16:9 crop, over the remote stream filling 0..1000 on both axes; null for a
     * non-positive size.
     */
    public int[] getDefaultPipLayoutBounds(int sessionWidth, int sessionHeight, int displayRotation) {
        VcsLog.debugFormat(TAG, "getDefaultPipLayoutBounds: size = %dx%d, displayRotation = %d", sessionWidth,
                sessionHeight, displayRotation);
        if (sessionWidth <= 0 || sessionHeight <= 0)
            return null;

        // centered crop region with a 16:9 aspect ratio
        Rect cropRegion = AspectRatio.of(16, 9).getCenteredCropRect(
                new Size(sessionWidth, sessionHeight));
        // These hold, in order, the crop's left offset, top offset, width and height.
        int cropRegionWidth = cropRegion.left;
        int cropRegionHeight = cropRegion.top;
        int cropRegionRight = cropRegion.width();
        int cropRegionBottom = cropRegion.height();
        VcsLog.debugFormat(TAG, "getDefaultPipLayoutBounds: crop-region = (%d, %d, %d, %d)",
                cropRegionWidth, cropRegionHeight, cropRegionRight, cropRegionBottom);

        // Here, we calculate the relative lens facing relative to the direction of
        // device screen
        int facing2Screen;
        if (mCameraFacing == 0) {
            facing2Screen = (360 - (mSensorOrientation + displayRotation) % 360) % 360;
        } else {
            facing2Screen = (mSensorOrientation - displayRotation + 360) % 360;
        }

        VcsLog.debug(TAG, "getDefaultPipLayoutBounds: orientation = " + facing2Screen);

        int wStreamSub;
        int hStreamSub;
        int wStrideSub;
        int hStrideSub;
        // At 90 or 270 degrees the window is a fifth of the crop on each side; otherwise it is a
        // quarter.
        if ((facing2Screen % 180) == 90) {
            wStreamSub = cropRegionRight / 5;
            hStreamSub = cropRegionBottom / 5;
        } else {
            wStreamSub = cropRegionRight / 4;
            hStreamSub = cropRegionBottom / 4;
        }

        // The angle picks the corner inside the crop: 0 top-left, 90 bottom-left, 180
        // bottom-right, 270 top-right; any other angle falls back to top-left.
        switch (facing2Screen) {
            case 0:
                wStrideSub = cropRegionWidth;
                hStrideSub = cropRegionHeight;
                break;
            case 90:
                wStrideSub = cropRegionWidth;
                hStrideSub = sessionHeight - hStreamSub - cropRegionHeight;
                break;
            case 180:
                wStrideSub = sessionWidth - wStreamSub - cropRegionWidth;
                hStrideSub = sessionHeight - hStreamSub - cropRegionHeight;
                break;
            case 270:
                wStrideSub = sessionWidth - wStreamSub - cropRegionWidth;
                hStrideSub = cropRegionHeight;
                break;
            default:
                wStrideSub = cropRegionWidth;
                hStrideSub = cropRegionHeight;
                break;
        }
        int wStrideNom = 1000;
        int hStrideNom = 1000;
        // Pixels scale to thousandths of the session size and truncate; with a crop of (0, 0,
        // 1920, 1080) on a 1920x1080 session at 90 degrees, the 384x216 window at (0, 864) becomes
        // 0, 800, 200, 200.
        int wStreamSubNom = (int) ((wStreamSub / (float) sessionWidth) * wStrideNom);
        int hStreamSubNom = (int) ((hStreamSub / (float) sessionHeight) * hStrideNom);
        int wStrideSubNom = (int) ((wStrideSub / (float) sessionWidth) * wStrideNom);
        int hStrideSubNom = (int) ((hStrideSub / (float) sessionHeight) * hStrideNom);
        VcsLog.debugFormat(TAG,"getDefaultPipLayoutBounds: layout-bounds = (%d, %d, %d, %d)",wStrideSubNom, hStrideSubNom, wStreamSubNom, hStreamSubNom);
        return new int[]{
                /* sub stream */
                0, 1, wStrideSubNom, hStrideSubNom, wStreamSubNom, hStreamSubNom,
                /* full-fill stream */
                1, 0, 0, 0, wStrideNom, hStrideNom
        };
    }

    /**
     * Accepts only a 13-int array whose entries 1 and 7 are one native and one remote id, in
     * either order; entry 0 is dropped and the rest are copied into the 12-int two-record form,
     * and anything else returns null.
     */
    public int[] getUserDefinedLayoutBounds(int[] layout) {
        if (layout == null || layout.length != 13) {
            return null;
        }
        int sourceId = layout[1];
        int streamId2 = layout[7];
        if (!((sourceId == Constants.STREAM_ID_NATIVE && streamId2 == Constants.STREAM_ID_REMOTE)
                || (sourceId == Constants.STREAM_ID_REMOTE && streamId2 == Constants.STREAM_ID_NATIVE))) {
            VcsLog.debugFormat(TAG, "getUserDefinedLayoutBounds: illegal stream id: %d - %d", sourceId, streamId2);
            return null;
        }

        return new int[] {
                /* user defined layout */
                sourceId, //
                layout[2], layout[3], layout[4], layout[5], layout[6], //
                streamId2,
                layout[8], layout[9], layout[10], layout[11], layout[12]
        };
    }

}
