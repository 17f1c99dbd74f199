/*
 * A fallback CirculateInternal whose start and end calls always return 100, whatever host id is
 * passed.
 */
package com.miui.headset.runtime

object CirculateInternalDefaultDelegate : CirculateInternal {
    override fun circulateStart(fromHostId: String): Int {
        return 100
    }

    override fun circulateEnd(fromHostId: String): Int {
        return 100
    }
}
