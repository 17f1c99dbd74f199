/*
 * Adds the upgraded app's name, package, current version and new version to a peer-device report.
 * Subclasses supply the event name and id.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

abstract class TrackUpgradeApp(name: String, tip: String) : TrackPeer(name, tip) {

    @ReportItem(name = "app_name")
    var appName: String? = null

    @ReportItem(name = "app_package_name")
    var pkgName: String? = null

    @ReportItem(name = "app_current_version")
    var curAppVer: String? = null

    @ReportItem(name = "app_new_version")
    var newAppVer: String? = null
}
