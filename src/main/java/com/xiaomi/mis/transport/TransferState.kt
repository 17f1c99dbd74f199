/*
 * Byte codes for transfer states, sent in parcels; fromState turns any unmatched code, for example
 * 9, into NONE.
 */
package com.xiaomi.mis.transport

enum class TransferState(val state: Byte) {
    NONE(0),
    IN_PROGRESS(1),
    SUCCEEDED(2),
    CANCELLED(3),
    FAILED(4);

    companion object {
        fun fromState(state: Byte): TransferState {
            return TransferState.values().firstOrNull {
                it.state == state
            } ?: NONE
        }
    }
}
