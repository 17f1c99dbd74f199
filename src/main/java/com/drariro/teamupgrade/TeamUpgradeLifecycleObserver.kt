/*
 * On every resume of the observed lifecycle, finishes an app-level record whose contents
 * DeviceListRecordAction builds from the manager's current device list.
 */
package com.drariro.teamupgrade

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.xiaomi.magicwand.AppRecordScope
import com.xiaomi.magicwand.finishRecord

class TeamUpgradeLifecycleObserver(private val manager: TeamUpgradeManager) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        finishRecord(AppRecordScope::class.java, DeviceListRecordAction(manager))
    }
}
