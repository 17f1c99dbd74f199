/*
 * Supplies the processor to use for a given transport.
 */
package com.miui.circulate.rpc

interface ProcessorFactory {
    fun processor(transport: Transport): Processor
}
