/*
 * Adds default underscore variants that pair each Circulate result with its fromHostId argument as
 * a CallResult.
 */
package com.miui.headset.runtime

interface CirculateInternal : Circulate {
    fun _circulateStart(fromHostId: String): CallResult {
        return Pair(circulateStart(fromHostId), arrayOf(fromHostId))
    }

    fun _circulateEnd(fromHostId: String): CallResult {
        return Pair(circulateEnd(fromHostId), arrayOf(fromHostId))
    }
}
