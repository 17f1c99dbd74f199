/*
 * Registers two routes. The device collection supports insert and query; a single device addressed
 * by id supports delete, query and update.
 */
package com.miui.circulate.device.service.path.impl

import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.path.OperationRouteManager
import com.miui.circulate.device.service.path.PathOperationRegistry

class DeviceMetaPathOperationRegistry(opCtx: OperationContext) : PathOperationRegistry(opCtx) {

    override fun initialize(opRoute: OperationRouteManager) {
        opRoute.registerRoute(authority, "device") { group, code ->
            group.insert[code] = InsertDeviceMetaList(opCtx)
            group.query[code] = QueryDeviceMetaList(opCtx)
        }
        // Registered second, so it gets the code right after the device route. Its trailing
        // segment is the id that DeleteDeviceMetaItem reads.
        opRoute.registerRoute(authority, "device/*") { group, code ->
            group.delete[code] = DeleteDeviceMetaItem(opCtx)
            group.query[code] = QueryDeviceMetaItem(opCtx)
            group.update[code] = UpdateDeviceItem(opCtx)
        }
    }
}
