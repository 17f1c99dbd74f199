/*
 * Base for operations, giving each one the shared operation context it runs against.
 */
package com.miui.circulate.device.service.operation

import com.miui.circulate.device.service.base.OperationContext

abstract class ContextOperation(protected val ctx: OperationContext)
