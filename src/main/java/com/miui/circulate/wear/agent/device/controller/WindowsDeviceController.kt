/*
 * PC variant of the ringing controller: it accepts only control messages of type 4, maps PC
 * command 0 to ring and 1 to stopRing, and fills the share device's PC info with the current
 * ringing status.
 */
package com.miui.circulate.wear.agent.device.controller

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter
import device.keys.Result2

class WindowsDeviceController(device: DeviceInfo, service: WearAgentManager) :
    MileRioSupportDeviceController(device, service) {

    override val logTag: String
        get() = "WearAgent_PcController"

    override val deviceType: Int
        get() = 4

    override suspend fun handleControl(control: FusionCenter.DeviceControl): Result2 {
        // only PC control commands are handled here
        if (control.controlType != 4) {
            return Result2.create(-1001)
        }
        // A missing pcCmd gets the same -1001 result as a wrong control type, while an unknown
        // command value gets -1002.
        val pcCmd = control.pcCmd ?: return Result2.create(-1001)
        val ret =
            when (pcCmd.cmd) {
                0 -> ring()
                1 -> stopRing()
                else -> -1002
            }
        return Result2.create(ret)
    }

    override fun fillShareDevice(outputShareDevice: FusionCenter.ShareDevice) {
        val pcInfo = FusionCenter.PcInfo()
        pcInfo.ringStatus = currentStatusCode()
        outputShareDevice.pcInfo = pcInfo
    }

}
