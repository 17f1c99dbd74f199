/*
 * Byte codes for payload kinds; fromType maps any unmatched code, such as 7, to UNKNOWN.
 */
package com.xiaomi.mis.transport

enum class PayloadType(val type: Byte) {
    UNKNOWN(0),
    BYTES(1),
    FILE(2);

    companion object {
        fun fromType(type: Byte): PayloadType {
            return PayloadType.values().firstOrNull {
                it.type == type
            } ?: UNKNOWN
        }
    }
}
