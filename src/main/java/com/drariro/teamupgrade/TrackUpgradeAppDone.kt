/*
 * upgrade_success report for an app, carrying peer and app fields.
 */
package com.drariro.teamupgrade

class TrackUpgradeAppDone : TrackUpgradeApp("upgrade_success", "756.1.2.1.21312") {
}
