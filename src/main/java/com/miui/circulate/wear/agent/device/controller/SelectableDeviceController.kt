/*
 * Tracks whether a device is selected in one atomic flag, and pushes an update to the watch
 * whenever the flag changes while the device is resumed. Commands 2 and 0 select and unselect the
 * device and also notify the device registry. State read from the binding of protocol type 65536,
 * at creation or on service bind, only syncs the flag and does not notify the registry.
 */
package com.miui.circulate.wear.agent.device.controller

import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.WearDevice
import java.util.concurrent.atomic.AtomicBoolean

abstract class SelectableDeviceController(device: DeviceInfo, service: WearAgentManager) :
    WearDevice(device, service) {
    private val selected = AtomicBoolean(false)

    /**
     * Returns the previous value, which updateSelectState compares with the new one to decide
     * whether anything changed.
     */
    fun setSelected(value: Boolean) = selected.getAndSet(value)

    fun updateSelectState(value: Boolean) {
        val old = setSelected(value)
        CirculateLog.logDebug(logTag, "updateSelectState: ${deviceInfo.title}, old is $old, new select is ${isSelected}")
        if (old != value) {
            onSelectStateChange(old, value)
        }
    }

    protected open fun select() {
        CirculateLog.logDebug(logTag, "select")
        // compareAndSet makes a repeated select a no-op, so the registry hears about each
        // transition only once.
        if (selected.compareAndSet(false, true)) {
            onSelectStateChange(false, true)
            manager.deviceRegistry.onSelect(this)
        }
    }

    protected open fun unselect() {
        CirculateLog.logDebug(logTag, "unselect")
        if (selected.compareAndSet(true, false)) {
            onSelectStateChange(true, false)
            manager.deviceRegistry.onUnSelect(this)
        }
    }

    /**
     * When isResumed is false the change is only logged and the watch is not updated.
     */
    protected open fun onSelectStateChange(old: Boolean, new: Boolean) {
        CirculateLog.logDebug(logTag, "onSelectStateChange: $old to $new")
        if (isResumed) {
            CirculateLog.logDebug(logTag, "isResumed, Update to watch")
            sendDeviceUpdate()
        }
    }

    override suspend fun handleCommand(
        command: Int,
        info: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ) {
        // The base class handles the command first. Any command other than 2 or 0 leaves the
        // selection unchanged.
        super.handleCommand(command, info, serviceInfo)
        when (command) {
            2 -> {
                select()
            }

            0 -> {
                unselect()
            }

            else -> {}
        }
    }

    val isSelected: Boolean
        get() = selected.get()

    override suspend fun createDevice() {
        super.createDevice()
        val bindInfo = bindDevice()
        // the connection of protocol type 65536 decides the selection state
        val mudProtocol = bindInfo?.find(65536)
        updateSelectState(mudProtocol?.isConnected ?: false)
    }

    override suspend fun onServiceBind(
        info: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ) {
        super.onServiceBind(info, serviceInfo)
        if (serviceInfo.protocolType == 65536) {
            updateSelectState(serviceInfo.isConnected)
        }
    }
}
