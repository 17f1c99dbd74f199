/*
 * Static helpers, callable from Java through @JvmStatic, that fetch a parameter's text from a
 * Protocol by key and turn it into a typed value. Each two-argument overload forwards to the
 * three-argument one with a fallback of null, 0, 0L, 0, 0.0, 0.0f or false. The numeric readers
 * return that fallback whenever the text does not parse.
 */
package com.miui.circulate.rpc

import kotlin.jvm.JvmStatic

/**
 * 从Protocol中读取参数并转换为对应类型，解析失败时返回默认值。
 */
object ProtocolReader {
    @JvmStatic
    fun readStringParam(protocol: Protocol, key: String): String? {
        return readStringParam(protocol, key, null)
    }

    @JvmStatic
    fun readStringParam(protocol: Protocol, key: String, defValue: String?): String? {
        return protocol.readParams(key)
    }

    @JvmStatic
    fun readIntegerParam(protocol: Protocol, key: String): Int? {
        // Passing 0 means a missing or malformed value reads as 0, never as null.
        return readIntegerParam(protocol, key, 0)
    }

    @JvmStatic
    fun readIntegerParam(protocol: Protocol, key: String, defValue: Int?): Int? {
        // Text that is not a decimal Int in range, such as "12a" or "3000000000", makes
        // toIntOrNull give null, so defValue is returned, and defValue may itself be null.
        return protocol.readParams(key).toIntOrNull() ?: defValue
    }

    @JvmStatic
    fun readLongParam(protocol: Protocol, key: String): Long? {
        return readLongParam(protocol, key, 0L)
    }

    @JvmStatic
    fun readLongParam(protocol: Protocol, key: String, defValue: Long?): Long? {
        return protocol.readParams(key).toLongOrNull() ?: defValue
    }

    @JvmStatic
    fun readShortParam(protocol: Protocol, key: String): Short? {
        return readShortParam(protocol, key, 0.toShort())
    }

    @JvmStatic
    fun readShortParam(protocol: Protocol, key: String, defValue: Short?): Short? {
        // "40000" exceeds Short.MAX_VALUE (32767), so toShortOrNull gives null and the fallback is
        // used.
        return protocol.readParams(key).toShortOrNull() ?: defValue
    }

    @JvmStatic
    fun readDoubleParam(protocol: Protocol, key: String): Double? {
        return readDoubleParam(protocol, key, 0.0)
    }

    @JvmStatic
    fun readDoubleParam(protocol: Protocol, key: String, defValue: Double?): Double? {
        return protocol.readParams(key).toDoubleOrNull() ?: defValue
    }

    @JvmStatic
    fun readFloatParam(protocol: Protocol, key: String): Float? {
        return readFloatParam(protocol, key, 0.0f)
    }

    @JvmStatic
    fun readFloatParam(protocol: Protocol, key: String, defValue: Float?): Float? {
        return protocol.readParams(key).toFloatOrNull() ?: defValue
    }

    @JvmStatic
    fun readBooleanParam(protocol: Protocol, key: String): Boolean? {
        return readBooleanParam(protocol, key, false)
    }

    @JvmStatic
    fun readBooleanParam(protocol: Protocol, key: String, defValue: Boolean?): Boolean? {
        // 非"true"（忽略大小写）的值均解析为false，不会回退到默认值
        return protocol.readParams(key).toBoolean()
    }
}
