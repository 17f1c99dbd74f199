/*
 * Combines a remote device with its upgrade-handler member, its current and new plan versions and
 * its item lists. It exposes device fields with fallbacks for missing values, plus derived views
 * of the items to upgrade.
 */
package com.drariro.teamupgrade

import com.drariro.kit.device.RemoteDevice
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import java.util.LinkedList

/**
 * 设备升级信息
 */
data class TeamUpgradeDevice(
    val _device: RemoteDevice,
    val member: TeamUpgradeHandlerMember,
    val planVer: Int,
    val newPlanVer: Int,
    val upgradeItems: List<TeamUpgradeItem>,
    val lastVerItems: List<TeamUpgradeItem>,
) {
    val deviceCategory = _device.deviceCategory
    val networkDeviceId: String = member.networkDeviceId
    /**
     * A null productName or rawDeviceId falls back to the same fixed text that displayName uses.
     */
    private val productName = _device.productName ?: "未知"
    private val rawDeviceId = _device.rawDeviceId ?: "未知"
    val deviceName = _device.name ?: ""
    val displayName = _device.productName ?: "未知"
    val deviceBoard: String? = _device.productModel

    /**
     * The device property of this key, or defaultValue when the device has none.
     */
    fun getProperty(key: String, defaultValue: String): String = _device.getProperties(key, defaultValue) ?: defaultValue
    /**
     * Package names of upgradeItems, in list order, built once on first access.
     */
    val itemNames: LinkedList<String> by lazy {
        LinkedList<String>().also { list ->
            upgradeItems.forEach {
                list.add(it.pkgName)
            }
        }
    }
    /**
     * Fixed at construction from upgradeItems; a device with an empty list cannot upgrade.
     */
    val canUpgrade = upgradeItems.isNotEmpty()
}
