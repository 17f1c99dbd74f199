/*
 * Gives each headset one of four inner-background drawables, handing them out in rotation as new
 * ids appear. The choice is remembered per lowercased id, so a headset keeps its background. A
 * null headset or empty id gets the first drawable.
 */
package com.miui.circulate.world.headset.ui

import android.text.TextUtils
import com.miui.circulate.api.protocol.bluetooth.BluetoothDeviceInfo
import com.miui.circulate.world.R

class CircleBackgroundColorStrategy : HeadsetBackgroundColorStrategy {

    private val colors = arrayListOf(
        R.drawable.ic_circulate_headset_inner_background_1,
        R.drawable.ic_circulate_headset_inner_background_2,
        R.drawable.ic_circulate_headset_inner_background_3,
        R.drawable.ic_circulate_headset_inner_background_4,
    )
    private val defaultColor = colors[0]

    private val bgCache = mutableMapOf<String, Int>()

    private var foundIdx = 0

    override fun getBackgroundColor(headset: BluetoothDeviceInfo?): Int {
        if (headset == null) {
            return defaultColor
        }

        if (TextUtils.isEmpty(headset.deviceId)) {
            return defaultColor
        }

        // Lowercasing makes ids that differ only in letter case share one cache entry.
        val id = headset.deviceId.lowercase()
        if (!bgCache.keys.contains(id)) {
            // Unknown headsets get the backgrounds in turn
            val idx = foundIdx % colors.size
            // With four drawables, the fifth new id gets index 4 % 4 = 0 again.
            foundIdx ++

            val color = colors[idx]
            bgCache[id] = color
            return color
        }

        return bgCache[id] ?: defaultColor
    }
}
