/*
 * Base for named-method handlers: initialize registers names with a MethodRouteManager, which then
 * routes calls to call.
 */
package com.miui.circulate.device.service.method

import android.os.Bundle
import com.miui.circulate.device.service.base.OperationContext

abstract class MethodCall(protected val opCtx: OperationContext) {

    abstract fun initialize(manager: MethodRouteManager)

    abstract fun call(method: String, arg: String?, extras: Bundle?): Bundle
}
