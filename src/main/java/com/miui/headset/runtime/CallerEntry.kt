/*
 * Pairs a caller string with its controller and listener binders. Liveness comes from pinging the
 * controller binder. isDiscovery is volatile so its writes are seen across threads.
 */
package com.miui.headset.runtime

import com.miui.headset.api.IHeadsetClientController
import com.miui.headset.api.IHeadsetHostListener

class CallerEntry(
    val caller: String,
    val proxyController: IHeadsetClientController,
    val proxyListener: IHeadsetHostListener,
) {
    @Volatile
    var isDiscovery = false

    fun isCallerBinderAlive(): Boolean {
        return proxyController.asBinder().pingBinder()
    }

    override fun toString(): String {
        return "(caller= $caller, isDiscovery= $isDiscovery), ping= ${isCallerBinderAlive()}"
    }
}
