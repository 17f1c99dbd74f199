/*
 * Reads incoming packets laid out as PacketFactory writes them: byte 0 is the packet type, byte 1
 * the sub type, and the rest is the payload. The payload is read either as slash-separated UTF-8
 * text or as a big-endian int.
 */
package com.miui.circulate.milerio.sc

/**
 * Throws on an empty array.
 */
val ByteArray.packetType: Byte
    get() = copyOfRange(0, 1)[0]

val ByteArray.subType: Byte
    get() = copyOfRange(1, 2)[0]

/**
 * Wrapped in safeCall, so an array shorter than 2 bytes gives null instead of throwing.
 */
val ByteArray.userName: String?
    get() = safeCall { copyOfRange(2, size).toString(Charsets.UTF_8).split("/")[0] }

// 按照约定消息协议解析

val ByteArray.deviceName: String?
    get() = safeCall { copyOfRange(2, size).toString(Charsets.UTF_8).split('/')[1] }

/**
 * Text "u/d" has only two fields, so this returns null.
 */
val ByteArray.timestamp: String?
    get() = safeCall { copyOfRange(2, size).toString(Charsets.UTF_8).split('/')[2] }

/**
 * Not wrapped, so an array shorter than 2 bytes throws; a 2-byte array gives 0.
 */
val ByteArray.payloadValue: Int
    get() = copyOfRange(2, size).bytesToInt()
