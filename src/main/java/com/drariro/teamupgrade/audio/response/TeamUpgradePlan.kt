/*
 * Gson model of the getResult response: a code and a message, plus data holding the plan version,
 * a status and, per device type, a list of apps with version code and name. Every field has a
 * default, so a missing key yields 0, an empty string or an empty list.
 */
package com.drariro.teamupgrade.audio.response

import com.google.gson.annotations.SerializedName

data class TeamUpgradePlan(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: Data = Data(),
    @SerializedName("msg") val msg: String = ""
) {
    data class Data(
        @SerializedName("plan_ver") val plan_ver: Int = 0,
        @SerializedName("status") val status: Int = 0,
        @SerializedName("upgrade_info") val upgrade_info: List<UpgradeInfo> = ArrayList()
    ) {
        data class UpgradeInfo(
            @SerializedName("apps") val apps: List<App> = ArrayList(),
            @SerializedName("device_type") val device_type: String = ""
        ) {
            data class App(
                @SerializedName("pkg_name") val pkg_name: String = "",
                @SerializedName("ver_code") val ver_code: Int = 0,
                @SerializedName("ver_name") val ver_name: String = ""
            )
        }
    }
}
