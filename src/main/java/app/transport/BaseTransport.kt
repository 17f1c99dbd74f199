/*
 * Declares the Intent-based write and read hooks that every transport below implements, plus a
 * listener slot whose getter and setter are synchronized so any thread can swap it.
 */
package app.transport

import android.content.Context
import android.content.Intent
import com.miui.circulate.rpc.SeqId
import com.miui.circulate.rpc.Transport
import java.util.concurrent.TimeoutException

abstract class BaseTransport(protected val ctx: Context) : Transport {
    abstract fun writeAll2(): Intent

    @Throws(TimeoutException::class)
    abstract fun readAll2(): Intent

    @get:Synchronized
    @set:Synchronized
    var listener: SeqId? = null
}
