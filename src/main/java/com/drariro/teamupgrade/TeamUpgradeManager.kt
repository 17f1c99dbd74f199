package com.drariro.teamupgrade

import android.util.Log
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.teamupgrade.audio.TeamUpgradeAudioDeviceHelper
import com.xiaomi.magicwand.enqueue
import com.xiaomi.magicwand.finishRecord
import com.xiaomi.magicwand.startRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class TeamUpgradeManager {
    private val TAG = "tu_core_TeamUpgradeManager"

    // Upgrades every item of the device in parallel inside the device's job queue.
    private fun startUpgradeCoroutine(
        device: TeamUpgradeDevice,
        taskName: String,
        itemIds: List<String>
    ): suspend CoroutineScope.() -> Unit = {
        enqueue(Dispatchers.Default, device.member) {
            // coroutineScope returns only after every launched item finishes, so the success log
            // below never runs early. If one item throws, its siblings are cancelled and the log
            // is skipped.
            coroutineScope {
                for (itemId in itemIds) {
                    launch(Dispatchers.Default) {
                        doStartUpgradeSafe(taskName, device, itemId)
                    }
                }
            }
            Log.i(TAG, "$taskName, ok!")
        }
    }

    private fun reportUpgradeErrorCoroutine(
        device: TeamUpgradeDevice,
        taskName: String,
        e: Throwable
    ): suspend CoroutineScope.() -> Unit = {
        enqueue(Dispatchers.Default, device.member) {
            Log.e(TAG, "$taskName, doStartUpgrade, error! $e")
            Thread.currentThread().finishRecord(TeamUpgradeRecord::class.java) {
                taskError = true
                // Device fields are fixed placeholders; the fixed text stands in when the
                // exception has no message.
                upgradeError = TeamUpgradeError("未知", "未知型号", "upgrade", e.message ?: "升级失败")
            }
        }
    }

    private fun checkAudioStatusCoroutine(): suspend CoroutineScope.() -> Unit = {
        runCatching {
            TeamUpgradeAudioDeviceHelper.getInstance(application)
                .checkAudioStatus(upgradeListData)
        }.onFailure { e ->
            Log.i(TAG, "checkAudioStatus, error!", e)
        }
    }

    private fun deviceListCallback(
        result: androidx.lifecycle.t_2<List<TeamUpgradeDevice>>
    ): (List<TeamUpgradeDevice>?) -> Unit = { list ->
        list?.let {
            // A null list is ignored, so result keeps its previous value.
            result.p(it)
        }
    }

    private fun startRecordForDevice(device: TeamUpgradeDevice) {
        Thread.currentThread().startRecord(TeamUpgradeRecord::class.java) {
            // Per-device runs move WaitForAction to Running.ForDevice, and finishRecordForDevice
            // moves them back. Kotlin assert checks only when JVM assertions are enabled.
            assert(checkAction is TeamUpgradeCheckAction.WaitForAction)
            checkAction = TeamUpgradeCheckAction.Running.ForDevice(device)
        }
    }

    private fun finishRecordForDevice() {
        Thread.currentThread().finishRecord(TeamUpgradeRecord::class.java) {
            assert(checkAction is TeamUpgradeCheckAction.Running.ForDevice)
            checkAction = TeamUpgradeCheckAction.WaitForAction
        }
    }

    private fun finishRecordError(e: Throwable) {
        Thread.currentThread().finishRecord(TeamUpgradeRecord::class.java) {
            // Any state except Finish may move to Finish.FromError, so a second error cannot
            // overwrite the first.
            assert(checkAction !is TeamUpgradeCheckAction.Finish)
            checkAction = TeamUpgradeCheckAction.Finish.FromError(e)
        }
    }

    private fun startRecordAction(device: TeamUpgradeDevice) {
        Thread.currentThread().startRecord(TeamUpgradeRecord::class.java) {
            // Action runs start from any non-Running state and end in Finish.FromOffline, not
            // WaitForAction.
            assert(checkAction !is TeamUpgradeCheckAction.Running)
            checkAction = TeamUpgradeCheckAction.Running.ForAction(device)
        }
    }

    private fun finishRecordAction() {
        Thread.currentThread().finishRecord(TeamUpgradeRecord::class.java) {
            assert(checkAction is TeamUpgradeCheckAction.Running.ForAction)
            checkAction = TeamUpgradeCheckAction.Finish.FromOffline
        }
    }

    private fun finishRecordFirstItem(device: TeamUpgradeDevice) {
        Thread.currentThread().finishRecord(FirstItemRecord::class.java) {
            // Requires at least one upgrade item; an empty list throws here.
            itemId = device.upgradeItems[0].id
        }
    }

    private fun finishRecordDevice(device: TeamUpgradeDevice) {
        Thread.currentThread().finishRecord(DeviceRecord::class.java) {
            this.device = device
        }
    }

    private fun finishRecordItem(device: TeamUpgradeDevice, item: TeamUpgradeItem) {
        Thread.currentThread().finishRecord(DeviceItemRecord::class.java) {
            this.device = device
            this.item = item
        }
    }

    private fun joinHandlerMemberCoroutine(
        handlerMember: TeamUpgradeHandlerMember
    ): suspend CoroutineScope.() -> Unit = {
        updateDeviceStatic("handlerJoin", handlerMember)
    }
}
