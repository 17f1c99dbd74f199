/*
 * Reports upgrade_status, starting at the upgraded value and switching to not upgraded when
 * setPeer receives a peer whose canUpgrade is true.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

class TrackUpgradeDeviceRomStatus : TrackUpgradeDevice("upgrade_status", "756.1.0.1.23717") {

    @ReportItem(name = "upgrade_status")
    private var upgradeStatus: String = "已升级"

    override fun setPeer(peer: TeamUpgradeDevice) {
        super.setPeer(peer)
        if (peer.canUpgrade) {
            upgradeStatus = "未升级"
        }
    }
}
