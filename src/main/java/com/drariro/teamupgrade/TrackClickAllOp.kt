/*
 * Click report that shares its event id with the other operation clicks. It adds counts of devices
 * to upgrade or cancel.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.OneTrackReport
import com.xiaomi.magicwand.ReportItem

class TrackClickAllOp : OneTrackReport("click", "756.1.2.1.21309") {
    @ReportItem(name = "click_content")
    var clickContent: String? = null

    @ReportItem(name = "can_upgrade")
    var canUpgrade: String? = null

    /**
     * required = false lets the report go out when these counts stay null.
     */
    @ReportItem(name = "upgrade_device_number", required = false)
    var upgradeDeviceNumber: Int? = null

    @ReportItem(name = "cancel_device_number", required = false)
    var cancelDeviceNumber: Int? = null
}
