package com.xiaomi.melmeza.mylibrary.utils;

import android.content.Context;

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
public class DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dip2px(Context context, float dpValue) {
        // scaledDensity includes the user's font scale, so the dp conversions here also change
        // with the font size setting.
        float scale = getScale(context);
        // findScale rounds the density up to a step first, e.g. 2.75 becomes 3.0, so 10 dp gives
        // 30.5.
        return dpValue * scale + 0.5f;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = getScale(context);
        // Adding 0.5 before the int cast rounds non-negative values to nearest, e.g. 44 px at 3.0
        // gives 14.67 + 0.5, then 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        float scale = getScale(context);
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        float scale = getScale(context);
        return (int) (spValue * scale + 0.5f);
    }

    private static float getScale(Context context) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return findScale(scale);
    }

    // 将密度比例因子向上取到 1.0、1.5、2.0、3.0 档位，大于 3.0 时保持原值
    private static float findScale(float scale) {
        if (scale <= 1.0f) {
            scale = 1.0f;
        } else if (scale <= 1.5f) {
            scale = 1.5f;
        } else if (scale <= 2.0f) {
            scale = 2.0f;
        } else if (scale <= 3.0f) {
            scale = 3.0f;
        }
        return scale;
    }
}
