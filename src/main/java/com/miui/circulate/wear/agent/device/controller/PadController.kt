/*
 * Drives a pad device. Its share record reports the current ring status, and pad control commands
 * map to ringing or stopping the ring.
 */
package com.miui.circulate.wear.agent.device.controller

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import device.keys.Result2

class PadController(device: DeviceInfo, manager: WearAgentManager) : MileRioSupportDeviceController(device, manager) {
    override val logTag = "WearAgent_PadController"

    override val deviceType: Int get() {
        return 2
    }


    override fun fillShareDevice(outputShareDevice: FusionCenterProto.FusionCenter.ShareDevice) {
        outputShareDevice.padInfo = FusionCenterProto.FusionCenter.PadInfo().apply {
            ringStatus = currentStatusCode()
        }
    }

    override suspend fun handleControl(control: FusionCenterProto.FusionCenter.DeviceControl): Result2 {
        // only control type 5 carries a pad command
        if (control.controlType != 5) {
            return Result2.create(-1001)
        }
        // A missing pad command is rejected with the same -1001 as a wrong control type. An
        // unknown cmd value yields -1002, while 0 and 1 return whatever code ring() or stopRing()
        // produce.
        val cmd = control.padCmd ?: return Result2.create(-1001)
        return Result2.create(
            when (cmd.cmd) {
                0 -> ring()
                1 -> stopRing()
                else -> -1002
            }
        )
    }
}
