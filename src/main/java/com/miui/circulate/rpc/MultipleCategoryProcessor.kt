/*
 * Routes each incoming call to the processor registered for its category, which is read first from
 * the input protocol.
 */
package com.miui.circulate.rpc

import java.util.HashMap

class MultipleCategoryProcessor: Processor() {
    private val processorTable: MutableMap<String, Processor> = HashMap()

    fun registerProcessor(category: String, processor: Processor) {
        // Registering the same category again replaces the earlier processor.
        processorTable[category] = processor
    }

    fun unregisterProcessor(category: String) {
        processorTable.remove(category)
    }

    override fun process(iprot: Protocol, oprot: Protocol) {
        // An unknown category throws IllegalArgumentException.
        val category = iprot.readCategory()
        val processor = processorTable[category] ?:
        throw IllegalArgumentException("can't find processor for '$category'")
        processor.process(iprot, oprot)
    }
}
