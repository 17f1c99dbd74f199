/*
 * Passes device state changes to a weakly held WatchControlView, turning a null result string into
 * an empty one.
 */
package com.miui.circulate.world.watch

import com.miui.circulate.api.protocol.sportshealth.FindDeviceListener
import java.lang.ref.WeakReference

class StringIntResultListener(private val watchRef: WeakReference<WatchControlView>) :
    FindDeviceListener {
    override fun onResult(result: String?, resultCode: Int) {
        watchRef.get()?.let { watchView -> watchView.onDeviceStateChange(result ?: "", resultCode) }
    }

}
