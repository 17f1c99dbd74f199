/*
 * Base for transports that move one whole Intent instead of bytes; subclasses implement readAll
 * and writeAll.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import android.content.Context
import android.content.Intent

import com.miui.circulate.rpc.SeqId
import com.miui.circulate.rpc.Transport

abstract class AbsIntentTransport(protected val ctx: Context) : Transport {
    /**
     * Both accessors lock on the instance, so threads read and write it under one monitor.
     */
    var seqId: SeqId? = null
        @Synchronized set
        @Synchronized get

    abstract fun readAll(): Intent

    abstract fun writeAll(): Intent
}
