package com.miui.circulate.milerio.runtime.impl

import com.miui.circulate.milerio.api.MileRioService
import com.miui.circulate.milerio.api.MileRioServiceFactory
import com.miui.circulate.rpc.impl.selmelin.SelmeLinForwardService
import java.util.concurrent.TimeUnit

/**
 * Serves the ring requests other devices send over miui+ remote broadcasts: this phone rings for at
 * most one minute.
 */
class MileRioForwardService :
    SelmeLinForwardService<MileRioService>("MileRioService", MileRioServiceFactory()) {

    override fun createRpcService(): MileRioService {
        return MileRioServiceImpl(this, serverNotify, serviceWakeLock, TimeUnit.MINUTES.toMillis(1))
    }
}
