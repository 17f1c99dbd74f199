/*
 * Expose event carrying a can_upgrade string, which stays null until the caller sets it.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.OneTrackReport
import com.xiaomi.magicwand.ReportItem

class TrackExposeMain : OneTrackReport("expose", "756.1.2.1.21307") {
    @ReportItem(name = "can_upgrade")
    var canUpgrade: String? = null
}
