/*
 * Six log severities, declared with VERBOSE first and FATAL last.
 */
package app.logging;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL,
}
