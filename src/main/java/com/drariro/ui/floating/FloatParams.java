/*
 * Computes and holds pixel measurements for a floating thumbnail window. These are the background
 * size from resources, the display rotation mapped to an orientation code, the screen size, the
 * system bar heights, and a thumbnail size that keeps the screen's aspect ratio. The constructor
 * fills every field through loadParams, and callers can call loadParams again to refresh the
 * values after a rotation. All fields are public and mutable.
 */
package com.drariro.ui.floating;

import android.content.Context;
import android.view.Surface;

import com.drariro.service.R;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ScreenUtils;

public class FloatParams {

    public int orientation;
    public int screenWidth;
    public int screenHeight;
    public int bgWidth;
    public int bgHeight;
    public int thumbWidth;
    public int thumbHeight;
    public  int statusBarHeight;
    public  int navBarHeight;

    public FloatParams( Context context) {
        loadParams(context);
    }

    public void loadParams( Context context) {
        bgWidth = context.getResources().getDimensionPixelSize(R.dimen.float_phone_bg_width);
        bgHeight = context.getResources().getDimensionPixelSize(R.dimen.float_phone_bg_height);
        // Orientation and screen size must be set before computeThumbSize, which reads both; this
        // order in loadParams provides that.
        computeOrientation(context);
        computeScreenSize(context);
        computeSystemBars(context);
        computeThumbSize();
        DrariRoLog.logInfoWithTag("ML::FloatParam", "orientation= " + orientation + ", screenWidth= " + screenWidth +
                ", screenHeight= " + screenHeight  + ", statusBarHeight= " + statusBarHeight
                + ", navBarHeight= " + navBarHeight
                + ", thumbWidth= " + thumbWidth + ", thumbHeight= " + thumbHeight);
    }

    // orientation: 2 for rotation 90, 3 for rotation 270, 1 otherwise
    public void computeOrientation( Context context) {
        int rotation = ScreenUtils.getRotation2(context);

        if (rotation == Surface.ROTATION_90) {
            orientation = 2;
        } else if (rotation == Surface.ROTATION_270) {
            orientation = 3;
        } else {
            orientation = 1;
        }
    }

    private void computeThumbSize() {
        // Code 1 fixes the height to bgHeight and scales the width; codes 2 and 3 fix the width to
        // bgWidth and scale the height. For example, bgHeight 400 on a 1080x2400 screen gives
        // width 400*1080/2400 = 180. Multiplying before the integer division keeps precision, and
        // the screen dimension used as divisor must be non-zero.
        if(this.orientation != 2 && this.orientation != 3) {
            this.thumbHeight = this.bgHeight;
            this.thumbWidth = this.thumbHeight * this.screenWidth / this.screenHeight;
        } else {
            this.thumbWidth = this.bgWidth;
            // For example, bgWidth 400 on a 2400x1080 screen gives height 400*1080/2400 = 180.
            this.thumbHeight = this.thumbWidth * this.screenHeight / this.screenWidth;
        }

    }


    public void computeScreenSize( Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    public void computeSystemBars( Context context) {
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        navBarHeight = DisplayUtils.getNavigationBarHeight(context);
    }




    /**
     * Reports the same values as the log in loadParams, plus bgWidth and bgHeight.
     */
    public String toString() {
        return "FloatPhoneParams{orientation=" + orientation + ",screenWidth=" + screenWidth
                + ",screenHeight=" + screenHeight + ",bgWidth=" + bgWidth + ",bgHeight=" +
                bgHeight + ",thumbWidth=" + thumbWidth + ",thumbHeight=" + thumbHeight
                 + ",statusBarHeight=" + statusBarHeight + ",navBarHeight=" + navBarHeight + "}";
    }

}
