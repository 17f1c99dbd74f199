/*
 * Default strategy: shows one card for the device whose key equals the host's targetDeviceId. It
 * keeps that device in currentDevice and the inflated view in mainCardView, and subclasses share
 * both fields and showCard. Independently of the card, found and lost devices are forwarded to
 * MPACirculateDetailViewModel for each 65536 service they carry. showCard is the only path that
 * inflates, binds and hands a view to the host. onConfigurationChanged reruns it to rebuild the
 * card, and after onRelease a new matching onDeviceFound is needed before anything shows again.
 */
package com.miui.circulate.world.cardservice

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import panel.resolvePanel

open class DeviceStrategy(strategyAssistant: CardHost) : BaseStrategy(strategyAssistant) {
    companion object {
        fun isTargetDevice(targetDeviceId: String, circulateDeviceInfo: CirculateDeviceInfo): Boolean {
            return TextUtils.equals(targetDeviceId, getDeviceKey(circulateDeviceInfo))
        }

        // Group devices are keyed by their group id when one is set
        fun getDeviceKey(deviceInfo: CirculateDeviceInfo): String {
            val isGroupDevice = DeviceUtils.isGroupDevice(deviceInfo)
            val groupId = deviceInfo.deviceProperties.getString("group_id", "")
            // Example: a group device with group_id "g1" is keyed "g1". A non-group device, or a
            // group device with an empty group_id, is keyed by its id.
            return if (isGroupDevice && !TextUtils.isEmpty(groupId)) groupId else deviceInfo.id
        }
    }

    /**
     * Non-null while a card is shown. The first matching device wins, and later matches are
     * ignored until this is cleared by a loss or by onRelease.
     */
    protected var currentDevice: CirculateDeviceInfo? = null

    /**
     * Subclasses can read and dismiss the view, but only showCard and onRelease replace it.
     */
    protected var mainCardView: MainCardView? = null
        private set

    /**
     * Invoked by the card view. It re-shows the card before reporting the id and click kind to the
     * host.
     */
    private fun handleStickerAction(targetDeviceId: Long, isMainClick: Boolean) {
        mainCardView?.show()
        strategyAssistant.notifyDeviceState(targetDeviceId, isMainClick)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        currentDevice?.apply {
            showCard(this)
        }
    }

    override fun onPause() {
        // Only closes the view. Panels are destroyed solely in onRelease, so a paused card can
        // still be shown again.
        mainCardView?.close()
    }

    override fun onRelease() {
        currentDevice = null
        mainCardView?.destroyPanels()
        mainCardView = null
    }

    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        super.onDeviceFound(circulateDeviceInfo)
        if (
            currentDevice == null && isTargetDevice(strategyAssistant.targetDeviceId, circulateDeviceInfo)
        ) {
            currentDevice = circulateDeviceInfo
            showCard(circulateDeviceInfo)
        }
        // Notifies once per 65536 service, so a device carrying two such services is reported
        // twice. This runs whether or not the device is the target.
        circulateDeviceInfo.circulateServices.forEach {
            if (it.protocolType == 65536) {
                MPACirculateDetailViewModel.onDeviceFound(circulateDeviceInfo)
            }
        }
    }

    override fun onDeviceLost(circulateDeviceInfo: CirculateDeviceInfo) {
        super.onDeviceLost(circulateDeviceInfo)
        // A lost event dismisses the card either when it is the exact current device or when its
        // key matches the target id. The second case covers a different instance of the same
        // target.
        if (currentDevice != null
            && (currentDevice == circulateDeviceInfo || TextUtils.equals(
                strategyAssistant.targetDeviceId,
                getDeviceKey(circulateDeviceInfo)
            ))
        ) {
            mainCardView?.dismissWithoutAnimation()
            currentDevice = null
        }
        circulateDeviceInfo.circulateServices.forEach {
            if (it.protocolType == 65536) {
                MPACirculateDetailViewModel.onDeviceLost(circulateDeviceInfo)
            }
        }
    }

    /**
     * Every call inflates a fresh view and overwrites mainCardView. The previous view is not
     * destroyed here, so earlier views are left to the host's bindCardView.
     */
    protected fun showCard(circulateDeviceInfo: CirculateDeviceInfo) {
        val currentActiveView = MainCardView.inflateView(strategyAssistant.context)
        currentActiveView.setMainStickerViewCallback(::handleStickerAction)
        currentActiveView.visibility = View.VISIBLE
        currentActiveView.bind(
            circulateDeviceInfo,
            DeviceUtils.getDeviceTypeName(
                strategyAssistant.context,
                circulateDeviceInfo
            ),
            DeviceUtils.getDeviceName(circulateDeviceInfo),
            resolvePanel(circulateDeviceInfo),
            strategyAssistant.baseManager,
            strategyAssistant.mileRioDeviceManager
        )
        // The view is fully bound before the host receives it, and mainCardView is assigned last.
        strategyAssistant.bindCardView(currentActiveView)
        mainCardView = currentActiveView
    }
}
