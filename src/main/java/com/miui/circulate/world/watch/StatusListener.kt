/*
 * Passes stop-find result codes to a WatchControlView held weakly, and drops them once that
 * reference has been cleared.
 */
package com.miui.circulate.world.watch

import com.miui.circulate.api.protocol.sportshealth.FindDeviceCallback
import java.lang.ref.WeakReference

class StatusListener(private val watchRef: WeakReference<WatchControlView>) : FindDeviceCallback{

    override fun onResult(resultCode: Int) {
        watchRef.get()?.let { watchView -> watchView.onStopFindDeviceResult(resultCode) }
    }

}
