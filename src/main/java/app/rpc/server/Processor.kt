/*
 * Base for handlers that read from an input protocol and write to an output protocol.
 * handleException always rethrows, wrapping any other throwable in a ProcessorException.
 */
package app.rpc.server

import com.miui.circulate.log.Logger2
import java.util.concurrent.TimeoutException

abstract class Processor {

    @Throws(TimeoutException::class)
    abstract fun process(inputProtocol: Protocol, outputProtocol: Protocol)

    protected fun handleException(e: Throwable) {
        // An existing ProcessorException is rethrown unchanged so it is never wrapped twice; its
        // cause is what gets logged.
        if (e is ProcessorException) {
            Logger2.error("Processor", "processor exception", e.cause)
            throw e
        } else {
            Logger2.error("Processor", "processor exception", e)
            throw ProcessorException(e)
        }
    }

    companion object
}
