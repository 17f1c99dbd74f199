package com.miui.circulate.milerio.runtime.impl

import com.miui.circulate.rpc.impl.selmelin.SelmeLinForwardBroadcastReceiver

/**
 * Receives the ring requests miui+ forwards and hands each to MileRioForwardService.
 */
class MileRioForwardBroadcastReceiver : SelmeLinForwardBroadcastReceiver() {
    override fun getServiceClass(): Class<*> = MileRioForwardService::class.java
}
