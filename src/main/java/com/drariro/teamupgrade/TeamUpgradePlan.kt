/*
 * Immutable data classes that model a response: code and msg wrap Data, whose upgrade_info groups
 * App version entries by a device_type string.
 */
package com.drariro.teamupgrade

data class TeamUpgradePlan(
    val code: Int,
    val `data`: Data,
    val msg: String
) {
    data class Data(
        val plan_ver: Int,
        val status: Int,
        val upgrade_info: List<UpgradeInfo>
    ) {
        /**
         * device_type is kept as a string; intDeviceCategory maps it to a code.
         */
        data class UpgradeInfo(
            val apps: List<App>,
            val device_type: String
        ) {
            data class App(
                val pkg_name: String,
                val ver_code: Int,
                val ver_name: String
            )
        }
    }
}
