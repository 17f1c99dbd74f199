/*
 * Represents a type 8 device whose share record carries only an IOTInfo, with the icon name of the
 * current device info as its uri. It accepts no control commands: handleControl always throws
 * IllegalStateException instead of returning a Result2, so a caller that routes controls here must
 * catch it.
 */
package com.miui.circulate.wear.agent.device.controller

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.WearDevice
import com.miui.circulate.wear.agent.device.cache.iconName
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import device.keys.Result2

class IoTController(device: DeviceInfo, manager: WearAgentManager) : WearDevice(device, manager) {
    override val logTag = "WearAgent_IoTController"

    override val deviceType: Int get() {
        return 8
    }


    override fun fillShareDevice(
        outputShareDevice: FusionCenterProto.FusionCenter.ShareDevice
    ) {
        outputShareDevice.iotInfo = FusionCenterProto.FusionCenter.IOTInfo().apply {
            uri = curDeviceInfo.iconName
        }
    }

    override suspend fun handleControl(control: FusionCenterProto.FusionCenter.DeviceControl): Result2 {
        throw IllegalStateException("not support device control command")
    }
}
