/*
 * Base for reports about a peer device. setPeer copies a TeamUpgradeDevice into the annotated
 * fields, and subclasses add their own fields and may override setPeer to fill them after calling
 * the base.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.DigestUtils
import com.xiaomi.magicwand.OneTrackReport
import com.xiaomi.magicwand.ReportItem

abstract class TrackPeer(name: String, tip: String) : OneTrackReport(name, tip) {
    @ReportItem(name = "peer_device_id")
    var peerDeviceId: String? = null

    @ReportItem(name = "peer_device_type")
    var peerDeviceType: String? = null

    @ReportItem(name = "peer_device_model")
    var peerDeviceModel: String? = null

    @ReportItem(name = "peer_platform_number")
    var peerTvPid: String? = null

    @ReportItem(name = "rom_current_version", required = false)
    var romCurrentVersion: String? = null

    @ReportItem(name = "rom_new_version", required = false)
    var romNewVersion: String? = null

    open fun setPeer(peer: TeamUpgradeDevice) {
        // device categories: 1 phone, 2 TV, 4 speaker without screen, 7 speaker with screen, 9 pad
        peerDeviceType = when (peer.deviceCategory) {
            1 -> "手机"
            2 -> "电视"
            9 -> "平板"
            4 -> "无屏音箱"
            7 -> "有屏音箱"
            else -> "未知"
        }
        // Only speaker categories 4 and 7 report ROM versions, taken from the first upgrade item.
        // These categories need upgradeItems to be non-empty with a TeamUpgradeItem first;
        // otherwise indexing or the cast throws.
        romCurrentVersion = when (peer.deviceCategory) {
            4 -> (peer.upgradeItems[0] as TeamUpgradeItem).verName
            7 -> (peer.upgradeItems[0] as TeamUpgradeItem).verName
            else -> null
        }
        romNewVersion = when (peer.deviceCategory) {
            4 -> (peer.upgradeItems[0] as TeamUpgradeItem).newVerName
            7 -> (peer.upgradeItems[0] as TeamUpgradeItem).newVerName
            else -> null
        }
        // Phones and pads report an empty id. Other devices send the MD5 of their mac property, or
        // an empty string when none is set, so the raw address is not reported.
        peerDeviceId = when (peer.deviceCategory) {
            1,
            9 -> ""
            else -> {
                peer.getProperty("mac", "").let {
                    if (it.isNotEmpty()) DigestUtils.sum(it, "md5") else ""
                }
            }
        }
        peerDeviceModel = peer.deviceBoard
        // Falls back to 未知 when the device has no tv.p_num property.
        peerTvPid = peer.getProperty("tv.p_num", "未知")
    }
}
