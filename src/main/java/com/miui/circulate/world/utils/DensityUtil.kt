/*
 * Converts dp values to pixels by multiplying by the display density and adding 0.5.
 */
package com.miui.circulate.world.utils

import android.content.Context

object DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    @JvmStatic
    fun dip2px(ctx: Context, dpValue: Float): Int {
        val scale = ctx.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive values: 10dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun dip2pxF(ctx: Context, dpValue: Float): Float {
        val scale = ctx.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }
}
