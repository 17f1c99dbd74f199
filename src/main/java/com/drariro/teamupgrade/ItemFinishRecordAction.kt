/*
 * Per-item finish action; it keeps the device and item but writes nothing to the scope.
 */
package com.drariro.teamupgrade

internal class ItemFinishRecordAction(
    private val device: TeamUpgradeDevice,
    private val item: TeamUpgradeItem
) : (ItemRecordScope) -> Unit {
    override fun invoke(scope: ItemRecordScope) {
    }
}
