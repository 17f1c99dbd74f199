package com.miui.circulate.device.service.path.impl

import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.path.OperationRouteManager
import com.miui.circulate.device.service.path.PathOperationRegistry

class KeyValuePathOperationRegistry(opCtx: OperationContext) : PathOperationRegistry(opCtx) {

    override fun initialize(opRoute: OperationRouteManager) {
        opRoute.registerRoute(authority, "kv/*") { group, code ->
            group.query[code] = QueryKeyValue(opCtx)
        }

        opRoute.registerRoute(authority, "kv") { group, code ->
            group.insert[code] = InsertKeyValue(opCtx)
        }
    }
}
