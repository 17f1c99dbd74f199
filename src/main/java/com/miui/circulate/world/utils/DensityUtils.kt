package com.miui.circulate.world.utils

import android.content.Context

/**
 * Utility class for handling density-related calculations.
 * Provides a function to convert density-independent pixels (dp) to pixels (px).
 */
object DensityUtils {

    /**
     * Converts density-independent pixels (dp) to pixels (px) using the device's density.
     *
     * @param ctx The context used to get display metrics.
     * @param dp The density-independent pixel (dp) value to convert.
     * @return The equivalent pixel (px) value as an [Int].
     */
    @JvmStatic
    fun dpToPx(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
}
