/*
 * Orders device rows so that nearby-or-health rows come before all other rows. Within that group,
 * rows are ordered by a fixed device-type rank and then by ascending update time. The rank table
 * is filled once in the constructor. Rows outside the group compare equal to each other, so a
 * stable sort keeps them in their existing order.
 */
package com.miui.circulate.device.service.base

import norrovel.MetaDeviceRow

class DeviceComparator : Comparator<MetaDeviceRow> {
    private val rankMap: HashMap<String, Int>
    private var nextRank: Int

    init {
        rankMap = HashMap()
        nextRank = 1
        listOf(
            "Camera",
            "CameraGlasses",
            "AudioGlasses",

            "headset",
            "glasses",
            "bluetooth",
            "bluetooth_car",
            "third_headset",
            "third_hearing_aid",
            "third_watch",
            "third_car_kit",
            "third_speaker",
            "third_other",

            "AndroidPhone",
            "AndroidPad",
            "Windows",
            "TV",
            "Car",

            "audio_group",
            "audio_stereo",
            "ScreenSound",
            "Sound",

            "watch",
            "band",
        ).forEach {
            // Ranks start at 1 and follow list order: Camera is 1, CameraGlasses 2, headset 4,
            // watch 23 and band 24, so earlier entries sort first.
            rankMap[it] = nextRank++
        }
    }

    private fun getRank(deviceType: String): Int {
        // Unlisted types get Int.MAX_VALUE and sort after every listed type. Listed ranks are at
        // least 1, so the subtraction in compareDevices cannot overflow.
        return rankMap[deviceType] ?: Int.MAX_VALUE
    }

    private fun compareDevices(o1: MetaDeviceRow, o2: MetaDeviceRow): Int {
        if (o1.deviceMeta.isNearbyOrHealth && !o2.deviceMeta.isNearbyOrHealth) {
            return -1
        }

        if (!o1.deviceMeta.isNearbyOrHealth && o2.deviceMeta.isNearbyOrHealth) {
            return 1
        }

        if (o1.deviceMeta.isNearbyOrHealth && o2.deviceMeta.isNearbyOrHealth) {
            return run {
                // For example, headset rank 4 minus watch rank 23 gives -19, so the headset sorts
                // first. When ranks tie, the older updateTime comes first.
                val r = getRank(o1.deviceMeta.deviceType) - getRank(o2.deviceMeta.deviceType)
                if (r != 0) {
                    r
                } else if (o1.deviceMeta.updateTime < o2.deviceMeta.updateTime) {
                    -1
                } else if (o1.deviceMeta.updateTime > o2.deviceMeta.updateTime) {
                    1
                } else {
                    0
                }
            }

        }

        // Neither row is nearby-or-health, so type and time are ignored and the rows compare
        // equal.
        return 0
    }

    override fun compare(o1: MetaDeviceRow, o2: MetaDeviceRow): Int {
        return compareDevices(o1, o2)
    }
}
