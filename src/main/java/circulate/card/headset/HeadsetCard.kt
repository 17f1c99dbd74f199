/*
 * Shows a headset detail card for the host's target device once one of that device's services
 * reports connect state 2, whether that report arrives through onConnectStateChange or is found in
 * a device scan. The headset data comes from the client's service controller. The three info
 * fields are set together and cleared together, and a non-null headsetInfo marks that a card is
 * already shown, so further connect events are ignored until it is cleared. A configuration change
 * rebuilds the view from the stored fields. State 0 hides the card and clears the fields, pause
 * only hides the card, and release clears the fields without hiding anything.
 */
package circulate.card.headset

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.miui.circulate.api.protocol.headset.HeadsetDeviceInfo
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.cardservice.BaseStrategy
import com.miui.circulate.world.cardservice.CardHost
import com.miui.circulateplus.world.R
import com.miui.circulateplus.world.headset.HeadSetsDetail

class HeadsetCard(strategyAssistant: CardHost) : BaseStrategy(strategyAssistant) {
    private var detailView: HeadSetsDetail? = null
    private var headsetInfo: HeadsetDeviceInfo? = null
    private var deviceInfo: CirculateDeviceInfo? = null
    private var serviceInfo: EvreVikInfo? = null

    /**
     * A new view is inflated and bound on every call, so a call after a configuration change
     * builds the view again instead of reusing the old one.
     */
    private fun showDetail(serviceInfo: EvreVikInfo, headsetInfo: HeadsetDeviceInfo, deviceInfo: CirculateDeviceInfo) {
        detailView = HeadSetsDetail.inflate(strategyAssistant.context)
        strategyAssistant.bindCardView(detailView!!)
        detailView!!.bind(serviceInfo, strategyAssistant.baseManager, headsetInfo, deviceInfo)
        detailView!!.setOnClickListener { onDetailClick(it) }
        detailView!!.findViewById<View>(R.id.headsets_control).setOnClickListener { onControlClick(it) }
    }

    /**
     * Tapping the card hides the detail and sends the host the same 300/false notice as onPause.
     */
    private fun onDetailClick(it: View) {
        detailView?.hideDetail()
        strategyAssistant.notifyDeviceState(300, false)
    }

    private fun onControlClick(it: View) {
    }

    private fun tryConnectHeadset(deviceInfo: CirculateDeviceInfo, serviceInfo: EvreVikInfo) {
        // Proceeds only when no headset is stored yet and the service belongs to the target
        // device, so a repeated state-2 event while the card is shown does nothing.
        if (this.headsetInfo == null && serviceInfo.deviceId == strategyAssistant.targetDeviceId) {
            // 393216 selects the headset service controller
            val headsetInfo = (strategyAssistant.deviceCardState?.client?.getServiceController(
                393216
            ) as HeadsetServiceController?)?.getDeviceInfo(serviceInfo)

            // If there is no controller or getDeviceInfo gives null, nothing is stored, so a later
            // event can try again.
            if (headsetInfo != null) {
                this.headsetInfo = headsetInfo
                this.deviceInfo = deviceInfo
                this.serviceInfo = serviceInfo
                showDetail(serviceInfo, this.headsetInfo!!, this.deviceInfo!!)
            }
        }
    }

    override fun onPause() {
        detailView?.hideDetail()
        strategyAssistant.notifyDeviceState(300, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Does nothing unless a headset was shown, and it relies on serviceInfo and deviceInfo
        // having been stored together with headsetInfo.
        this.headsetInfo?.run { showDetail(this@HeadsetCard.serviceInfo!!, this, this@HeadsetCard.deviceInfo!!) }
    }

    override fun onConnectStateChange(state: Int, attachDeviceInfo: CirculateDeviceInfo, serviceInfo: EvreVikInfo) {
        super.onConnectStateChange(state, attachDeviceInfo, serviceInfo)
        // Only states 2 and 0 are handled. State 0 clears the fields only when a headset is stored
        // for the target device, which lets a later state 2 show the card again.
        when (state) {
            2 -> tryConnectHeadset(attachDeviceInfo, serviceInfo)
            0 -> if (headsetInfo != null && serviceInfo.deviceId == strategyAssistant.targetDeviceId) {
                detailView?.hideDetail()
                strategyAssistant.notifyDeviceState(300, false)
                this.headsetInfo = null
                this.deviceInfo = null
                this.serviceInfo = null
            }
        }
    }

    override fun onRelease() {
        this.headsetInfo = null
        this.deviceInfo = null
        this.serviceInfo = null
    }

    /**
     * A service is picked when it belongs to the target device, is not the found device's own id,
     * and is already at state 2. Every match is passed on, but only the first one that yields
     * headset info gets shown.
     */
    override fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        circulateDeviceInfo.circulateServices.let {
            for (info in it) {
                if (TextUtils.equals(info.deviceId, strategyAssistant.targetDeviceId) &&
                    !TextUtils.equals(info.deviceId, circulateDeviceInfo.id) &&
                    info.connectState == 2) {
                    tryConnectHeadset(circulateDeviceInfo, info)
                }
            }
        }
    }
}
