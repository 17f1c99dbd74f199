package com.miui.circulate.world.utils

import com.miui.circulate.log.Logger

/**
 * Usage events of the HyperMind settings screen. These analytics keep nothing: each event is only
 * written to the debug log.
 */
class TrackerUtils {
    companion object {
        private const val TAG = "TrackerUtils"

        /** The switch named by name was tapped towards isOn. */
        fun trackSwitchChange(isOn: Boolean, name: String) {
            Logger.debug(TAG, "switch change: $name $isOn")
        }

        /** A row of the screen, named by its title, was tapped. */
        fun trackItemClick(content: String) {
            Logger.debug(TAG, "item click: $content")
        }
    }
}
