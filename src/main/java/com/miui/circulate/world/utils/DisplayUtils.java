/*
 * Static display helpers: they choose the status bar styling from the system night setting and a
 * caller flag, invert bitmap colours, decide landscape layout with a special case for large
 * unfolded screens, read the status bar height, and pick a local device name from system
 * properties with string-resource fallbacks. isScreenLand, isFoldMode and isStickerViewLand all go
 * through isUnfoldMode, which reads the real screen size from the application held by
 * CirculateWorldComponent.INSTANCE. Both status bar setters share the static setExtraFlags handle
 * and use it only when it is non-null.
 */
package com.miui.circulate.world.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.circulate.world.CirculateWorldComponent;
import com.miui.circulate.world.R;
import com.xiaomi.melmeza.mylibrary.utils.SystemProperties;

import miui.os.Build;

import java.lang.reflect.Method;

public class DisplayUtils {

    /**
     * Reflective method invoked on a Window with (flags, mask); both status bar setters call it
     * only when non-null and print, then swallow, any exception it throws.
     */
    static protected Method setExtraFlags = null;
    private static final int EXTRA_FLAG_STATUS_BAR_DARK_MODE = 0x00000010;
    /**
     * The mask covers both the dark-mode bit and the transparent bit, so light mode can pass 0x01
     * under mask 0x11 to clear the dark bit and keep transparency.
     */
    private static final int EXTRA_FLAG_STATUS_BAR_TRANSPARENT_MASK = 0x00000011;
    private static final int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = 0x00000001;
    private static int sStatusBar = 0;

    /**
     * What mode means flips with the night setting: in night mode true picks setStateBarDark and
     * false picks setStateBarLight; outside night mode true picks setStateBarLight and false picks
     * setStateBarDark.
     */
    public static void changeStatusBarColor(boolean mode, Window window, Context context){
        if (DisplayUtils.isDarkMode(context)) {
            if (mode) {
                DisplayUtils.setStateBarDark(window);
            } else {
                DisplayUtils.setStateBarLight(window);
            }
        } else {
            if (mode) {
                DisplayUtils.setStateBarLight(window);
            } else {
                DisplayUtils.setStateBarDark(window);
            }
        }
    }

