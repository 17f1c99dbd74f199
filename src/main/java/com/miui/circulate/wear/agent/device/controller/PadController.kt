package com.miui.circulate.wear.agent.device.controller

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import result.Result2

class PadController(device: DeviceInfo, manager: WearAgentManager) : HeadsetClientApi(device, manager) {
    override val tag = "WearAgent_PadController"

    override fun getDeviceType(): Int {
        return 2
    }


    override fun fillShareDevice(outputShareDevice: FusionCenterProto.FusionCenter.ShareDevice) {
        outputShareDevice.padInfo = FusionCenterProto.FusionCenter.PadInfo().apply {
            ringStatus = isSelected
        }
    }

    override suspend fun handleControl(control: FusionCenterProto.FusionCenter.DeviceControl): Result2 {
        // only control type 5 carries a pad command
        if (control.controlType != 5) {
            return Result2.of(-1001)
        }
        val cmd = control.padCmd ?: return Result2.of(-1001)
        return Result2.of(
            when (cmd.cmd) {
                0 -> handlePadCommandZero()
                1 -> handlePadCommandOne()
                else -> -1002
            }
        )
    }
}
