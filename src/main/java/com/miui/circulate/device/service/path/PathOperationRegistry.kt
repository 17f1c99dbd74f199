/*
 * Base for registrars that add paths under one fixed authority through initialize.
 */
package com.miui.circulate.device.service.path

import com.miui.circulate.device.service.base.OperationContext

abstract class PathOperationRegistry(protected val opCtx: OperationContext) {
    protected val authority: String = "com.drariro.service.device"

    abstract fun initialize(opRoute: OperationRouteManager)
}
