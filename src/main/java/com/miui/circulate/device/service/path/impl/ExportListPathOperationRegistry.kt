/*
 * Registers the query for the "export" path under this registry's authority and binds it to a
 * QueryExportDeviceList built on the same operation context.
 */
package com.miui.circulate.device.service.path.impl

import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.path.OperationRouteManager
import com.miui.circulate.device.service.path.PathOperationRegistry

class ExportListPathOperationRegistry(opCtx: OperationContext) : PathOperationRegistry(opCtx) {

    override fun initialize(opRoute: OperationRouteManager) {
        opRoute.registerRoute(authority, "export") { group, code ->
            group.query[code] = QueryExportDeviceList(opCtx)
        }
    }
}
