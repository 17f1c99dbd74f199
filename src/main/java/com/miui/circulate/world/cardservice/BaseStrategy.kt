/*
 * Base contract for card strategies. The host drives the lifecycle through onPause and onRelease,
 * which every subclass must implement, and delivers device events that default to no-ops.
 */
package com.miui.circulate.world.cardservice

import android.content.res.Configuration
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo

abstract class BaseStrategy(val strategyAssistant: CardHost) {
    abstract fun onPause()

    abstract fun onRelease()

    open fun onConfigurationChanged(newConfig: Configuration) {

    }

    open fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {}

    /**
     * An update is handled as a fresh discovery unless a subclass overrides this, so onDeviceFound
     * must tolerate the same device arriving repeatedly.
     */
    open fun onDeviceUpdated(circulateDeviceInfo: CirculateDeviceInfo) {
        onDeviceFound(circulateDeviceInfo)
    }

    open fun onDeviceLost(circulateDeviceInfo: CirculateDeviceInfo) {}

    open fun onConnectStateChange(
        state: Int,
        attachDeviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ) {

    }

    open fun onDeviceStateChanged(circulateDeviceInfo: CirculateDeviceInfo, state: Int?) {

    }
}
