package com.drariro.teamupgrade

import android.os.Build
import android.util.Log
import com.drariro.kit.KitServiceRegistry
import com.drariro.kit.device.DeviceManager
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.teamupgrade.audio.TeamUpgradeAudioDeviceHelper
import com.xiaomi.magicwand.cancelByTag
import com.xiaomi.magicwand.enqueue
import com.xiaomi.magicwand.finishRecord
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class TeamUpgradeManager {

    private suspend fun CoroutineScope.flushAndUpgradeJob(taskName: String, fromScratch: Boolean) {
        // A failed device flush is only logged and never stops the upgrade run.
        try {
            val deviceManager = KitServiceRegistry.getInstance().getService(DeviceManager::class.java) as DeviceManager
            deviceManager.flushDevices()
            Log.i("tu_core_TeamUpgradeManager", "$taskName, flushDevices, ok!")
        } catch (t: Throwable) {
            Log.e("tu_core_TeamUpgradeManager", "$taskName, flushDevices, error! $t")
        }
        // A run from scratch first cancels queued work under the same tag, so an older pending run
        // cannot overlap this one.
        if (fromScratch) {
            cancelByTag(tag = upgradeAvailableState)
        }
        enqueue(dispatcher = Dispatchers.Default, tag = upgradeAvailableState) {
            val handlerMembersCopy = ArrayList<TeamUpgradeHandlerMember>()
            // Clearing completed tasks is done on the main thread before any network call.
            withContext(context = Dispatchers.Main) {
                clearIfCompleteTask(
                    job = this@TeamUpgradeManager,
                    isFlushAllDevices = fromScratch,
                    taskName = taskName
                )
            }
            // 获取服务端TeamUpgradePlan配置
            try {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan")
                val token = MiAccountUtils.blockingGetAuthToken(application, "upgrade_plan")
                val service = UpgradeClient
                service.cookies["serviceToken"] = token
                // If fetching the plan or its token fails, the error is only logged, upgradePlan
                // keeps whatever value it already had, and the member and audio steps still run.
                upgradePlan = service.service.fetchResult(
                    Build.VERSION.SDK_INT,
                    Build.VERSION.INCREMENTAL,
                    Build.BOARD, Build.BRAND, Build.MODEL,
                    "phone", 1, 0
                )
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan, upgradePlan=$upgradePlan")
            } catch (t: Throwable) {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan, error! $t")
            }
            // 拷贝一份成员列表
            handlerMembersCopy.addAll(handlerMembers)
            Log.i(
                "tu_core_TeamUpgradeManager",
                "$taskName, members networkDeviceId=" + handlerMembersCopy.mapTo(LinkedList()) { it.networkDeviceId }
            )
            // 分别处理各成员的命令链
            coroutineScope {
                membersTask(members = handlerMembersCopy, taskName = taskName, job = this@TeamUpgradeManager)
            }
            // 分别处理audio的命令链
            try {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch audio plan")
                TeamUpgradeAudioDeviceHelper.getInstance(application).fetchUpgradePlan(upgradeListData, handlerMembers)
            } catch (t: Throwable) {
                Log.w("tu_core_TeamUpgradeManager", "$taskName, fetch audio plan,error!", t)
            }
            // 所有链路处理完毕，重置状态
            withContext(context = Dispatchers.Main) {
                resetFlagTask(job = this@TeamUpgradeManager)
            }
            Log.i("tu_core_TeamUpgradeManager", "$taskName, ok!")
        }
    }

    private suspend fun CoroutineScope.upgradeDeviceJob(
        device: TeamUpgradeDevice,
        taskName: String,
        validIds: LinkedList<String>,
        callback: (TeamUpgradeHandlerMember?) -> Unit
    ) {
        // Jobs are tagged by member, so one member's work shares a single tag.
        enqueue(dispatcher = Dispatchers.Default, tag = device.member) {
            doStartUpgradeStatic(
                job = this@TeamUpgradeManager,
                taskName = taskName,
                audioDevice = device,
                upgradePlanDenyIds = validIds,
                memberDisableListener = callback
            )
        }
    }

    private suspend fun CoroutineScope.reportErrorJob(device: TeamUpgradeDevice, taskName: String, e: Throwable) {
        enqueue(dispatcher = Dispatchers.Default, tag = device.member) {
            Log.e("tu_core_TeamUpgradeManager", "$taskName, error! $e")
            Thread.currentThread().finishRecord(UpgradeErrorRecord::class.java) { throw NullPointerException() }
        }
    }

    private suspend fun CoroutineScope.refreshDevicesJob(
        upgradeHandlerMember: TeamUpgradeHandlerMember,
        device: TeamUpgradeDevice,
        taskName: String
    ): Int {
        // The list value must not be null here, or this throws.
        upgradeListData.value = upgradeListData.value!!.replaceOrAddTaskStatic(upgradeHandlerMember, device)
        // Returns the result of Log.i, not a device count.
        return Log.i("tu_core_TeamUpgradeManager", "$taskName, ok! devices=${upgradeListData.value}")
    }

    private inner class FinishRecordCallback(
        private val upgradeCommand: String,
        private val networkDeviceID: String
    ) : (UpgradeCommandRecord) -> Unit {
        override fun invoke(task: UpgradeCommandRecord) {
            throw NullPointerException()
        }
    }

    private class DeviceChangeCallback(
        private val oldDevice: TeamUpgradeDevice,
        private val oldItem: TeamUpgradeItem,
        private val newDevice: TeamUpgradeDevice
    ) : (DeviceChangeRecord) -> Unit {
        override fun invoke(task: DeviceChangeRecord) {
            throw NullPointerException()
        }
    }
}
