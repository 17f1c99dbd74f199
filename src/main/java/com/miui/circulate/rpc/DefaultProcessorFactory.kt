/*
 * Hands out one shared processor for every transport and ignores the transport argument.
 */
package com.miui.circulate.rpc

class DefaultProcessorFactory(private val processor: Processor) : ProcessorFactory {
    override fun processor(transport: Transport): Processor {
        return processor
    }
}
