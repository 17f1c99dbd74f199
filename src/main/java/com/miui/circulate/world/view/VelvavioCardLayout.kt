/*
 * Gives DeviceCard a FrameLayout implementation with no behaviour of its own. The card's view is
 * the layout itself, it carries no device info and empty titles, and data or size updates have no
 * effect. Lifecycle and binding calls each go straight to DeviceCard's default bodies, so whatever
 * those do is the only behaviour. Panel dimensions are reported as 0.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import circulate.panel.DeviceCard

class VelvavioCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DeviceCard {
    override val view: View = this
    /**
     * A fixed null val, so it stays null even after bindDevice.
     */
    override val deviceInfo: CirculateDeviceInfo? = null
    override val title: String = ""
    val subTitle: String = ""

    /**
     * Forwards to the interface default; nothing is stored here.
     */
    override fun bindDevice(deviceInfo: CirculateDeviceInfo) {
        super<DeviceCard>.bindDevice(deviceInfo)
    }

    override fun onResume() {
        super<DeviceCard>.onResume()
    }

    override fun setMainCardView(view: MainCardView) {
        super<DeviceCard>.setMainCardView(view)
    }

    override fun onPause() {
        super<DeviceCard>.onPause()
    }

    override fun onHide() {
        super<DeviceCard>.onHide()
    }

    override fun onShow() {
        super<DeviceCard>.onShow()
    }

    override fun destroy() {
        super<DeviceCard>.destroy()
    }

    /**
     * Ignores every argument, so title and subTitle keep their empty values.
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {

    }

    override val panelLandWidth: Int get() {
        return 0
    }

    override val panelPortHeight: Int get() {
        return 0
    }

    /**
     * No-op, so the layout's size is unaffected by the collapsed and expanded positions.
     */
    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {

    }
}
