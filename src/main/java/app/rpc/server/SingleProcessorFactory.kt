package app.rpc.server

class SingleProcessorFactory(private val processor: Processor) : ProcessorFactory {
    /**
     * The transport is ignored; every caller gets the same instance.
     */
    override fun getProcessor(transport: Transport): Processor = processor
}
