/*
 * App status report whose upgrade_status text is chosen in finish from the canUpgrade flag.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

class TrackUpgradeAppStatus : TrackUpgradeApp("upgrade_status", "756.1.0.1.21315") {

    /**
     * Defaults to upgraded. Set canUpgrade before finish, because finish switches this to not
     * upgraded only when the flag is true.
     */
    @ReportItem(name = "upgrade_status")
    private var upgradeStatus: String = "已升级"

    var canUpgrade: Boolean = false

    @Throws(IllegalAccessException::class)
    override fun finish() {
        if (canUpgrade) {
            upgradeStatus = "未升级"
        }
        super.finish()
    }
}
