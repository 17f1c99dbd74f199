/*
 * On each call, walks the manager's current device list and emits finish records for each device
 * and its items, choosing the record shape by device category.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.AppRecordScope
import com.xiaomi.magicwand.finishRecord

internal class DeviceListRecordAction(private val manager: TeamUpgradeManager) : (AppRecordScope) -> Unit {
    override fun invoke(scope: AppRecordScope) {
        // A null list value records nothing.
        manager.upgradeListData.value?.forEach { device ->
            // Devices in category 7 or 4 record only their first item; others record the device and every item.
            if (device.deviceCategory == 7 || device.deviceCategory == 4) {
                finishRecord(FirstItemRecord::class.java, FirstItemFinishRecordAction(device))
            } else {
                finishRecord(DeviceFinishRecordScope::class.java, EmptyFinishRecordAction(device))
                // For example, a category-2 device with three items yields one device record plus
                // three item records.
                device.upgradeItems.forEach { item ->
                    finishRecord(ItemRecordScope::class.java, ItemFinishRecordAction(device, item))
                }
            }
        }
    }
}
