/*
 * Phone variant of the ringing controller: it accepts only control messages of type 6, maps phone
 * command 0 to ring and 1 to stopRing, and fills the share device's phone info with the current
 * ringing status.
 */
package com.miui.circulate.wear.agent.device.controller

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter
import device.keys.Result2

class PhoneDeviceController(device: DeviceInfo, service: WearAgentManager) : MileRioSupportDeviceController(device, service) {

    override val logTag: String
        get() = "WearAgent_PhoneController"
    override val deviceType: Int
        get() = 1

    override suspend fun handleControl(control: FusionCenter.DeviceControl): Result2 {
        // only phone control commands are handled here
        if (control.controlType != 6) {
            return Result2.create(-1001)
        }
        // A missing phoneCmd gets the same -1001 result as a wrong control type, while an unknown
        // command value gets -1002.
        val phoneCmd = control.phoneCmd ?: return Result2.create(-1001)
        val ret =
            when (phoneCmd.cmd) {
                0 -> ring()
                1 -> stopRing()
                else -> -1002
            }
        return Result2.create(ret)
    }

    override fun fillShareDevice(outputShareDevice: FusionCenter.ShareDevice) {
        val deviceInfo = FusionCenter.PhoneInfo()
        // The status comes from the last resumeDevice read or ringing callback.
        deviceInfo.ringStatus = currentStatusCode()
        outputShareDevice.phoneInfo = deviceInfo
    }

}
