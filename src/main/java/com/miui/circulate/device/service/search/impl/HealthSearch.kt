/*
 * Implements the open and change callbacks of a search by logging a start or stop message only. No
 * search runs and no state is kept.
 */
package com.miui.circulate.device.service.search.impl

import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.log.Logger2
import circulate.card.base.OperationContextHolder

class HealthSearch(opCtx: OperationContext): OperationContextHolder(opCtx) {
    override fun onUriOpened(uri: Uri, from: String) {
        Logger2.info("MDC", "start HealthSearch")
    }

    override fun onUriChanged(uri: Uri, from: String) {
        Logger2.info("MDC", "stop HealthSearch")
    }
}
