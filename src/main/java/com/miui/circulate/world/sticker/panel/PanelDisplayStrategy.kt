/*
 * Picks the panel pairing for a circulate device by checking the local device id first, then the
 * device type, and for some types further fields. Any unmatched case ends in STICKER_ONLY.
 * mMileRioDeviceManager is field-injected, and only the pad branch reads it, so it must be set
 * before a pad is looked up.
 */
package com.miui.circulate.world.sticker.panel

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.milerio.MileRioDeviceManager

import javax.inject.Inject

class PanelDisplayStrategy @Inject constructor() {

    @Inject
    lateinit var mMileRioDeviceManager: MileRioDeviceManager

    fun findDisplayConfig(deviceInfo: CirculateDeviceInfo): PanelDisplayConfig {
        // local devices
        if ("local_device_id" == deviceInfo.id) {
            return PanelDisplayConfig.STICKER_ONLY
        }
        // Type strings must match exactly, and any other value falls to the else branch.
        when (deviceInfo.devicesType) {
            "TV" -> {
                return PanelDisplayConfig.TV_CONTROL_STICKER
            }
            "Sound", "ScreenSound" -> {
                // A speaker gets a control panel only when canAlonePlay is exactly 1; any other
                // value shows the sticker alone.
                return if (deviceInfo.canAlonePlay == 1) {
                    // Only the first service is checked, and it must match both numbers. A null or
                    // empty service list makes the chain null, which is not true, so the remote
                    // speaker pairing is chosen.
                    if (deviceInfo.circulateServices?.firstOrNull()
                            ?.let { it.protocolType == 65536 && it.connectState == 2 } == true
                    ) {
                        PanelDisplayConfig.MEDIA_CAST_CONTROL_STICKER
                    } else {
                        PanelDisplayConfig.REMOTE_SPEAKER_CONTROL_STICKER
                    }
                } else {
                    PanelDisplayConfig.STICKER_ONLY
                }
            }
            "AndroidPad" -> {
                // The !! throws if statusData has no value yet. The lookup depends on
                // CirculateDeviceInfo key equality.
                return if (mMileRioDeviceManager.statusData.value!!.containsKey(deviceInfo)) {
                    PanelDisplayConfig.STICKER_RING_FIND
                } else {
                    PanelDisplayConfig.STICKER_ONLY
                }
            }
            "AndroidPhone" -> {
                return PanelDisplayConfig.STICKER_CONTRAL_PHONE
            }
            else -> {
                return PanelDisplayConfig.STICKER_ONLY
            }
        }
    }
}
