/*
 * Returns a throwable's printed stack trace as a string.
 */
package com.xiaomi.magicwand

import java.io.PrintWriter
import java.io.StringWriter

fun toString(e: Throwable): String {
    val sw = StringWriter()
    e.printStackTrace(PrintWriter(sw))
    return sw.toString()
}
