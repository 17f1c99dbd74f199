/*
 * Gathers the sizes needed to draw a floating phone frame: the background image size from
 * resources, the current rotation, the screen size, the status and navigation bar heights, and a
 * thumbnail size that fits inside the background while keeping the screen's aspect ratio. update
 * refreshes all of them in a fixed order, because the thumbnail is derived from values read just
 * before it. The public fields are read and written directly. The separate updaters refresh one
 * group each, but the thumbnail is recomputed only inside update.
 */
package com.drariro.ui.floating;

import android.content.Context;
import android.view.Surface;

import com.drariro.service.R;
import com.drariro.util.DisplayUtils;
import com.drariro.util.ScreenshotUtil;

public class FloatParam {
    // 竖屏
    public static final int PORTRAIT = 1;
    // 左边横屏
    public static final int LEFT_LANDSCAPE = 2;
    // 右边横屏
    public static final int RIGHT_LANDSCAPE = 3;

    // 比例保持和手机大小一致
    // 手机背景图片宽度
    public int bgWidth;
    // 手机背景图片高度
    public int bgHeight;

    // 实际投屏缩略图宽度
    public int thumbWidth;
    // 实际投屏缩略图高度
    public int thumbHeight;

    // 手机背景图片方向
    public int orientation;

    // 手机屏幕宽
    public int screenWidth;
    // 手机屏幕高
    public int screenHeight;

    // 手机状态栏高度
    public int statusBarHeight;

    // 手机导航栏高度
    public int navBarHeight;

    public FloatParam(Context context) {
        update(context);
    }

    /**
     * The order matters: updateThumbSize reads bgWidth, bgHeight, orientation and the screen size,
     * so it must run after all of them are set.
     */
    public void update(Context context) {
        bgWidth = context.getResources().getDimensionPixelSize(R.dimen.float_phone_bg_width);
        bgHeight = context.getResources().getDimensionPixelSize(R.dimen.float_phone_bg_height);

        updateOrientation(context);
        updateScreenSize(context);
        updateStatusAndNavBarHeight(context);
        updateThumbSize();
    }

    public void updateOrientation(Context context) {
        // Rotation 90 maps to left landscape and 270 to right landscape. Rotation 0, 180 or any
        // other value falls back to portrait.
        int state = ScreenshotUtil.getScreenRotation(context);
        if (state == Surface.ROTATION_90) {
            orientation = LEFT_LANDSCAPE;
        } else if (state == Surface.ROTATION_270) {
            orientation = RIGHT_LANDSCAPE;
        } else {
            orientation = PORTRAIT;
        }
    }

    public void updateScreenSize(Context context) {
        screenWidth = ScreenshotUtil.getScreenWidth(context);
        screenHeight = ScreenshotUtil.getScreenHeight(context);
    }

    /**
     * In landscape the width is pinned to the background and the height follows the screen ratio.
     * In portrait the height is pinned and the width follows. Multiplying before dividing limits
     * truncation from integer division. A zero screen width or height throws ArithmeticException.
     */
    private void updateThumbSize() {
        if (orientation == LEFT_LANDSCAPE || orientation == RIGHT_LANDSCAPE) {
            thumbWidth = bgWidth;
            // Example: bgWidth 400 with a 2400x1080 screen gives 400*1080/2400 = 180.
            thumbHeight = thumbWidth * screenHeight / screenWidth;
        } else {
            thumbHeight = bgHeight;
            // Example: bgHeight 400 with a 1080x2400 screen gives 400*1080/2400 = 180.
            thumbWidth = thumbHeight * screenWidth / screenHeight;
        }
    }

    public void updateStatusAndNavBarHeight(Context context) {
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        navBarHeight = DisplayUtils.getNavigationBarHeight(context);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("FloatPhoneParams")
                .append("{")
                .append("orientation=")
                .append(orientation)
                .append(",")
                .append("screenWidth=")
                .append(screenWidth)
                .append(",")
                .append("screenHeight=")
                .append(screenHeight)
                .append(",")
                .append("bgWidth=")
                .append(bgWidth)
                .append(",")
                .append("bgHeight=")
                .append(bgHeight)
                .append(",")
                .append("thumbWidth=")
                .append(thumbWidth)
                .append(",")
                .append("thumbHeight=")
                .append(thumbHeight)
                .append(",")
                .append("statusBarHeight=")
                .append(statusBarHeight)
                .append(",")
                .append("navBarHeight=")
                .append(navBarHeight)
                .append("}")
                .toString();
    }
}
