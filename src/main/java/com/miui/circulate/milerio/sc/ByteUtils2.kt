/*
 * Helpers for packet bytes: array concatenation and a minimal-length big-endian int codec.
 */
package com.miui.circulate.milerio.sc

fun ByteArray.concat(byteArray: ByteArray): ByteArray {
    val concat = ByteArray(size + byteArray.size)
    System.arraycopy(this, 0, concat, 0, size)
    System.arraycopy(byteArray, 0, concat, size, byteArray.size)
    return concat
}

fun intToBytes(i: Int): ByteArray {
    if (i == 0) return byteArrayOf(0)
    // Significant bits rounded up to whole bytes: 300 has 23 leading zeros, so (39-23)/8 = 2
    // bytes, 0x01 0x2C; negative values take 4.
    val byteSize = (39 - Integer.numberOfLeadingZeros(i)) / 8
    val bytes = ByteArray(byteSize)
    for (idx in 0 until byteSize) {
        bytes[idx] = ((i shr (byteSize - 1 - idx) * 8).toByte())
    }
    return bytes
}

fun ByteArray.bytesToInt(): Int {
    var result = 0
    for (b in this) {
        // 将字节与 0xFF（255）进行位与运算，是为了处理字节的有符号扩展问题
        // 转换为无符号
        result = (result shl 8) or (b.toInt() and 0xFF)
    }
    return result
}
