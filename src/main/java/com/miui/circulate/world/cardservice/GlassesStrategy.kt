/*
 * Shows a card for the target glasses without extending DeviceStrategy, so it keeps its own card,
 * device and name fields. The target is found through a 393216 service, which must have
 * connectState 2 and whose serviceId becomes the name. Only when that service is absent is a
 * 524288 service used, with the name taken from DeviceUtils. Both paths, and connect-state 2
 * events, end in showGlassesCard. That method records currentDevice and deviceName so a
 * configuration change can rebuild the same card. A connect-state 0 event for the target re-shows
 * the card, notifies the host and forgets the device.
 */
package com.miui.circulate.world.cardservice

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import circulate.logutil.CirculateLog
import panel.resolvePanel

class GlassesStrategy(strategyAssistant: CardHost) : BaseStrategy(strategyAssistant) {

    companion object {
        private const val TAG = "GlassesStrategy"
    }

    private var mainCardView: MainCardView? = null
    private var currentDevice: CirculateDeviceInfo? = null
    /**
     * Name shown on the card. It is set and cleared together with currentDevice, and both are
     * required to rebuild the card.
     */
    private var deviceName: String? = null

    override fun onPause() {
        mainCardView?.close()
    }

    override fun onRelease() {
        currentDevice = null
        deviceName = null
        // An IllegalStateException from destroyPanels is logged instead of thrown, so mainCardView
        // is still reset afterwards.
        try {
            mainCardView?.destroyPanels()
        } catch (e: IllegalStateException) {
            CirculateLog.logError(TAG, "error", e)
        }
        mainCardView = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds only when both fields are set. The !! follow these null checks because mutable
        // fields cannot be smart-cast.
        currentDevice?.apply {
            deviceName?.apply {
                showGlassesCard(currentDevice!!, deviceName!!)
            }
        }
    }

    /**
     * Unlike DeviceStrategy, there is no currentDevice guard. Every matching found or updated
     * event rebuilds and rebinds the card.
     */
    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        val headsetServiceInfo = circulateDeviceInfo.find(393216)
        val bluetoothServiceInfo = circulateDeviceInfo.find(524288)
        // The headset service takes precedence. If it exists but does not match or is not in state
        // 2, the bluetooth service is never checked.
        if (headsetServiceInfo != null) {
            if (TextUtils.equals(
                    headsetServiceInfo.deviceId,
                    strategyAssistant.targetDeviceId
                ) && headsetServiceInfo.connectState == 2
            ) {
                findGlassesInHeadset(circulateDeviceInfo, headsetServiceInfo)
            }
        } else if (bluetoothServiceInfo != null) {
            if (TextUtils.equals(bluetoothServiceInfo.deviceId, strategyAssistant.targetDeviceId)) {
                findGlassesInBluetooth(circulateDeviceInfo)
            }
        }
    }

    override fun onDeviceLost(circulateDeviceInfo: CirculateDeviceInfo) {
        super.onDeviceLost(circulateDeviceInfo)
        // Acts only while a card is shown, and compares the target id against the deviceId of the
        // first service alone.
        currentDevice?.apply {
            if (TextUtils.equals(
                    strategyAssistant.targetDeviceId,
                    circulateDeviceInfo.circulateServices?.firstOrNull()?.deviceId
                )
            ) {
                mainCardView?.dismissWithoutAnimation()
                currentDevice = null
                deviceName = null
            }
        }
    }

    override fun onConnectStateChange(
        state: Int,
        attachDeviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ) {
        super.onConnectStateChange(state, attachDeviceInfo, serviceInfo)
        CirculateLog.logDebug(TAG, "onConnectStateChange, state: $state, attachDeviceInfo: ${attachDeviceInfo.devicesName}, serviceInfo: $serviceInfo")
        // States other than 2 and 0 are only logged.
        when (state) {
            // Shows the card for the given device and service directly. The targetDeviceId
            // comparison used in onDeviceFound is not applied on this path.
            2 -> {
                this.findGlassesInHeadset(attachDeviceInfo, serviceInfo)
            }
            0 -> {
                // With no current device, state 0 does nothing. The return only leaves the method
                // early.
                currentDevice?.apply {
                    if (serviceInfo.deviceId == strategyAssistant.targetDeviceId) {
                        mainCardView?.show()
                        // Passes 300 as the id with isMainClick false, before the device and name
                        // are forgotten.
                        strategyAssistant.notifyDeviceState(300, false)
                        currentDevice = null
                        deviceName = null
                    }
                    return
                }
            }
        }
    }

    /**
     * The state fields are written and the view is handed to the host before the extras check. If
     * deviceProperties is null, the method returns without binding the view or updating
     * mainCardView, which then keeps the previous view.
     */
    private fun showGlassesCard(circulateDeviceInfo: CirculateDeviceInfo, deviceName: String) {
        currentDevice = circulateDeviceInfo
        this@GlassesStrategy.deviceName = deviceName
        val currentActiveView = MainCardView.inflateView(strategyAssistant.context)
        currentActiveView.setMainStickerViewCallback { targetDeviceId, isMainClick ->
            handleStickerAction(targetDeviceId, isMainClick)
        }
        currentActiveView.visibility = View.VISIBLE
        strategyAssistant.bindCardView(currentActiveView)
        val extraBundle = circulateDeviceInfo.deviceProperties?.all
        if (extraBundle == null) {
            CirculateLog.logDebug(TAG, "extraBundle is null")
            return
        }
        // The flag is put into the bundle returned by all right before binding.
        extraBundle.putBoolean("click_on_glasses", true)
        currentActiveView.bind(
            circulateDeviceInfo,
            DeviceUtils.getDeviceTypeName(
                strategyAssistant.context,
                circulateDeviceInfo
            ),
            deviceName,
            resolvePanel(circulateDeviceInfo),
            strategyAssistant.baseManager,
            strategyAssistant.mileRioDeviceManager
        )
        mainCardView = currentActiveView
    }

    private fun handleStickerAction(targetDeviceId: Long, isMainClick: Boolean) {
        mainCardView?.show()
        strategyAssistant.notifyDeviceState(targetDeviceId, isMainClick)
    }

    private fun findGlassesInBluetooth(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug(
            TAG,
            "findTargetGlassesInBluetooth, circulateDeviceInfo : $circulateDeviceInfo"
        )
        val deviceName = DeviceUtils.getDeviceName(circulateDeviceInfo)
        showGlassesCard(circulateDeviceInfo, deviceName)
    }

    private fun findGlassesInHeadset(
        circulateDeviceInfo: CirculateDeviceInfo,
        headsetServiceInfo: EvreVikInfo
    ) {
        CirculateLog.logDebug(
            TAG,
            "findTargetGlassesInHeadset, circulateDeviceInfo : $circulateDeviceInfo"
        )
        // On the headset path, the service's serviceId is what appears as the card's name.
        val deviceName = headsetServiceInfo.serviceId
        showGlassesCard(circulateDeviceInfo, deviceName)
    }
}
