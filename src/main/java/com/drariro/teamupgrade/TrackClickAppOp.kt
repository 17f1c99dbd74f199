/*
 * Extends the device click report with the app's name, package, current version and new version.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.ReportItem

class TrackClickAppOp : TrackClickDeviceOp() {
    @ReportItem(name = "app_name")
    var appName: String? = null

    @ReportItem(name = "app_package_name")
    var pkgName: String? = null

    @ReportItem(name = "app_current_version")
    var curAppVer: String? = null

    @ReportItem(name = "app_new_version")
    var newAppVer: String? = null
}
