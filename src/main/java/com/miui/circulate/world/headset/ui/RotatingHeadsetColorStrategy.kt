/*
 * Gives each distinct device key one of four background drawables in turn and remembers the
 * choice, so a repeated key gets the same drawable. Keys are compared case-insensitively.
 */
package com.miui.circulate.world.headset.ui

import android.text.TextUtils
import com.miui.circulate.world.R

class RotatingHeadsetColorStrategy : NameIdResolver{
    private val colors = listOf(
        R.drawable.ic_circulate_headset_inner_background_1,  // Default
        R.drawable.ic_circulate_headset_inner_background_2,
        R.drawable.ic_circulate_headset_inner_background_3,
        R.drawable.ic_circulate_headset_inner_background_4
    )
    private val defaultColor = colors[0]
    private val colorByDevice = HashMap<String, Int>()
    private var nextIndex = 0

    /**
     * Null and empty input return the first drawable and do not advance the counter.
     */
    override fun resolveId(arg: String?): Int {
        // service info 如果为 null，返回初始头像
        arg?.let {
            if (TextUtils.isEmpty(it)) {
                return defaultColor
            }

            val key = it.lowercase()

            if (!colorByDevice.containsKey(key)) {
                // 使用环形队列，当超过 4 个时循环使用
                val colorIndex = nextIndex % colors.size
                nextIndex++

                val color = colors[colorIndex]
                colorByDevice[key] = color

                return color
            }
            return colorByDevice[key] ?: defaultColor
        }
        return defaultColor
    }
}
