package app.util

import com.google.protobuf.nano.MessageNano

/**
 * Delegates to ProtoPrinter.print, so the output format is decided there.
 */
fun MessageNano.toDebugString(): String = ProtoPrinter.print(this)
