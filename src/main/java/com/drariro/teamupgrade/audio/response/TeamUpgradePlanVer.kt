/*
 * Gson model of the getPlanVersion response, whose data is a bare integer.
 */
package com.drariro.teamupgrade.audio.response

import com.google.gson.annotations.SerializedName

data class TeamUpgradePlanVer(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: Int = 0,
    @SerializedName("msg") val msg: String = "",
)
