/*
 * Click report about one peer device. The class is open so that the app click report can add its
 * app fields.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

open class TrackClickDeviceOp : TrackUpgradeDevice("click", "756.1.2.1.21309") {
    @ReportItem(name = "click_content")
    var clickContent: String? = null

    @ReportItem(name = "can_upgrade")
    var canUpgrade: String? = null

}
