package circulate.card.base

import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext

/**
 * Subclasses reach the context through operationContext, and it is fixed at construction.
 */
abstract class OperationContextHolder(protected val operationContext: OperationContext) {

    abstract fun onUriOpened(op: Uri, did: String)
    abstract fun onUriChanged(op: Uri, did: String)
}
