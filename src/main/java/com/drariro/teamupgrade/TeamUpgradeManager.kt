/*
 * Keeps one process-wide list of team-upgrade devices and runs checks and upgrades for them.
 * Public entry points launch coroutines on a main scope. A full run, flushAndUpgradeJob, flushes
 * devices, joins the session as dispatcher once, fetches the server plan, checks a copy of the
 * team members and then the audio devices, all inside work enqueued with upgradeAvailableData as
 * its queue tag. Work for one member is enqueued with that member as its tag, and results are
 * written to upgradeListData. The dispatcher callback keeps teamMembers in step with joins and
 * leaves, and forwards state changes that rewrite one item's state in a copied list.
 */
package com.drariro.teamupgrade

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drariro.kit.DrariRoContext
import com.drariro.kit.KitServiceRegistry
import com.drariro.kit.device.DeviceManager
import com.drariro.kit.upgrade.TeamUpgradeDispatcher
import com.drariro.kit.upgrade.TeamUpgradeDispatcherCallback
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.kit.upgrade.TeamUpgradeSessionManager
import com.drariro.kit.upgrade.UpgradeState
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

/**
 * getInstance builds the singleton with the application context, so that is the context it keeps.
 * Anyone calling this constructor directly chooses the context themselves.
 */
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
                // Checked again under the lock, so a thread that waited here returns the instance
                // the first thread stored instead of building a second one.
                instance ?: TeamUpgradeManager(context.applicationContext).also { instance = it }
            }
    }

    /**
     * MainScope pairs a SupervisorJob with Dispatchers.Main, so launched jobs start on the main
     * thread and one failing child does not cancel the others. Nothing in this class cancels the
     * scope.
     */
    private val scope = MainScope()

    /**
     * Flushes the devices and runs the upgrade check again from scratch.
     */
    fun restart() {
        // fromScratch = true makes flushAndUpgradeJob call cancelByTag on upgradeAvailableData
        // before it enqueues the new run.
        scope.launch { flushAndUpgradeJob("restart", true) }
    }

    fun scanNow(fromScratch: Boolean) {
        // With fromScratch false the cancelByTag step is skipped, so earlier work under the run
        // tag is left in place.
        scope.launch { flushAndUpgradeJob("scanNow", fromScratch) }
    }

    fun cancelUpgrade(device: TeamUpgradeDevice, itemIds: List<String>) {
        cancelDeviceTask(scope, device, "cancelUpgrade", itemIds)
    }

    fun observeUpgradeState() {
        // The block comes from checkAudioStatusCoroutine, whose runCatching logs any failure of
        // the audio status check instead of letting it reach the scope.
        scope.launch(block = checkAudioStatusCoroutine())
    }

    /**
     * Fetches the audio plan again, so a sound device that was just found shows its upgrades.
     */
    fun observeUpgradeAvailable() {
        // scanAudio is a CoroutineScope extension declared in this class, so calling it on scope
        // launches the audio plan fetch there. Errors are logged, not rethrown.
        scope.scanAudio()
    }

    /**
     * Leaves the team upgrade the last run joined; the next run joins again.
     */
    fun release() {
        scope.launch {
            // Uses the same tag as flushAndUpgradeJob's run, which is where controller is set by
            // joinAsDispatcher.
            enqueue(context = Dispatchers.Default, queueTag = upgradeAvailableData) {
                // No run has joined yet, so there is no session to leave.
                if (controller == null) return@enqueue
                try {
                    val sessionManager = KitServiceRegistry.getInstance()
                        .getService(TeamUpgradeSessionManager::class.java) as TeamUpgradeSessionManager
                    sessionManager.leaveTeamUpgrade()
                } catch (t: Throwable) {
                    Log.e(TAG, "release, leaveTeamUpgrade, error! $t")
                }
                // Cleared even when leaving threw, so the next flushAndUpgradeJob calls
                // joinAsDispatcher again.
                controller = null
            }
        }
    }

    fun startUpgrade(device: TeamUpgradeDevice, itemIds: List<String>, confirmCallback: (Boolean) -> Unit) {
        // The ids are copied into a new LinkedList, so later changes to the caller's list do not
        // reach the job. confirmCallback receives true only when the start call returned without
        // throwing.
        scope.launch { upgradeDeviceJob(device, "startUpgrade", LinkedList(itemIds), confirmCallback) }
    }

    /**
     * Holds the message of the last failed plan fetch. That fetch writes it with postValue, while
     * clearLastErrReason writes an empty string with setValue.
     */
    val lastErrReasonData = MutableLiveData<String>()

    fun clearLastErrReason() {
        // LiveData setValue must run on the main thread, so callers of this method must be on it.
        lastErrReasonData.value = ""
    }

    /**
     * The upgrade page stopped: an error reason it has not shown yet is dropped, not shown when
     * the page comes back.
     */
    fun onActivityStop() {
        clearLastErrReason()
    }

    /**
     * True when any device in the current list has upgrade items.
     */
    fun canUpgrade(): Boolean = upgradeListData.value?.any { it.canUpgrade } == true

    /**
     * Copy-on-write list: the join and leave callbacks change it while runs iterate it without a
     * lock, and each iteration sees a snapshot. addIfAbsent keeps a member from being listed
     * twice.
     */
    val teamMembers = CopyOnWriteArrayList<TeamUpgradeHandlerMember>()

    /**
     * Null until the first write. updateItemStatic returns early on null, but refreshDevicesJob
     * dereferences it with !!. Every direct write in this class replaces the whole list rather
     * than mutating it.
     */
    val upgradeListData = MutableLiveData<List<TeamUpgradeDevice>>()

    /**
     * Set to true while refreshDevices rebuilds the list and back to false afterwards. The object
     * itself also serves as the queue tag for whole runs and for release.
     */
    val upgradeAvailableData = MutableLiveData(false)

    /**
     * Null until a plan fetch succeeds. While it is null, upgradeMember logs and returns without
     * checking the member.
     */
    private var upgradePlan: TeamUpgradePlan? = null

    /**
     * The dispatcher side of the team upgrade session; null until the first run joins.
     */
    internal var controller: TeamUpgradeDispatcher? = null

    /**
     * A join adds the member and enqueues its check. A leave only drops it from teamMembers, so
     * its row stays in upgradeListData. State changes go through StateChangeLauncher.
     */
    private val dispatcherCallback = object : TeamUpgradeDispatcherCallback {
        override fun onHandlerMemberJoin(member: TeamUpgradeHandlerMember) {
            teamMembers.addIfAbsent(member)
            // The member object is the queue tag, the same tag upgradeDeviceJob and onStateChange
            // use for that member.
            scope.launch { enqueue(Dispatchers.Default, member) { handlerJoin(member) } }
        }

        override fun onHandlerMemberLeave(member: TeamUpgradeHandlerMember) {
            teamMembers.remove(member)
        }

        override fun onUpgradeStateChange(
            member: TeamUpgradeHandlerMember, packageIdentify: String, state: Int, message: String
        ) {
            scope.launch {
                // A StateChangeLauncher is built for each callback and invoked with the launched
                // coroutine's scope.
                StateChangeLauncher(this@TeamUpgradeManager, member, packageIdentify, state, message)(this)
            }
        }
    }

    /**
     * An extension on CoroutineScope, so the launch belongs to the caller's scope.
     * updateItemStatic then writes the new state on Main.
     */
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
            // A null or empty id is only logged, and teamMembers is left unchanged.
            if (deviceId.isNullOrEmpty()) {
                Log.w(TAG, "removeLostAudioDevice, device is empty")
                return@launch
            }
            // the last member with a matching device id wins
            var target: TeamUpgradeHandlerMember? = null
            // The loop does not stop at the first match. Only the one member it ends on is
            // removed; any earlier member with the same id stays in the list.
            for (member in teamMembers) {
                if (member.networkDeviceId == deviceId) {
                    target = member
                }
            }
            if (target != null) {
                // Only the member list changes here; the device's row in upgradeListData is not
                // touched.
                teamMembers.remove(target)
                Log.i(TAG, "removeLostAudioDevice, device removed, temMember=$target")
            } else {
                Log.w(TAG, "removeLostAudioDevice, device not found")
            }
        }
    }

    fun CoroutineScope.scanAudio() {
        launch {
            try {
                Log.i(TAG, "scanAudio, fetch audio plan")
                // Throwable is caught here, cancellation included, and logged as a warning.
                TeamUpgradeAudioDeviceHelper.getInstance(context)
                    .fetchUpgradePlan(upgradeListData, teamMembers)
            } catch (e: Throwable) {
                Log.w(TAG, "scanAudio, fetch audio plan, error!", e)
            }
        }
    }

    /**
     * Three coroutineScope blocks run one after another in a single launch. The
     * return@coroutineScope below only leaves the first block. Example: fromScratch false, 3 rows
     * and 3 members, all still known: the list is kept, yet every member is still enqueued and the
     * flag still ends false.
     */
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
                    // A size mismatch, for example 2 rows for 3 members, falls through to the
                    // clear below.
                    if (list != null && list.size == teamMembers.size) {
                        // keep the current list while every item still belongs to a known member
                        if (upgradeListData.value?.all { teamMembers.contains(it.member) } != false) {
                            return@coroutineScope
                        }
                    }
                }
                Log.i(TAG, "$taskName, clear")
                // Cleared to an empty list, not null, so the !! in refreshDevicesJob does not fail
                // when rows are added back.
                upgradeListData.value = emptyList()
            }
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

    /**
     * Finds the row by networkDeviceId and copies it with one package's state replaced. Example:
     * rows [A, B], member of B, package p: B is copied with p's state set, A is unchanged, and the
     * new list is written. If no item has that pkgName, an unchanged copy is still written.
     */
    internal suspend fun updateItemStatic(
        taskName: String,
        member: TeamUpgradeHandlerMember,
        packageIdentify: String,
        state: Int,
        exceptionExitCause: String
    ) = withContext(Dispatchers.Main) {
        val list = upgradeListData.value ?: return@withContext
        val targetItemIndex = list.indexOfFirst {
            it.member.networkDeviceId == member.networkDeviceId
        }.takeIf { it >= 0 } ?: return@withContext
        // copy item for setting new state
        val device = list[targetItemIndex]
        val targetModeItem = device.copy(upgradeItems = device.upgradeItems.map {
            if (it.pkgName == packageIdentify) it.copy(upgradeState = state) else it
        })
        Log.i(TAG, "${taskName}, $packageIdentify, state=$state, cause=$exceptionExitCause")
        // set data and refresh
        val mutableList = list.toMutableList().apply {
            this[targetItemIndex] = targetModeItem
        }
        upgradeListData.value = mutableList
    }

    internal suspend fun updateDeviceStatic(
        taskName: String,
        member: TeamUpgradeHandlerMember,
    ) {
        // Only the read of the list runs on Main. The state check and upgradeMember run in the
        // caller's context.
        val device = withContext(Dispatchers.Main) { upgradeListData.value }
            ?.firstOrNull { it.member.networkDeviceId == member.networkDeviceId }
        // A device in an active upgrade keeps its items and states.
        if (device != null && device.upgradeItems.any {
                // The test is a plain Int range from BEGIN_UPGRADE to INSTALLING, so any state
                // value between those two constants counts as active. A device with no row, or
                // with no item in that range, is checked again from scratch.
                it.upgradeState in UpgradeState.BEGIN_UPGRADE..UpgradeState.INSTALLING
            }) {
            return
        }
        upgradeMember(taskName, member)
    }

    /**
     * Checks the plan's apps on the member and puts its device, with the items that can be
     * upgraded, into the list.
     */
    internal suspend fun upgradeMember(taskName: String, member: TeamUpgradeHandlerMember) {
        try {
            val plan = upgradePlan ?: run {
                Log.w(TAG, "$taskName, upgradeMember, no upgrade plan")
                return
            }
            // Collects every app's pkg_name across all upgrade_info entries, without duplicates.
            // Example: entries [a, b] and [b, c] give [a, b, c]. A missing data field gives an
            // empty array.
            val appIds = plan.data?.upgrade_info.orEmpty()
                .flatMap { info -> info.apps.map { it.pkg_name } }.distinct().toTypedArray()
            // controller!! throws when no session was joined. The catch below logs it, and the
            // member gets no row.
            val items = controller!!.checkUpgrade(member, appIds).map { TeamUpgradeItem(it) }
            val deviceManager = KitServiceRegistry.getInstance().getService(DeviceManager::class.java) as DeviceManager
            val remote = deviceManager.getDevice(member.networkDeviceId) ?: run {
                Log.w(TAG, "$taskName, upgradeMember, device not found")
                return
            }
            val upgradeItems = items.filter { it.upgradeable }
            // Same versions as the audio devices: 0 with a pending upgrade, 1 when up to date.
            val device = TeamUpgradeDevice(
                remote, member,
                if (upgradeItems.isEmpty()) 1 else 0, 1, upgradeItems, items.filterNot { it.upgradeable }
            )
            // refreshDevicesJob writes LiveData with setValue, so it must run on Main.
            withContext(Dispatchers.Main) { refreshDevicesJob(member, device, taskName) }
        } catch (e: Throwable) {
            Log.e(TAG, "$taskName, upgradeMember, error! $e")
        }
    }

    // Upgrades every item of the device in parallel inside the device's job queue.
    private fun startUpgradeCoroutine(
        device: TeamUpgradeDevice,
        taskName: String,
        itemIds: List<String>
    ): suspend CoroutineScope.() -> Unit = {
        enqueue(Dispatchers.Default, device.member) {
            // coroutineScope waits for every per-item launch before "ok!" is logged.
            // doStartUpgradeSafe catches each item's error, so one failure does not cancel the
            // other items.
            coroutineScope {
                for (itemId in itemIds) {
                    launch(Dispatchers.Default) {
                        // One item id per call. The audio branch of doStartUpgradeSafe ignores the
                        // ids, so a sound device gets startAudioUpgrade once for each id.
                        doStartUpgradeSafe(taskName, device, listOf(itemId))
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
                // Fixed placeholder texts, with the exception message used as the last field
                // whenever it is not null.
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
            result.value = it
        }
    }

    private fun startRecordForDevice(device: TeamUpgradeDevice) {
        startRecord(Thread.currentThread(), TeamUpgradeRecord::class.java) {
            // The record states move WaitForAction → Running.ForDevice → WaitForAction, or
            // not-Running → Running.ForAction → Finish.FromOffline, or any non-Finish state →
            // Finish.FromError. Kotlin assert only checks these when JVM assertions are enabled.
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
            assert(checkAction !is TeamUpgradeCheckAction.Finish)
            checkAction = TeamUpgradeCheckAction.Finish.FromError(e)
        }
    }

    private fun startRecordAction(device: TeamUpgradeDevice) {
        startRecord(Thread.currentThread(), TeamUpgradeRecord::class.java) {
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
            // Reads index 0, so the device must have at least one upgrade item.
            itemId = device.upgradeItems[0].pkgName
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
        try {
            // A failed flush is only logged; the join, the plan fetch and the member checks still
            // run.
            val deviceManager = DrariRoContext.Installer(context).installIfNeed().require(DeviceManager::class.java)
            deviceManager.flushDevices()
            Log.i("tu_core_TeamUpgradeManager", "$taskName, flushDevices, ok!")
        } catch (t: Throwable) {
            Log.e("tu_core_TeamUpgradeManager", "$taskName, flushDevices, error! $t")
        }
        if (fromScratch) {
            cancelByTag(queueTag = upgradeAvailableData)
        }
        enqueue(context = Dispatchers.Default, queueTag = upgradeAvailableData) {
            // Filled only after the plan fetch, so members that joined while the plan was being
            // fetched are included.
            val handlerMembersCopy = ArrayList<TeamUpgradeHandlerMember>()
            // Joins once per controller. If the join fails, controller stays null, and later
            // checkUpgrade or startUpgrade calls throw through !! and are caught and logged.
            if (controller == null) {
                try {
                    val sessionManager = KitServiceRegistry.getInstance()
                        .getService(TeamUpgradeSessionManager::class.java) as TeamUpgradeSessionManager
                    controller = sessionManager.joinAsDispatcher(dispatcherCallback)
                } catch (t: Throwable) {
                    Log.e("tu_core_TeamUpgradeManager", "$taskName, joinAsDispatcher, error! $t")
                }
            }
            withContext(context = Dispatchers.Main) {
                // ClearStaleTasks runs on Main with the same fromScratch flag and task name.
                ClearStaleTasks(
                    manager = this@TeamUpgradeManager,
                    fromScratch = fromScratch,
                    taskName = taskName
                )()
            }
            // 获取服务端TeamUpgradePlan配置
            try {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan")
                // A blocking call. This block was enqueued with Dispatchers.Default as its
                // context, not Main.
                val token = MiAccountUtils.blockingGetAuthToken(context, "upgrade_plan")
                val service = UpgradeClient
                // The token must be stored as the serviceToken cookie before getService is called
                // and the plan is requested.
                service.getCookies()["serviceToken"] = token
                // If fetching the plan or its token fails, the error is logged and posted as the
                // last error reason, upgradePlan keeps whatever value it already had, and members
                // are checked only when a plan exists; the audio step still runs.
                upgradePlan = service.getService(context).fetchResult(
                    Build.VERSION.SDK_INT,
                    Build.VERSION.INCREMENTAL,
                    Build.BOARD, Build.BRAND, Build.MODEL,
                    "phone", 1, 0
                )
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan, upgradePlan=$upgradePlan")
            } catch (t: Throwable) {
                Log.i("tu_core_TeamUpgradeManager", "$taskName, fetch plan, error! $t")
                // postValue, not setValue, because this code does not run on the main dispatcher.
                lastErrReasonData.postValue(t.message ?: t.toString())
            }
            // 拷贝一份成员列表
            handlerMembersCopy.addAll(teamMembers)
            Log.i(
                "tu_core_TeamUpgradeManager",
                "$taskName, members networkDeviceId=" + handlerMembersCopy.mapTo(LinkedList()) { it.networkDeviceId }
            )
            // 分别处理各成员的命令链
            coroutineScope {
                // coroutineScope returns only after the child coroutines started in it have
                // finished, and only then does the audio step start.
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
                // ResetUpgradingFlag runs on Main after both the member step and the audio step.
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
        // Enqueued with the member as its tag, and the callback is always invoked on Main with the
        // result.
        enqueue(context = Dispatchers.Default, queueTag = device.member) {
            val started = doStartUpgradeSafe(taskName, device, validIds)
            withContext(Dispatchers.Main) { callback(started) }
        }
    }

    /**
     * Sound devices upgrade through the audio helper, the others through the dispatcher. False
     * when the start failed; the failure is logged.
     */
    private suspend fun doStartUpgradeSafe(taskName: String, device: TeamUpgradeDevice, itemIds: List<String>): Boolean {
        return try {
            // Categories 4 and 7 pass the whole list and device to the audio helper, so itemIds is
            // not used there.
            if (device.deviceCategory == 4 || device.deviceCategory == 7) {
                TeamUpgradeAudioDeviceHelper.getInstance(context).startAudioUpgrade(upgradeListData, device)
            } else {
                // If controller is still null, !! throws here and the method returns false.
                controller!!.startUpgrade(device.member, itemIds.toTypedArray())
            }
            true
        } catch (e: Throwable) {
            Log.e(TAG, "$taskName, doStartUpgrade, error! $e")
            false
        }
    }

    private suspend fun CoroutineScope.reportErrorJob(device: TeamUpgradeDevice, taskName: String, e: Throwable) {
        enqueue(context = Dispatchers.Default, queueTag = device.member) {
            Log.e("tu_core_TeamUpgradeManager", "$taskName, error! $e")
            // Logs the error and then finishes an UpgradeErrorRecord with an empty configuration
            // block.
            finishRecord(UpgradeErrorRecord::class.java) {}
        }
    }

    private suspend fun CoroutineScope.refreshDevicesJob(
        upgradeHandlerMember: TeamUpgradeHandlerMember,
        device: TeamUpgradeDevice,
        taskName: String
    ): Int {
        // The list value must not be null here, or this throws.
        // The device of the same member keeps its place; a new member's device is appended.
        val list = upgradeListData.value!!.toMutableList()
        // Matches by member equality, while updateItemStatic and updateDeviceStatic match by
        // networkDeviceId. Example: rows [A(m1), B(m2)]: a device for m2 gives [A, new], and a
        // device for m3 gives [A, B, new].
        val index = list.indexOfFirst { it.member == upgradeHandlerMember }
        if (index >= 0) list[index] = device else list.add(device)
        upgradeListData.value = list
        // Log.i returns the number of bytes it wrote, and that number is this method's Int result.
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
