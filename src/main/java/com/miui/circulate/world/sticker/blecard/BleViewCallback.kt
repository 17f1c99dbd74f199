/*
 * Passes synergy data events to a BleView that is held only weakly, so a collected view is
 * skipped. A non-null map becomes a battery update. A clear hides the battery through the view's
 * post queue.
 */
package com.miui.circulate.world.sticker.blecard

import circulate.logutil.CirculateLog
import quasanix.api.SynergyDataListener
import java.lang.ref.WeakReference
import java.util.HashMap

class BleViewCallback(
    private val bleView: WeakReference<BleView>
) : SynergyDataListener {

    override fun onDataChanged(map: HashMap<Any, Any>?) {
        CirculateLog.logDebug("BleView", "onResponse: $map")
        if (map != null) {
            bleView.get()?.updateBatteryInfo(map as HashMap<String, Any>)
        }
    }

    override fun onDataCleared() {
        CirculateLog.logDebug("BleView", "onSyncFail: ")
        bleView.get()?.post {
            bleView.get()?.hideBattery()
        }
    }
}
