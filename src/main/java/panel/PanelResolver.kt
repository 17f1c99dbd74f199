/*
 * Maps one device description to the PanelCard that should show it, and stores or reads a
 * preferred panel name in the device's properties. The getter and setter share the specifyPanel
 * key, so a name written by setSpecifiedPanel is what the TV branch of resolvePanel compares
 * against the card names.
 */
package panel

import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.ui.devicelist.DeviceUtils

/**
 * Checks run in priority order and the first match wins: directly clicked glasses, Bluetooth sound
 * service, velvavio category, MelmeZa detail support, then device type. Unknown types fall back to the
 * phone card.
 */
fun resolvePanel(deviceInfo: CirculateDeviceInfo): PanelCard {
    CirculateLog.logDebug("PanelInfo", "findDisplayConfig: deviceInfo={$deviceInfo}")

    val glassesService = deviceInfo.find(393216)
    // Needs both a service found under 393216 and the click_on_glasses property set to true; a
    // missing property or a null deviceProperties counts as false.
    if (glassesService != null &&
        deviceInfo.deviceProperties?.getBoolean("click_on_glasses", false) == true
    ) {
        // Other glasses types fall through to the checks below
        when (glassesService.deviceType) {
            "CameraGlasses" -> return PanelCard.smartGlassesCard
            "AudioGlasses" -> return PanelCard.audioGlassesCard
        }
    }

    val bluetoothAccessSoundService = deviceInfo.find(524288)
    // Needs a service found under 524288 whose protocolType is also 524288. This branch always
    // returns, giving bluetoothCard to any type not listed, so none of the later checks run.
    if (bluetoothAccessSoundService != null &&
        bluetoothAccessSoundService.protocolType == 524288
    ) {
        return when (deviceInfo.devicesType) {
            "CameraGlasses" -> PanelCard.smartGlassesCard
            "Sound", "ScreenSound" -> PanelCard.soundBluetoothControl
            "AudioGlasses" -> PanelCard.audioGlassesCard
            "btSpeaker" -> PanelCard.soundBluetoothControl
            else -> PanelCard.bluetoothCard
        }
    }

    if (deviceInfo.deviceCategory == "velvavio") {
        return PanelCard.velvavioCard
    }

    if (deviceInfo.supportOpenMelmeZaDetail) {
        return PanelCard.allRoomPlay
    }

    return when (deviceInfo.devicesType) {
        "TV" -> when (deviceInfo.getSpecifiedPanel()) {
            PanelCard.tvSecond.name -> PanelCard.tvSecond
            PanelCard.tvNotes.name -> PanelCard.tvNotes
            else -> PanelCard.tvFirst
        }

        "Windows" -> PanelCard.pcCard
        "AndroidPad" -> PanelCard.padCard
        "AndroidPhone" -> PanelCard.phoneCard
        "band", "watch" -> PanelCard.watchCard
        "composeTV", "composeSound" -> PanelCard.composeCard
        "AndroidCar" -> PanelCard.carDevice
        "Sound", "ScreenSound" -> {
            // Any canAlonePlay value other than 1, including 0, gets the phone card.
            if (deviceInfo.canAlonePlay != 1) {
                PanelCard.phoneCard
            } else {
                val serviceList = deviceInfo.circulateServices
                if (!serviceList.isNullOrEmpty()) {
                    val firstService = serviceList.firstOrNull()
                    // Only the first service is checked. protocolType 65536 together with
                    // connectState 2 picks mediaSelleRoSticker. Otherwise group devices get the
                    // group sticker and all others the speaker sticker, the same choice made when
                    // the list is null or empty.
                    if (firstService?.protocolType == 65536 && firstService.connectState == 2) {
                        PanelCard.mediaSelleRoSticker
                    } else if (DeviceUtils.isGroupDevice(deviceInfo)) {
                        PanelCard.audioGroupControlSticker
                    } else {
                        PanelCard.speakerControlSticker
                    }
                } else {
                    if (DeviceUtils.isGroupDevice(deviceInfo)) {
                        PanelCard.audioGroupControlSticker
                    } else {
                        PanelCard.speakerControlSticker
                    }
                }
            }
        }

        else -> PanelCard.phoneCard
    }
}

fun CirculateDeviceInfo.getSpecifiedPanel(): String {
    // Returns an empty string when the key is missing or when all is null.
    return deviceProperties.all?.getString("specifyPanel", "") ?: ""
}

fun CirculateDeviceInfo.setSpecifiedPanel(value: String) {
    deviceProperties.all?.putString("specifyPanel", value)
}
