package com.miui.circulate.wear.agent.device

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.cache.isVelvavioIot
import com.miui.circulate.wear.agent.device.controller.HeadsetController
import com.miui.circulate.wear.agent.device.controller.IoTController
import com.miui.circulate.wear.agent.device.controller.LocalController
import com.miui.circulate.wear.agent.device.controller.PadController
import com.miui.circulate.wear.agent.device.controller.PhoneDeviceController
import com.miui.circulate.wear.agent.device.controller.SoundController
import com.miui.circulate.wear.agent.device.controller.TvController
import com.miui.circulate.wear.agent.device.controller.WindowsDeviceController

/**
 * Builds the controller for a device by its id and deviceType; a device no controller handles
 * gives null.
 */
class DeviceControllerFactory(private val manager: WearAgentManager) {

    fun createController(deviceInfo: DeviceInfo): WearDevice? {
        if (deviceInfo.id == "local_device_id") return LocalController(deviceInfo, manager)
        if (deviceInfo.isVelvavioIot) return IoTController(deviceInfo, manager)
        return when (deviceInfo.deviceType) {
            "AndroidPhone" -> PhoneDeviceController(deviceInfo, manager)
            "AndroidPad" -> PadController(deviceInfo, manager)
            "Windows" -> WindowsDeviceController(deviceInfo, manager)
            "TV", "third_TV" -> TvController(deviceInfo, manager)
            "Sound", "ScreenSound", "audio_stereo" -> SoundController(deviceInfo, manager)
            "headset", "third_headset", "AudioGlasses", "CameraGlasses" -> HeadsetController(deviceInfo, manager)
            else -> null
        }
    }
}
