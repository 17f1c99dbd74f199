package com.drariro.teamupgrade

/**
 * Stops only the first item, so an empty items list makes the index lookup throw.
 */
internal class FirstItemFinishRecordAction(private val device: TeamUpgradeDevice) : (DeviceRecordScope) -> Unit {
    override fun invoke(scope: DeviceRecordScope) {
        device.upgradeItems[0].stop()
    }
}
