package com.miui.circulate.device.service.search.impl

import android.net.Uri
import com.miui.circulate.device.service.base.OperationContext
import circulate.card.base.OperationContextHolder

class CompositeSearch(ctx: OperationContext) : OperationContextHolder(ctx) {
    private val searches: Array<OperationContextHolder> = arrayOf(
        VelvaVioSearch(ctx),
        NearbySearchProvider(ctx)
    )

    /**
     * Every child search gets export=true on open, so VelvaVioSearch always takes its export branch
     * when reached through here.
     */
    override fun onUriOpened(uri: Uri, from: String) {
        return searches.forEach {
            val exportedUri = uri.buildUpon().appendQueryParameter("export", "true").build()
            it.onUriOpened(exportedUri, from)
        }
    }

    /**
     * The uri is passed on unchanged when closing.
     */
    override fun onUriChanged(uri: Uri, from: String) {
        return searches.forEach { it.onUriChanged(uri, from) }
    }
}
