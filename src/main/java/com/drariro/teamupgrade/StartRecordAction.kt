/*
 * Start action for a cancel record; it holds the device and writes nothing.
 */
package com.drariro.teamupgrade

class StartRecordAction(private val device: TeamUpgradeDevice) : (RecordScope) -> Unit {
    override fun invoke(scope: RecordScope) {
    }
}
