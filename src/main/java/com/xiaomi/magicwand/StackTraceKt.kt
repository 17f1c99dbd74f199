/*
 * Renders a throwable's full printed stack trace as a string for logging.
 */
package com.xiaomi.magicwand

import java.io.PrintWriter
import java.io.StringWriter

internal fun stackTraceOf(e: Throwable): String {
    val stringWriter = StringWriter()
    e.printStackTrace(PrintWriter(stringWriter))
    return stringWriter.toString()
}
