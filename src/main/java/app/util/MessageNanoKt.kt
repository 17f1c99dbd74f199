package app.util

import com.google.protobuf.nano.MessageNano
import com.google.protobuf.nano.MessageNanoPrinter

/**
 * Delegates to MessageNanoPrinter.print, so the output format is decided there.
 */
fun MessageNano.toDebugString(): String = MessageNanoPrinter.print(this)
