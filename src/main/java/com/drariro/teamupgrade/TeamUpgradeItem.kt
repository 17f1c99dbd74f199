/*
 * Holds one package's installed and available versions, plus download fields and a mutable upgrade
 * state. The secondary constructor fills it from an UpgradeInfo.
 */
package com.drariro.teamupgrade

import com.drariro.kit.upgrade.UpgradeInfo

/**
 * ITEM升级信息
 */
data class TeamUpgradeItem(
    val pkgName: String,
    val appName: String,
    val verCode: Int,
    val verName: String,
    private val verReleaseTime: Long,
    val verDesc: String?,
    val newVerCode: Int,
    val newVerName: String,
    private val newVerReleaseTime: Long,
    val newVerDesc: String?,
    val url: String,
    val checksum: String,
    val hardware: String,
    val extra: String,
    var upgradeState: Int,
) {

    /**
     * A negative newVerCode counts as no new version: verCode 5 with newVerCode 7 is upgradeable,
     * while with newVerCode 5 or -1 it is not.
     */
    val upgradeable =
        newVerCode >= 0 && newVerCode > verCode//有新版本 && 新版本 > this老版本 可升级

    /**
     * Leaves url, checksum, hardware and extra empty, and throws if either version name in info is
     * null.
     */
    constructor(info: UpgradeInfo) : this(
        info.appIdentify,
        info.displayName,
        info.localVersionCode,
        info.localVersionName!!,
        info.localVersionReleaseTime,
        info.localVersionDescription,
        info.newVersionCode,
        info.newVersionName!!,
        info.newVersionReleaseTime,
        info.newVersionDescription,
        "",
        "",
        "",
        "",
        info.state
    )


}
