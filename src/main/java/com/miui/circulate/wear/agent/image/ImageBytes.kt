/*
 * Base64 text/byte conversion helpers; toIntArray widens each byte signed, so 0xFF becomes -1.
 */
package com.miui.circulate.wear.agent.image

import java.util.Base64

fun String.decodeBase64(): ByteArray {
    return Base64.getDecoder().decode(this)
}

fun ByteArray.encodeBase64(): String {
    return Base64.getEncoder().encodeToString(this)
}

fun ByteArray.toIntArray() = IntArray(size) { this[it].toInt() }
