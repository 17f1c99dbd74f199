/*
 * Unchecked wrapper that Processor.handleException throws for failures it did not already wrap.
 */
package app.rpc.server

class ProcessorException(exception: Throwable) : RuntimeException(exception)
