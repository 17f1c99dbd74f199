/*
 * Same tracking as the ROM variant under a different second constructor value: upgrade_status
 * flips to not upgraded only when the peer can upgrade.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

class TrackUpgradeDeviceStatus : TrackUpgradeDevice("upgrade_status", "756.1.0.1.21314") {
    @ReportItem(name = "upgrade_status")
    private var upgradeStatus: String = "已升级"

    override fun setPeer(peer: TeamUpgradeDevice) {
        super.setPeer(peer)
        if (peer.canUpgrade) {
            upgradeStatus = "未升级"
        }
    }
}
