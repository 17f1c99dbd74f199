package com.drariro.teamupgrade

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drariro.kit.KitServiceRegistry
import com.drariro.kit.device.DeviceManager
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.teamupgrade.audio.TeamUpgradeAudioDeviceHelper
import com.drariro.teamupgrade.audio.response.TeamUpgradePlan
import com.xiaomi.magicwand.cancelByTag
import com.xiaomi.magicwand.enqueue
import com.xiaomi.magicwand.finishRecord
import com.xiaomi.magicwand.startRecord
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TeamUpgradeManager(val context: Context) {
    companion object {
        private const val TAG = "tu_core_TeamUpgradeManager"

        @Volatile
        private var instance: TeamUpgradeManager? = null

        /**
         * One manager for the process, built on the application context at the first call.
         */
        fun getInstance(context: Context): TeamUpgradeManager =
            instance ?: synchronized(this) {
                instance ?: TeamUpgradeManager(context.applicationContext).also { instance = it }
            }
    }

    private val scope = MainScope()

    /**
     * Flushes the devices and runs the upgrade check again from scratch.
     */
    fun restart() {
        scope.launch { flushAndUpgradeJob("restart", true) }
    }

    fun scanNow(fromScratch: Boolean) {
        scope.launch { flushAndUpgradeJob("scanNow", fromScratch) }
    }

    fun cancelUpgrade(device: TeamUpgradeDevice, itemIds: List<String>) {
        cancelDeviceTask(scope, device, "cancelUpgrade", itemIds)
    }

    fun observeUpgradeState() {
        scope.launch(block = checkAudioStatusCoroutine())
    }

    fun startUpgrade(device: TeamUpgradeDevice, itemIds: List<String>, confirmCallback: (Boolean) -> Unit) {
        scope.launch { upgradeDeviceJob(device, "startUpgrade", LinkedList(itemIds), confirmCallback) }
    }

    val lastErrReasonData = MutableLiveData<String>()

    fun clearLastErrReason() {
        lastErrReasonData.value = ""
    }

    /**
     * True when any device in the current list has upgrade items.
     */
    fun canUpgrade(): Boolean = upgradeListData.value?.any { it.canUpgrade } == true

    /**
     * Copy-on-write list, so loops in launched coroutines walk a snapshot and may remove members
     * while iterating.
     */
    val teamMembers = CopyOnWriteArrayList<TeamUpgradeHandlerMember>()

    val upgradeListData = MutableLiveData<List<TeamUpgradeDevice>>()

    val upgradeAvailableData = MutableLiveData<Boolean>()

    private var upgradePlan: TeamUpgradePlan? = null

    fun CoroutineScope.onStateChange(
        handlerMember: TeamUpgradeHandlerMember,
        packageIdentify: String,
        state: Int,
        exceptionExitCause: String
    ) {
        launch {
            // queue the update behind other work for the same member
            enqueue(Dispatchers.Default, handlerMember) {
                updateItemStatic("stateChange", handlerMember, packageIdentify, state, exceptionExitCause)
            }
        }
    }

    fun clearDeviceTasks(deviceId: String?) {
        scope.launch {
            if (deviceId.isNullOrEmpty()) {
                Log.w(TAG, "removeLostAudioDevice, device is empty")
                return@launch
            }
            // the last member with a matching device id wins
            var target: TeamUpgradeHandlerMember? = null
            // Every member is checked, so with duplicate ids the last match is the one removed.
            for (member in teamMembers) {
                if (member.networkDeviceId == deviceId) {
                    target = member
                }
            }
            if (target != null) {
                // Only one entry is removed even if several members share this device id.
                teamMembers.remove(target)
                Log.i(TAG, "removeLostAudioDevice, device removed, temMember=$target")
            } else {
                Log.w(TAG, "removeLostAudioDevice, device not found")
            }
        }
    }

    fun CoroutineScope.scanAudio() {
        launch {
            // Any failure is logged here instead of escaping into the caller's scope.
            try {
                Log.i(TAG, "scanAudio, fetch audio plan")
                TeamUpgradeAudioDeviceHelper.getInstance(context)
                    .fetchUpgradePlan(upgradeListData, teamMembers)
            } catch (e: Throwable) {
                Log.w(TAG, "scanAudio, fetch audio plan, error!", e)
            }
        }
    }

    fun CoroutineScope.refreshDevices(
        taskName: String,
        fromScratch: Boolean,
        members: ArrayList<TeamUpgradeHandlerMember>
    ) {
        launch {
            coroutineScope {
                upgradeAvailableData.value = true
                if (!fromScratch) {
                    val list = upgradeListData.value
                    // The current list is kept only when its size equals the member count and
                    // every item's member is still known. Otherwise it is cleared.
                    if (list != null && list.size == teamMembers.size) {
                        // keep the current list while every item still belongs to a known member
                        if (upgradeListData.value?.all { teamMembers.contains(it.member) } != false) {
                            // Leaves only this first block, so member updates and the final
                            // refreshing flag still run.
                            return@coroutineScope
                        }
                    }
                }
                Log.i(TAG, "$taskName, clear")
                upgradeListData.value = emptyList()
            }
            // Runs after the first block completes, once the list has been kept or cleared.
            coroutineScope {
                members.forEach { member ->
                    enqueue(Dispatchers.Default, member) {
                        updateDeviceStatic(taskName, member)
                    }
                }
            }
            coroutineScope {
                upgradeAvailableData.value = false
            }
        }
    }

    internal suspend fun updateItemStatic(
        taskName: String,
        member: TeamUpgradeHandlerMember,
        packageIdentify: String,
        state: Int,
        exceptionExitCause: String
    ) {
        // Updates are dropped silently when there is no list yet or no item has this member's
        // network device id.
        val list = upgradeListData.value ?: return
        val targetItemIndex = list.indexOfFirst {
            it.member.networkDeviceId == member.networkDeviceId
        }.takeIf { it >= 0 } ?: return
        // copy item for setting new state
        val targetModeItem = TeamUpgradeDevice(
            member = member,
            packageIdentify = packageIdentify,
            exceptionExitCause = exceptionExitCause,
            currentVersion = member.deviceSoftVersion,
        ).also { it.state = state }
        Log.i(TAG, "${taskName}, ${targetModeItem.toLogString()}")
        // set data and refresh
        val mutableList = list.toMutableList().apply {
            this[targetItemIndex] = targetModeItem
        }
        // The item is replaced by a new object with the new state and published in a fresh list,
        // leaving the old list untouched.
        upgradeListData.value = mutableList
    }

    internal suspend fun updateDeviceStatic(
        taskName: String,
        member: TeamUpgradeHandlerMember,
    ) {
        val list = upgradeListData.value ?: return
        val targetItemIndex = list.indexOfFirst {
            it.member.networkDeviceId == member.networkDeviceId
        }.takeIf { it >= 0 } ?: return
        // This item is changed in place, and the same list instance is published again.
        val targetModeItem = list[targetItemIndex]
        // update new data
        targetModeItem.apply {
            // A device in an active upgrade keeps its version and state.
            if (!this.isActiveUpgrade &&
                this.member.deviceSoftVersion != member.deviceSoftVersion
            ) {
                Log.i(
                    TAG, "updateDeviceStatic, ${taskName}, " +
                            "soft version for ${this.member.networkDeviceId} " +
                            "changed, local=${this.member.deviceSoftVersion}, " +
                            "static=${member.deviceSoftVersion} "
                )
                // refresh soft version
                this.currentVersion = member.deviceSoftVersion
                // reset state to wait if could make sure it was upgraded
                if (this.state == TeamUpgradeListAdapter.STATE_SUCCESS) {
                    Log.w(TAG, "updateDeviceStatic, ${taskName}, " +
                            "soft version updated after success, " +
                            "reset state to wait")
                    // A new version after a success means the result is unconfirmed, so the item
                    // waits again.
                    this.state = TeamUpgradeListAdapter.STATE_WAIT
                }
                // refresh if soft version changed
                upgradeListData.value = list
            }
        }
    }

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
            finishRecord(TeamUpgradeRecord::class.java) {
                taskError = true
                // Device fields are fixed placeholders; the fixed text stands in when the
                // exception has no message.
                upgradeError = TeamUpgradeError("未知", "未知型号", "upgrade", e.message ?: "升级失败")
            }
        }
    }

    private fun checkAudioStatusCoroutine(): suspend CoroutineScope.() -> Unit = {
        runCatching {
            TeamUpgradeAudioDeviceHelper.getInstance(context)
                .checkAudioStatus(upgradeListData)
        }.onFailure { e ->
            Log.i(TAG, "checkAudioStatus, error!", e)
        }
    }

    private fun deviceListCallback(
        result: MutableLiveData<List<TeamUpgradeDevice>>
    ): (List<TeamUpgradeDevice>?) -> Unit = { list ->
        list?.let {
            // A null list is ignored, so result keeps its previous value.
            result.value = it
        }
    }

    private fun startRecordForDevice(device: TeamUpgradeDevice) {
        startRecord(Thread.currentThread(), TeamUpgradeRecord::class.java) {
            // Per-device runs move WaitForAction to Running.ForDevice, and finishRecordForDevice
            // moves them back. Kotlin assert checks only when JVM assertions are enabled.
            assert(checkAction is TeamUpgradeCheckAction.WaitForAction)
            checkAction = TeamUpgradeCheckAction.Running.ForDevice(device)
        }
    }

    private fun finishRecordForDevice() {
        finishRecord(TeamUpgradeRecord::class.java) {
            assert(checkAction is TeamUpgradeCheckAction.Running.ForDevice)
            checkAction = TeamUpgradeCheckAction.WaitForAction
        }
    }

    private fun finishRecordError(e: Throwable) {
        finishRecord(TeamUpgradeRecord::class.java) {
            // Any state except Finish may move to Finish.FromError, so a second error cannot
            // overwrite the first.
            assert(checkAction !is TeamUpgradeCheckAction.Finish)
            checkAction = TeamUpgradeCheckAction.Finish.FromError(e)
        }
    }

    private fun startRecordAction(device: TeamUpgradeDevice) {
        startRecord(Thread.currentThread(), TeamUpgradeRecord::class.java) {
            // Action runs start from any non-Running state and end in Finish.FromOffline, not
            // WaitForAction.
            assert(checkAction !is TeamUpgradeCheckAction.Running)
            checkAction = TeamUpgradeCheckAction.Running.ForAction(device)
        }
    }

    private fun finishRecordAction() {
        finishRecord(TeamUpgradeRecord::class.java) {
            assert(checkAction is TeamUpgradeCheckAction.Running.ForAction)
            checkAction = TeamUpgradeCheckAction.Finish.FromOffline
        }
    }

    private fun finishRecordFirstItem(device: TeamUpgradeDevice) {
        finishRecord(FirstItemRecord::class.java) {
            // Requires at least one upgrade item; an empty list throws here.
            itemId = device.upgradeItems[0].id
        }
    }

    private fun finishRecordDevice(device: TeamUpgradeDevice) {
        finishRecord(DeviceRecord::class.java) {
            this.device = device
        }
    }

    private fun finishRecordItem(device: TeamUpgradeDevice, item: TeamUpgradeItem) {
        finishRecord(DeviceItemRecord::class.java) {
            this.device = device
            this.item = item
        }
    }

    private fun joinHandlerMemberCoroutine(
        handlerMember: TeamUpgradeHandlerMember
    ): suspend CoroutineScope.() -> Unit = {
        updateDeviceStatic("handlerJoin", handlerMember)
    }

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
            cancelByTag(queueTag = upgradeAvailableData)
        }
        enqueue(context = Dispatchers.Default, queueTag = upgradeAvailableData) {
            val handlerMembersCopy = ArrayList<TeamUpgradeHandlerMember>()
            // Clearing completed tasks is done on the main thread before any network call.
            withContext(context = Dispatchers.Main) {
                ClearStaleTasks(
                    manager = this@TeamUpgradeManager,
                    fromScratch = fromScratch,
                    taskName = taskName
                )()
            }
            // 获取服务端TeamUpgradePlan配置
            try {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan")
                val token = MiAccountUtils.blockingGetAuthToken(context, "upgrade_plan")
                val service = UpgradeClient
                service.getCookies()["serviceToken"] = token
                // If fetching the plan or its token fails, the error is only logged, upgradePlan
                // keeps whatever value it already had, and the member and audio steps still run.
                upgradePlan = service.getService().fetchResult(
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
            handlerMembersCopy.addAll(teamMembers)
            Log.i(
                "tu_core_TeamUpgradeManager",
                "$taskName, members networkDeviceId=" + handlerMembersCopy.mapTo(LinkedList()) { it.networkDeviceId }
            )
            // 分别处理各成员的命令链
            coroutineScope {
                LaunchMemberTasks(members = handlerMembersCopy, taskName = taskName, manager = this@TeamUpgradeManager)(this)
            }
            // 分别处理audio的命令链
            try {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch audio plan")
                TeamUpgradeAudioDeviceHelper.getInstance(context).fetchUpgradePlan(upgradeListData, teamMembers)
            } catch (t: Throwable) {
                Log.w("tu_core_TeamUpgradeManager", "$taskName, fetch audio plan,error!", t)
            }
            // 所有链路处理完毕，重置状态
            withContext(context = Dispatchers.Main) {
                ResetUpgradingFlag(manager = this@TeamUpgradeManager)()
            }
            Log.i("tu_core_TeamUpgradeManager", "$taskName, ok!")
        }
    }

    private suspend fun CoroutineScope.upgradeDeviceJob(
        device: TeamUpgradeDevice,
        taskName: String,
        validIds: LinkedList<String>,
        callback: (Boolean) -> Unit
    ) {
        // Jobs are tagged by member, so one member's work shares a single tag.
        enqueue(context = Dispatchers.Default, queueTag = device.member) {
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
        enqueue(context = Dispatchers.Default, queueTag = device.member) {
            Log.e("tu_core_TeamUpgradeManager", "$taskName, error! $e")
            finishRecord(UpgradeErrorRecord::class.java) { throw NullPointerException() }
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
