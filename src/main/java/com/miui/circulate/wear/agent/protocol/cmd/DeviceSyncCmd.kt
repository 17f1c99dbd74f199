/*
 * Applies device updates pushed from the phone side and forwards them to the wear side when
 * subscribed. handle dispatches on the params type: ListParams updates the device list, InfoParams
 * refreshes one cached device, and any other type is ignored. Both paths update deviceManager
 * first and only then check the subscribe flags, so local state is updated even when nothing is
 * sent.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import circulate.logutil.CirculateLog
import app.util.toDebugString
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.SuspendableProtocol
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import kotlin.time.measureTimedValue

class DeviceSyncCmd(service: WearAgentManager) : SuspendableProtocol(service) {
    private val TAG = "WearAgent"

    override val protocolId: Int
        get() = 101

    override suspend fun handle(params: Any) {
        when (params) {
            is ListParams -> handleDeviceList(params.list)
            is InfoParams -> handleDeviceChange(params.id)
        }
    }

    /**
     * 手机端的设备信息独立更新了
     */
    private suspend fun handleDeviceChange(id: String) {
        // The id must already be cached. If it is not, or if updateDeviceInfo2 returns no
        // controller, the change is dropped with only a verbose log.
        val cached = service.deviceManager.getCachedDevice(id)
        if (cached == null) {
            CirculateLog.logVerbose(
                TAG,
                "invokeDeviceChange, cache device is null"
            )
            return
        }

        val controller = service.deviceManager.updateDeviceInfo2(cached)
        if (controller == null) {
            CirculateLog.logVerbose(
                TAG,
                "invokeDeviceChange, controller is null"
            )
            return
        }

        // Bit 2 gates single-device pushes: flags 3 or 2 send, while flags 1 or 0 stop here.
        if ((service.deviceManager.getSubscribeFlags() and 2) != 2) {
            // no subscription for single device changes
            return
        }

        val center = FusionCenterProto.FusionCenter()
        center.action = 3
        center.shareDevice = controller.buildShareDevice()
        CirculateLog.logDebug(
            TAG,
            "invokeDeviceChange, device: ${center.shareDevice.toDebugString()}}"
        )
        sendCenter(center)
    }

    private suspend fun handleDeviceList(list: List<DeviceInfo>) {
        val (value, duration) = measureTimedValue {
            service.deviceManager.updateDeviceList(list)
        }
        val diff = value
        // An unchanged list skips both the registry sync and the push.
        if (!diff.hasChanges) {
            return
        }
        // The registry sync runs before the subscription check, so it happens whenever the list
        // changed.
        service.deviceRegistry.syncCirculateList()
        val deviceList = diff.dataList.map { it.buildShareDevice() }
        // Bit 1 gates list pushes. The push carries only the devices in diff.dataList.
        if ((service.deviceManager.getSubscribeFlags() and 1) != 1) {
            // no subscription for device list changes
            return
        }

        val center = FusionCenterProto.FusionCenter()
        center.action = 2
        center.shareDevices = FusionCenterProto.FusionCenter.ShareDevice.List()
        center.shareDevices.list = deviceList.toTypedArray()
        CirculateLog.logDebug(
            TAG,
            "deviceListChange, device: ${center.shareDevices.list.map { "${it.toDebugString()}\n" } }, cost: $duration"
        )
        sendCenter(center)
    }

    data class ListParams(val list: List<DeviceInfo>)
    data class InfoParams(val id: String)

    companion object
}