    /**
     * 是否深色模式
     */
    public static boolean isDarkMode(Context context) {
        // Only an explicit MODE_NIGHT_YES counts; a night mode set to automatic or custom returns
        // false whatever the screen currently shows.
        return UiModeManager.MODE_NIGHT_YES == getUIMode(context);
    }
    /**
     * 设置深色模式
     */
    public static void setStateBarDark(Window window) {
        // From API 23, ORs the light-status-bar bit into the current visibility flags so every
        // other visibility bit survives, after asking the window to draw the system bar
        // backgrounds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { // Android 6
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (DisplayUtils.setExtraFlags != null){
            try {
                DisplayUtils.setExtraFlags.invoke(window,
                        DisplayUtils.EXTRA_FLAG_STATUS_BAR_DARK_MODE|DisplayUtils.EXTRA_FLAG_STATUS_BAR_TRANSPARENT,
                        DisplayUtils.EXTRA_FLAG_STATUS_BAR_TRANSPARENT_MASK);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 设置浅色模式
     */
    public static void setStateBarLight(Window window) {
        // Mirrors setStateBarDark but clears the light-status-bar bit with AND NOT, again keeping
        // every other visibility bit.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { // Android 6
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (DisplayUtils.setExtraFlags != null){
            try {
                // Passes only the transparent bit under the two-bit mask, so the dark-mode bit is
                // cleared while transparency stays set.
                DisplayUtils.setExtraFlags.invoke(window,
                        DisplayUtils.EXTRA_FLAG_STATUS_BAR_TRANSPARENT,
                        DisplayUtils.EXTRA_FLAG_STATUS_BAR_TRANSPARENT_MASK);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取系统夜间模式
     */
    public static int getUIMode(Context context) {
        // Returns the stored night-mode setting from the UI mode service, not the appearance
        // currently applied.
        UiModeManager mgr = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return mgr.getNightMode();
    }
    /**
     * 将bitmap中像素点的红绿蓝（16进制）颜色值反转（0-255反转为255-0）
     */
    public static Bitmap reverseBitmapPixel(Bitmap bitmap){
        if (bitmap == null){
            return null;
        }
        // Works on a mutable ARGB_8888 copy so the input bitmap is left unchanged; pixels are
        // visited column by column through getPixel and setPixel.
        Bitmap reverseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = reverseBitmap.getWidth();
        int height = reverseBitmap.getHeight();
        for (int i = 0; i < width; i++){
            for (int j = 0; j < height; j++){
                int pix_i_j = reverseBitmap.getPixel(i, j);
                // The sign bits kept by the arithmetic shift fall off again when alpha is shifted
                // left by 24, so only the original alpha byte survives. Example: opaque white
                // 0xFFFFFFFF gives alpha 0xFFFFFF, red, green and blue 0, and a new pixel of
                // 0xFF000000, which is opaque black.
                int alpha = pix_i_j >> 24 & 0x00FFFFFF;
                int red = 255 - (pix_i_j >> 16 & 0x000000FF);
                int green = 255 - (pix_i_j >> 8 & 0x000000FF);
                int blue = 255 - (pix_i_j & 0x000000FF);
                int new_pix_i_j = (alpha << 24) | (red << 16) | (green << 8) | blue;
                reverseBitmap.setPixel(i, j, new_pix_i_j);
            }
        }
        return reverseBitmap;
    }
    /**
     * 是否横屏
     */
    public static boolean isScreenLand(Context context){
        final Configuration configuration = context.getResources().getConfiguration();
        return isScreenLand(configuration);
    }

    public static boolean isFoldDevice() {
        // Fold support is decided only by Build.DEVICE matching one of the two listed values.
        return "cetus".equals(Build.DEVICE) || "zizhan".equals(Build.DEVICE);
    }

    public static boolean isUnfoldMode() {
        int width = ScreenUtils.getRealWidth(CirculateWorldComponent.INSTANCE.getApplication());
        int height = ScreenUtils.getRealHeight(CirculateWorldComponent.INSTANCE.getApplication());
        // Unfolded means a fold device whose real width and height are both at least 1860 pixels;
        // for example, 1080 by 2400 fails the width test and counts as folded.
        boolean isUnfoldMode = isFoldDevice() && width >= 1860 && height >= 1860;
        return isUnfoldMode;
    }

    public static boolean isFoldMode() {
        return isFoldDevice() && !isUnfoldMode();
    }

    public static boolean isScreenLand(Configuration mConfiguration) {
        if (isUnfoldMode()) {
            // 大折叠，按照竖屏处理
            return false;
        }

        // Any orientation other than landscape, including undefined, returns false.
        return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isStickerViewLand(Context context) {
        // Tablets always count as portrait here; other devices follow isScreenLand, including its
        // unfolded-screen exception.
        if (Build.IS_TABLET) {
            return false;
        }
        return isScreenLand(context);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        final int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is missing, so the height then stays
        // 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取当前设备的名字
     */
    public static String getLocalPhoneName(Context context) {
        // Lookup order is the user-set device name, then the market name, then the model; each
        // empty result falls through to the next.
        String name = SystemProperties.getString("persist.sys.device_name", "");
        if (TextUtils.isEmpty(name)) {

            name = SystemProperties.getString("ro.product.marketname", "");
            if (TextUtils.isEmpty(name)) {
                name = SystemProperties.getString("ro.product.model", "");
            }
            if (TextUtils.isEmpty(name)) {
                // The last resort is a localised string resource, chosen by whether the build is a
                // tablet.
                name = context.getString(Build.IS_TABLET ? R.string.circulate_local_pad_name : R.string.circulate_local_phone_name);
            }
        }

        return name;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
