package circulate.card.base

import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext

/**
 * Subclasses reach the context only through getOperationContext, and it is fixed at construction.
 */
abstract class OperationContextHolder(private val operationContext: OperationContext) {
    protected fun getOperationContext(): OperationContext {
        return operationContext
    }

    abstract fun onUriOpened(op: Uri, did: String)
    abstract fun onUriChanged(op: Uri, did: String)
}
