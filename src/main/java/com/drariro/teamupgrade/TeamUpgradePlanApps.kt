/*
 * Request body for getPlanVersion: installed package names and version codes for one device type,
 * serialized by Gson under snake_case keys.
 */
package com.drariro.teamupgrade

import com.google.gson.annotations.SerializedName

data class TeamUpgradePlanApps(
    @SerializedName("apps") val apps: List<App>,
    @SerializedName("device_type") val device_type: String
) {
    data class App(
        @SerializedName("pkg_name") val pkg_name: String,
        @SerializedName("ver_code") val ver_code: Int,
    )
}
