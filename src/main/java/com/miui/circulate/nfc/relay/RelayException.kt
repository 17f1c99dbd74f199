/*
 * Exception subclass carrying only a message, with no cause.
 */
package com.miui.circulate.nfc.relay

class RelayException(msg: String) : Exception(msg)
