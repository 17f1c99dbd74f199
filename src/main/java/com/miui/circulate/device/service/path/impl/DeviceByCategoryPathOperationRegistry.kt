/*
 * Registers the category route, so that query and bulk insert share one code.
 */
package com.miui.circulate.device.service.path.impl

import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.path.OperationRouteManager
import com.miui.circulate.device.service.path.PathOperationRegistry

class DeviceByCategoryPathOperationRegistry(opCtx: OperationContext) :
    PathOperationRegistry(opCtx) {

    override fun initialize(opRoute: OperationRouteManager) {
        // The wildcard segment is the category that the bulk insert handler reads with
        // lastPathSegment.
        opRoute.registerRoute(authority, "category/*") { group, code ->
            group.query[code] = QueryDeviceMetaListByCategory(opCtx)
            group.bulkInsert[code] = BulkInsertDeviceMetaListByCategory(opCtx)
        }
    }
}
