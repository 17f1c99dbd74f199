/*
 * Shows a card for the target car and removes it when the car's paired 524288-capable device shows
 * up. Discovery replaces DeviceStrategy's logic without calling super, so the target also has to
 * support 65536. In that case the view model is notified once, here, instead of once per 65536
 * service. Lost events fall through to DeviceStrategy.
 */
package com.miui.circulate.world.cardservice

import android.text.TextUtils
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel
import circulate.logutil.CirculateLog

class CarStrategy(strategyAssistant: CardHost) : DeviceStrategy(strategyAssistant) {
    companion object {
        private const val TAG = "CarStrategy"

        /**
         * Hides DeviceStrategy.isTargetDevice inside this class and adds the 65536 support check.
         * A target with a matching key but without that support is never shown.
         */
        fun isTargetDevice(targetDeviceId: String, circulateDeviceInfo: CirculateDeviceInfo): Boolean {
            return TextUtils.equals(
                targetDeviceId,
                DeviceStrategy.getDeviceKey(circulateDeviceInfo)
            ) && circulateDeviceInfo.support(
                65536
            )
        }
    }

    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        if (currentDevice == null) {
            if (isTargetDevice(strategyAssistant.targetDeviceId, circulateDeviceInfo)) {
                CirculateLog.logDebug(
                    TAG,
                    "Discovering target devices ${circulateDeviceInfo.devicesName}!!!"
                )
                MPACirculateDetailViewModel.onDeviceFound(circulateDeviceInfo)

                currentDevice = circulateDeviceInfo
                showCard(circulateDeviceInfo)
            }
        }

        // Runs for every found device, including the one that was just shown. Because of that, the
        // card can be cleared within the same call if that device itself passes the check below.
        clearBluetoothDevice(circulateDeviceInfo)
    }

    private fun clearBluetoothDevice(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug(
            TAG,
            "Filtering Device name:${circulateDeviceInfo.devicesName}"
        )
        // Nothing is cleared when no car card is showing.
        val deviceStrategy = currentDevice ?: return
        val deviceBluetoothMac =
            deviceStrategy.deviceProperties?.getString("bluetooth_mac", "") ?: return
        if (circulateDeviceInfo.support(524288)
            && deviceBluetoothMac == circulateDeviceInfo.id
        ) {
            // Clears only the card and currentDevice. No view-model lost event is sent here.
            mainCardView?.dismissWithoutAnimation()
            currentDevice = null
        }
    }
}
