/*
 * Runs block once and throws NfcRelayException with msg when it returns false.
 */
package com.miui.circulate.nfc.relay

@Throws(NfcRelayException::class)
fun guard(msg: String, block: () -> Boolean) {
    if (!block()) {
        throw NfcRelayException(msg)
    }
}
