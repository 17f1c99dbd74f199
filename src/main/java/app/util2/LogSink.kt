package app.util2

/**
 * Where FileUtils sends its log lines.
 */
interface LogSink
