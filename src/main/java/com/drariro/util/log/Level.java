/*
 * Severity levels in ascending order; ExLogger writes every entry at INFO.
 */
package com.drariro.util.log;

public enum Level {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL,
}
