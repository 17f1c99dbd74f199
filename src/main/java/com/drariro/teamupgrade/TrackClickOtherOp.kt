/*
 * Click report with TrackClickAllOp's event id, carrying content and can_upgrade but no device
 * counts.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.OneTrackReport
import com.xiaomi.magicwand.ReportItem

class TrackClickOtherOp : OneTrackReport("click", "756.1.2.1.21309") {
    @ReportItem(name = "click_content")
    var clickContent: String? = null

    @ReportItem(name = "can_upgrade")
    var canUpgrade: String? = null
}
