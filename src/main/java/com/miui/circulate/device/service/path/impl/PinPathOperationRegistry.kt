package com.miui.circulate.device.service.path.impl

import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.path.OperationRouteManager
import com.miui.circulate.device.service.path.PathOperationRegistry

class PinPathOperationRegistry(opCtx: OperationContext) : PathOperationRegistry(opCtx) {

    override fun initialize(opRoute: OperationRouteManager) {
        opRoute.registerRoute(authority, "pin") { group, code ->
            group.query[code] = QueryPinList(opCtx)
            group.insert[code] = InsertPin(opCtx)
        }

        opRoute.registerRoute(authority, "pin/*") { group, code ->
            group.delete[code] = DeletePin(opCtx)
        }
    }
}
