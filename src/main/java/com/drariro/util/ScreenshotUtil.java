/*
 * Reads the default display's real size and rotation through the window service, and passes
 * screenshot capture at a given size and rotation to DrariRoReflect. Width and height share one
 * lazily created Point that each call refills, so each call returns a fresh reading rather than a
 * cached one.
 */
package com.drariro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.drariro.compat.DrariRoReflect;

public class ScreenshotUtil {
    private static final String TAG = "ScreenshotUtil";
    /**
     * Scratch point shared by both size getters; its values are read only right after getRealSize
     * refills them.
     */
    private static Point sPoint;

    private ScreenshotUtil(){}

    public static int getScreenWidth(Context context){
        if(sPoint == null){
            sPoint = new Point();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRealSize reports the full display in pixels, including areas used by system
        // decorations.
        display.getRealSize(sPoint);
        return sPoint.x;
    }

    public static int getScreenHeight(Context context){
        if(sPoint == null){
            sPoint = new Point();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getRealSize(sPoint);
        return sPoint.y;
    }

    public static int getScreenRotation(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getRotation();
    }

    public static Bitmap getScreenShot(int width, int height, int rotation){
        return DrariRoReflect.getScreenShot(width, height, rotation);
    }
}
