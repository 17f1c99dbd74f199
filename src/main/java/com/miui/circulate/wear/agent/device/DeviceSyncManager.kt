/*
 * Keeps the list of connectable device controllers in step with the paired peer and manages which
 * of those devices are selected. syncCirculateList gathers the qualifying controllers from the
 * compositor and diffs them against lastSyncList with ListDiffer. While syncing is on, it
 * publishes the new list through the transport, resumes added controllers and pauses removed ones.
 * startSync and stopSync toggle that flag. The selection entry points rewrite selection states
 * across lastSyncList and republish it. lastSyncList is the shared state every public method
 * reads, and it is replaced only by a diff.
 */
package com.miui.circulate.wear.agent.device

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.miui.circulate.wear.agent.device.controller.SelectableDeviceController
import com.miui.circulate.wear.agent.device.controller.HeadsetController
import com.miui.circulate.wear.agent.device.controller.LocalController
import com.miui.circulate.wear.agent.device.controller.SoundController
import com.miui.circulate.wear.agent.device.controller.TvController
import com.miui.circulate.wear.agent.transport.MessageTransport
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import device.keys.DeviceKey
import circulate.logutil.CirculateLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 同步可互连设备列表, 并处理设备的选中状态
 */
class DeviceSyncManager(
    private val publisher: MessageTransport,
    private val deviceCompositor: DeviceCompositor
) {

    /**
     * Gates all outward effects: when false, lists are still diffed and stored, but nothing is
     * published, resumed or paused.
     */
    private val syncing = AtomicBoolean(false)
    /**
     * Result of the most recent diff. Entries whose id and type did not change keep their earlier
     * controller instance, not the one from the newer scan.
     */
    private var lastSyncList: List<SelectableDeviceController> = emptyList()

    companion object ListDiffer {
        /**
         * 新旧对比
         */
        fun diff(
            origin: List<SelectableDeviceController>,
            update: List<SelectableDeviceController>
        ): DiffResult {

            // dataList is the merged new list, remove holds the dropped old entries, and add holds
            // the entries that are new by id and deviceType.
            val dataList = ArrayList<SelectableDeviceController>()
            val remove = ArrayList<SelectableDeviceController>()
            val add = ArrayList<SelectableDeviceController>()
            val start = System.currentTimeMillis()

            // Identity is the pair of id and deviceType, so the same id under a different type
            // counts as one removal plus one addition.
            fun isSame(
                origin: List<SelectableDeviceController>,
                originIndex: Int,
                update: List<SelectableDeviceController>,
                updateIndex: Int
            ): Boolean {
                return origin[originIndex].deviceInfo.id == update[updateIndex].deviceInfo.id
                        && origin[originIndex].deviceInfo.deviceType == update[updateIndex].deviceInfo.deviceType
            }

            // Working copy of the old list; each entry is flagged by the dispatched updates and
            // then turned into the result.
            val snapList = origin.map {
                Snap(ChangeFlag.NO_CHANGE, it)
            }.toMutableList()

            // Contents are compared with the same identity test, so onChanged gets no calls.
            // detectMoves is false, so onMoved gets no calls either; only inserts and removes
            // matter.
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                    return isSame(origin, oldPosition, update, newPosition)
                }

                override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                    return isSame(origin, oldPosition, update, newPosition)
                }

                override fun getNewListSize(): Int {
                    return update.size
                }

                override fun getOldListSize(): Int {
                    return origin.size
                }
            }, false).dispatchUpdatesTo(object : ListUpdateCallback {
                // Inserts placeholder snaps with no device; the real controller is filled in after
                // removed snaps are dropped.
                override fun onInserted(position: Int, count: Int) {
                    for (i in position until (position + count)) {
                        snapList.add(i, Snap(ChangeFlag.ADD))
                    }
                }

                // Removed entries are only flagged, not taken out, so the positions that DiffUtil
                // reports still line up with this list.
                override fun onRemoved(position: Int, count: Int) {
                    for (i in position until (position + count)) {
                        snapList[i].flag = ChangeFlag.REMOVE
                    }
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {

                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                }

            })

            // Drops flagged snaps and gathers their old controllers into remove. What remains must
            // line up index for index with update.
            snapList.removeIf { item -> return@removeIf if (item.flag == ChangeFlag.REMOVE) {
                item.device?.apply { remove.add(this) }
                true
            } else {
                false
            } }

            // add with new value
            snapList.forEachIndexed { index, item ->
                when (item.flag) {
                    ChangeFlag.ADD -> {
                        update[index].apply {
                            add.add(this)
                            // replace fake device with real device
                            item.device = this
                        }
                    }
                    else -> {
                    }
                }
                item.device?.apply {
                    dataList.add(this)
                }
            }

            val cost = System.currentTimeMillis() - start
            CirculateLog.logDebug("WearAgent", "update cost: $cost")
            return DiffResult(add, remove, dataList, cost)
        }

        enum class ChangeFlag {
            ADD, // new item
            REMOVE, // remove item
            NO_CHANGE // no change
        }

        data class Snap(
            var flag: ChangeFlag,
            var device: SelectableDeviceController? = null
        )

        // Result of one diff; cost is wall-clock milliseconds and is only logged.
        data class DiffResult(
            val add: ArrayList<SelectableDeviceController>,
            val remove: ArrayList<SelectableDeviceController>,
            var dataList: ArrayList<SelectableDeviceController>,
            private val cost: Long
        ) {
            /**
             * Only membership changes count; a selection change inside an unchanged list does not.
             */
            fun hasChanges() = add.size > 0 || remove.size > 0
        }
    }

    private fun logDeviceList(list: List<SelectableDeviceController>) {
        for (device in list) {
            CirculateLog.logDebug("WearAgent", "${device.deviceInfo.id}, ${device.deviceInfo.title}, type: ${device.deviceInfo.deviceType}")
        }
    }

    private fun isMelmeZaDevice(device: SelectableDeviceController): Boolean {
        return device is HeadsetController
    }

    private fun isLocalDevice(device: SelectableDeviceController): Boolean {
        return device is LocalController
    }

    private fun isCirculateSupportDevice(device: SelectableDeviceController): Boolean {
        return device is SoundController || device is TvController
    }

    /**
     * Every added controller is resumed, including a LocalController, which only gets an extra log
     * line.
     */
    private suspend fun syncAddedDevice(device: SelectableDeviceController) {
        when (device) {
            is LocalController -> {
                CirculateLog.logDebug("WearAgent", "LocalDeviceController ")
            }
            else -> {

            }
        }
        device.resume()
    }

    /**
     * LocalController is never paused here, so it stays active across removals and stopSync.
     */
    private suspend fun syncRemovedDevice(device: SelectableDeviceController) {
        when (device) {
            is LocalController -> {
            }
            else -> {
                device.pause()
            }
        }
    }

    private fun isLocalOrMelmeZaDevice(device: SelectableDeviceController): Boolean {
        return isLocalDevice(device) || isMelmeZaDevice(device)
    }

    /**
     * 通过消息通道发送设备列表
     */
    private fun publishDeviceList(list: List<SelectableDeviceController>) {
        // Each controller builds its own share entry; list order is kept in the message.
        val dataList =
            list.map { it.buildShareDevice() }
        val syncList = FusionCenterProto.FusionCenter().apply {
            action = 11
            shareDevices = FusionCenterProto.FusionCenter.ShareDevice.List().apply {
                this.list = dataList.toTypedArray()
            }
        }

        CirculateLog.logDebug("WearAgent", "synList, data size: ${dataList.size}")
        syncList.shareDevices?.list?.forEach { it ->
            CirculateLog.logDebug("WearAgent", "${it.name}->${it.state}")
        }
        // Result is only logged; a failed send is not retried, and the next change sends the full
        // list again.
        publisher.sendResponse(syncList, object : MessageTransport.ResultCallback {
            override fun onSuccess(i: Int) {
                CirculateLog.logDebug("WearAgent", "publish success, $i")
            }

            override fun onError(i: Int) {
                CirculateLog.logDebug("WearAgent", "publish fail, $i")
            }
        })
    }

    fun findDevice(id: String): SelectableDeviceController? {
        // The raw id is turned into a DeviceKey and then compared by equality with each
        // controller's identityValue; returns null if nothing matches.
        val key = DeviceKey.FACTORY.of(id)
        return lastSyncList.find {
            it.identityValue == key
        }
    }

    fun getSelectedDevices(): List<SelectableDeviceController> {
        return lastSyncList.filter { it.isSelected }
    }

    fun onSelect(ctl: SelectableDeviceController) {
        CirculateLog.logDebug("WearAgent", "onSelect ${ctl.deviceInfo.title}")
        applySelection(ctl)
    }

    fun onUnSelect(ctl: SelectableDeviceController) {
        CirculateLog.logDebug("WearAgent", "onUnSelect ${ctl.deviceInfo.title}")
        applyUnselection(ctl)
    }

    suspend fun startSync() {
        // A repeated start first runs a full stop, which pauses current devices and clears the
        // flag, then sets the flag again.
        if (!syncing.compareAndSet(false, true)) {
            stopSync()
            syncing.compareAndSet(false, true)
        }
        // Clearing the list before syncing makes the diff report every current controller as
        // added, so all are published and resumed.
        lastSyncList = emptyList()
        syncCirculateList()
    }

    suspend fun stopSync() {
        // Returns early when not syncing, so stop is not repeated. lastSyncList is kept, so
        // findDevice still works after stopping.
        if (!syncing.compareAndSet(true, false)) {
            CirculateLog.logDebug("WearAgent", "handleStopSyncList fail")
            return
        }

        for (device in lastSyncList) {
            syncRemovedDevice(device)
        }
    }

    /**
     * 同步互连列表
     */
    suspend fun syncCirculateList() {
        CirculateLog.logDebug("WearAgent", "sync circulate list")
        val circulateList = mutableListOf<SelectableDeviceController>()
        var hasAudioDeviceSelected = false
        // Headset, local and sound controllers qualify only when the compositor finds a matching
        // device; TV controllers qualify by hasMelmeZaService instead. Returning false from each
        // block appears to continue iteration.
        deviceCompositor.forEachController {
            when(it) {
                is HeadsetController, is LocalController -> {
                    if (deviceCompositor.findMatchingDevice(it) != null) {
                        circulateList.add(it as SelectableDeviceController)
                    }
                }
                is SoundController -> {
                    if (deviceCompositor.findMatchingDevice(it) != null) {
                        circulateList.add(it)
                        if (it.isSelected) hasAudioDeviceSelected = true
                    }
                }
                is TvController -> {
                    if (it.hasMelmeZaService()) {
                        circulateList.add(it)
                        if (it.isSelected) hasAudioDeviceSelected = true
                    }
                }
            }
            return@forEachController false
        }

        // A selected sound or TV device overrides the local output: every LocalController in the
        // compositor is deselected, not just those in the list.
        if (hasAudioDeviceSelected) {
            CirculateLog.logDebug("WearAgent", "has melmeza audio device selected, set local unselect")
            deviceCompositor.forEachController {
                when(it) {
                    is LocalController -> it.updateSelectState(false)
                }
                return@forEachController false
            }
        }
        CirculateLog.logDebug("WearAgent", "circulateList size: ${circulateList.size}, circulateList:")
        logDeviceList(circulateList)
        // The list is replaced before the syncing check, so stored state stays current even while
        // stopped.
        val diffResult = ListDiffer.diff(lastSyncList, circulateList)
        lastSyncList = diffResult.dataList
        CirculateLog.logDebug("WearAgent", "after update, lastSyncList size: ${lastSyncList.size}, add:${diffResult.add.size}, remove:${diffResult.remove.size}")

        // Nothing is published, resumed or paused while syncing is off.
        if (!syncing.get()) return

        if (diffResult.hasChanges()) {
            publishDeviceList(diffResult.dataList)
        }
        diffResult.add.forEach {
            CirculateLog.logDebug("WearAgent", "syncCirList(add), ${it.deviceInfo}")
            syncAddedDevice(it)
        }
        diffResult.remove.forEach {
            CirculateLog.logDebug("WearAgent", "syncCirList(remove), ${it.deviceInfo}")
            syncRemovedDevice(it)
        }
    }

    /**
     * 刷新设备开关
     */
    fun refreshSwitchState() {
        var selectableDevices = 0
        var local: LocalController? = null
        var headset: HeadsetController? = null
        // If several local or headset controllers are present, only the last of each kind is kept.
        lastSyncList.forEach {
            when(it) {
                is LocalController -> local = it
                is HeadsetController -> headset = it
            }

            if (isCirculateSupportDevice(it) && it.isSelected) {
                selectableDevices++
            }
        }

        // Priority: a selected sound or TV device deselects local. Otherwise an active headset is
        // selected. Otherwise local is selected. Example: no sound or TV selected and an active
        // headset gives headset true, the count becomes 1, and local is left unchanged.
        if (selectableDevices > 0 && local != null) {
            local?.updateSelectState(false)
        }
        if (selectableDevices == 0 && headset?.isHeadsetActive() == true) {
            headset?.updateSelectState(true)
            selectableDevices++
        }
        if (selectableDevices == 0 && local != null) {
            local?.updateSelectState(true)
        }
    }

    fun applySelection(currentSelect: SelectableDeviceController) {
        // Choosing local makes it the only selected device in the list.
        if (isLocalDevice(currentSelect)) {
            for (device in lastSyncList) {
                device.updateSelectState(device == currentSelect)
            }
        } else if (isMelmeZaDevice(currentSelect)) {
            for (device in lastSyncList) {
                if (device == currentSelect) {
                    // The headset becomes selected only if every selected device is local or
                    // headset. This is checked when the loop reaches it, so local and headset
                    // entries earlier in the list are already cleared and a selected sound or TV
                    // device blocks it.
                    device.updateSelectState(getSelectedDevices().all(::isLocalOrMelmeZaDevice))
                } else {
                    if (isLocalOrMelmeZaDevice(device)) {
                        device.updateSelectState(false)
                    }
                }
            }
        } else {
            // Sound and TV devices allow multiple selection: other sound or TV entries keep their
            // state, and only local and headset are cleared.
            for (device in lastSyncList) {
                if (device == currentSelect) {
                    device.updateSelectState(true)
                } else {
                    if (isLocalOrMelmeZaDevice(device)) {
                        device.updateSelectState(false)
                    }
                }
            }
        }

        if (syncing.get()) {
            publishDeviceList(lastSyncList)
        }
    }

    fun applyUnselection(currentUnselect: SelectableDeviceController) {
        // After clearing, refreshSwitchState picks a fallback so that some output stays selected
        // when possible.
        currentUnselect.updateSelectState(false)
        refreshSwitchState()

        if (syncing.get()) {
            publishDeviceList(lastSyncList)
        }
    }
}
