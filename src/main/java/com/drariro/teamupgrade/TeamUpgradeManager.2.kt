package com.drariro.teamupgrade

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.teamupgrade.audio.TeamUpgradeAudioDeviceHelper
import com.xiaomi.magicwand.enqueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class TeamUpgradeManager(private val context: Context) {

    companion object {
        private const val TAG = "tu_core_TeamUpgradeManager"
    }

    /**
     * Copy-on-write list, so loops in launched coroutines walk a snapshot and may remove members
     * while iterating.
     */
    private val teamMembers = CopyOnWriteArrayList<TeamUpgradeHandlerMember>()

    private val upgradeListData = MutableLiveData<List<TeamUpgradeDevice>>()

    private val refreshingData = MutableLiveData<Boolean>()

    fun CoroutineScope.onStateChange(
        handlerMember: TeamUpgradeHandlerMember,
        packageIdentify: String,
        state: Int,
        exceptionExitCause: String
    ) {
        launch {
            // queue the update behind other work for the same member
            enqueue(Dispatchers.a(), handlerMember) {
                updateItemStatic("stateChange", handlerMember, packageIdentify, state, exceptionExitCause)
            }
        }
    }

    fun CoroutineScope.removeLostAudioDevice(deviceId: String?) {
        launch {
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
                    .fetchAudioPlan(upgradeListData, teamMembers)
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
                refreshingData.p(true)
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
                upgradeListData.p(emptyList())
            }
            // Runs after the first block completes, once the list has been kept or cleared.
            coroutineScope {
                members.forEach { member ->
                    enqueue(Dispatchers.a(), member) {
                        updateDeviceStatic(taskName, member)
                    }
                }
            }
            coroutineScope {
                refreshingData.p(false)
            }
        }
    }

    private suspend fun updateItemStatic(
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
        upgradeListData.p(mutableList)
    }

    private suspend fun updateDeviceStatic(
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
                upgradeListData.p(list)
            }
        }
    }

}
