/*
 * upgrade_success report for a device plan, with its own event id.
 */
package com.drariro.teamupgrade

class TrackUpgradeDeviceDone : TrackUpgradeDevice("upgrade_success", "756.1.2.1.23711") {
}
