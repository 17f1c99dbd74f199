/*
 * Static helpers that read the default display's real size and rotation through WindowManager, and
 * take a screenshot through DrariRoReflect.
 */
package com.drariro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.WindowManager;

import app.cydaza.DrariRoReflect;

public abstract class ScreenUtils {

    /**
     * Shared by both size getters, each of which refills it on every call.
     */
    private static Point screenSize;

    public static int getScreenHeight(Context context) {
        if (screenSize == null)
            screenSize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Real size covers the whole display including system bars and follows the current
        // rotation, so width and height swap when the screen turns.
        wm.getDefaultDisplay().getRealSize(screenSize);
        return screenSize.y;
    }

    public static int getRotation2(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public static Bitmap createBitmap(int rotation, int width, int height) {
        return DrariRoReflect.getScreenShot(rotation, width, height);
    }

    public static int getScreenWidth(Context context) {
        if (screenSize == null)
            screenSize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(screenSize);
        return screenSize.x;
    }
}
