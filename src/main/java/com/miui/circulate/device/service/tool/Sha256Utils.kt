/*
 * Returns the SHA-256 digest of the string's UTF-8 bytes as 64 lowercase hex characters.
 */
package com.miui.circulate.device.service.tool

import java.security.MessageDigest

fun String.sha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
    var hex = ""
    for (b in digest) {
        hex += String.format("%02x", b)
    }
    return hex
}
