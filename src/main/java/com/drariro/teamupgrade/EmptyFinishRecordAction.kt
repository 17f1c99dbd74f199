/*
 * Device-level finish action that leaves the record scope unchanged.
 */
package com.drariro.teamupgrade

internal class EmptyFinishRecordAction(private val device: TeamUpgradeDevice) : (DeviceFinishRecordScope) -> Unit {
    override fun invoke(scope: DeviceFinishRecordScope) {
    }
}
