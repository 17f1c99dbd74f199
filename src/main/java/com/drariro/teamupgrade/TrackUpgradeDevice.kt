/*
 * Peer report that adds the device's current and new plan versions.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

abstract class TrackUpgradeDevice(name: String, tip: String) : TrackPeer(name, tip) {

    @ReportItem(name = "peer_device_current_version")
    var peerCurVer: String? = null

    @ReportItem(name = "peer_device_new_version")
    var peerNewVer: String? = null

    override fun setPeer(peer: TeamUpgradeDevice) {
        // Base peer fields are filled first, then both plan versions are added as text.
        super.setPeer(peer)
        peerCurVer = "${peer.planVer}"
        peerNewVer = "${peer.newPlanVer}"
    }
}
