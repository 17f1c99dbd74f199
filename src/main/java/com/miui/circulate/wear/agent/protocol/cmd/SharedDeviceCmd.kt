/*
 * Answers protocol 1 requests by switching on requestInfo.type and calling the device manager or
 * device registry. The list and refresh paths first subscribe to device types 3 if no subscribe
 * flags are set. Each then converts every device with buildShareDevice and sends one FusionCenter
 * with action 2 through sendCenter. The other types make single-device calls, handle leave-detail
 * requests, or start and stop registry sync. The audio and device-info paths only time their work
 * against a monotonic mark and log how long it took.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import circulate.logutil.CirculateLog
import kotlin.time.TimeSource
import kotlin.time.TimedValue
import app.util.toDebugString
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.WearCommand
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter

class SharedDeviceCmd(service: WearAgentManager) : WearCommand(service) {
    private val tag = "WearAgent"
    /**
     * Delay passed to refreshDeviceList before the refreshed list is sent.
     */
    private val timeout = 1500L

    override val protocolId: Int get() {
        return 1
    }

    override suspend fun handleAction(request: FusionCenter) {
        // Type 5 fetches the device list before it starts registry sync, while type 6 only stops
        // sync. Any other type falls to the empty else branch and sends nothing back.
        when (request.requestInfo.type) {
            0 -> handleRequestAudio()
            1 -> handleRequestDeviceInfo(request.requestInfo.id)
            2 -> handleRequestList()
            3 -> handleRefreshDeviceList()
            4 -> {
                service.deviceManager.requestLeaveDeviceDetail2(request.requestInfo.id)
            }

            5 -> {
                service.deviceManager.getDeviceList()
                service.deviceRegistry.startSync()
            }

            6 -> service.deviceRegistry.stopSync()

            else -> {
            }
        }
    }

    private suspend fun handleRequestConnect() {
        // Subscribe to the default device types (3) when nothing is subscribed yet
        if (service.deviceManager.getSubscribeFlags() == 0) {
            service.deviceManager.addSubscribeDeviceType2(3)
        }
    }

    private suspend fun handleRefreshDeviceList() {
        handleRequestConnect()
        // refreshDeviceList receives the 1500 value as its delay, and the converted list keeps the
        // order in which the devices were returned.
        val data = service.deviceManager.refreshDeviceList(timeout).map {
            it.buildShareDevice()
        }
        CirculateLog.logDebug(tag, "handleRefreshDeviceList, data size: ${data.size}")
        FusionCenter().let {
            // Both list paths use action 2, so a refresh reply has the same shape as a plain list
            // reply.
            it.action = 2
            it.shareDevices = FusionCenter.ShareDevice.List().apply {
                list = data.toTypedArray()
            }
            sendCenter(it)
        }
    }

    private suspend fun handleRequestAudio() {
        val start = TimeSource.Monotonic.markNow()
        service.deviceManager.ensureLocalDevice()
        val cost = start.elapsedNow()
        CirculateLog.logDebug(tag, "handleRequestAudio, cost:$cost")
    }

    private suspend fun handleRequestDeviceInfo(id: String) {
        val start = TimeSource.Monotonic.markNow()
        val device = service.deviceManager.fetchDeviceInfo2(id)
        device?.buildShareDevice()
        val cost = start.elapsedNow()
        CirculateLog.logDebug(tag, "handleRequestDeviceInfo, cost:$cost")
    }

    private suspend fun handleRequestList() {
        handleRequestConnect()
        val start = TimeSource.Monotonic.markNow()
        // TimedValue pairs the converted list with the time spent fetching and converting it,
        // measured from start.
        val data = TimedValue(service.deviceManager.getDeviceList().map {
            it.buildShareDevice()
        }, start.elapsedNow())
        FusionCenter().let {
            it.action = 2
            it.shareDevices = FusionCenter.ShareDevice.List().apply { list = data.value.toTypedArray() }
            CirculateLog.logDebug(tag, "handleRequestList, data size: ${data.value.size}, cost: ${data.duration}")
            // Logs each converted device before sending, so an empty list adds no per-device
            // lines.
            it.shareDevices?.list?.forEach { device ->
                CirculateLog.logDebug(tag, device.toDebugString())
            }
            sendCenter(it)
        }
    }
}
