package com.drariro.teamupgrade

/**
 * Records only the first item, so an empty items list makes the index lookup throw.
 */
internal class FirstItemFinishRecordAction(private val device: TeamUpgradeDevice) : (FirstItemRecord) -> Unit {
    override fun invoke(scope: FirstItemRecord) {
        scope.itemId = device.upgradeItems[0].pkgName
    }
}
