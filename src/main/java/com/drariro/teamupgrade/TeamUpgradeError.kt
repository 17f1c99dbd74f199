package com.drariro.teamupgrade

/**
 * An upgrade failure: the device and model it hit, the step, and the reason.
 */
data class TeamUpgradeError(
    val deviceName: String,
    val deviceModel: String,
    val step: String,
    val reason: String,
)
