/*
 * upgrade_success report for a device ROM, with its own event id.
 */
package com.drariro.teamupgrade

class TrackUpgradeDeviceRomDone : TrackUpgradeDevice("upgrade_success", "756.1.2.1.23716") {
}
