/*
 * Defines the shared packet shape: a payload type, a direction flag, tag bytes, extras, and a
 * discard flag. Its metadata getters default to empty values: id 0, empty name and MIME type,
 * length -1, and no payload bytes.
 */
package com.xiaomi.mis.share.impl.packet

import android.net.Uri
import android.os.Bundle
import com.xiaomi.mis.transport.PayloadType

abstract class BasePacket2(open val packetType: PayloadType, open val isReceived: Boolean) {
    open var tag: ByteArray = byteArrayOf()

    open var extras: Bundle = Bundle()

    open val packetId: Int
        get() {
            return 0
        }

    open val fileName: String
        get() = ""

    open val mimeType: String
        get() = ""

    open val contentLength: Long
        get() {
            return -1
        }

    private var discarded = false

    open fun asBytes(): ByteArray {
        return byteArrayOf()
    }

    open fun asFile(uri: Uri) {
    }

    open val isDiscarded: Boolean
        get() = discarded

    open fun discard() {
        discarded = true
    }
}
