/*
 * Returns the same Processor instance for every transport.
 */
package app.rpc.server

import com.miui.circulate.rpc.Transport

class SingleProcessorFactory(private val processor: Processor) : ProcessorFactory {
    override fun getProcessor(transport: Transport): Processor = processor
}
