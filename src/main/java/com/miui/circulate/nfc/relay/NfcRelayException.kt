/*
 * Exception carrying only a message, thrown by guard when its check fails.
 */
package com.miui.circulate.nfc.relay

class NfcRelayException(msg: String) : Exception(msg)
