package app.util2

/**
 * Base of the log sinks.
 */
abstract class LogSinkBase : LogSink
