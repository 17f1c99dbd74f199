package app.rpc.server

import com.miui.circulate.rpc.Transport

/**
 * Gives the processor that serves the calls arriving on a transport.
 */
interface ProcessorFactory {
    fun getProcessor(transport: Transport): Processor
}
