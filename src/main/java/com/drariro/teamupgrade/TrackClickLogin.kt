/*
 * Click report with a single click_content field under its own event id.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.OneTrackReport
import com.xiaomi.magicwand.ReportItem

class TrackClickLogin : OneTrackReport("click", "756.1.1.1.21306") {
    @ReportItem(name = "click_content")
    var clickContent: String? = null
}
