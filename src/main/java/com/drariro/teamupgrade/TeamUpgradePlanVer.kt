/*
 * Gson-parsed getPlanVersion reply; the version number arrives in data.
 */
package com.drariro.teamupgrade

data class TeamUpgradePlanVer(
    val code: Int,
    val data: Int,
    val msg: String
)
