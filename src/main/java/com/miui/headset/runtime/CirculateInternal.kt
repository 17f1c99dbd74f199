package com.miui.headset.runtime

interface CirculateInternal : Circulate {
    /**
     * Returns the circulateStart result together with the host id as a one-element array.
     */
    fun _circulateStart(fromHostId: String): Pair<Int, Array<String>> {
        return Pair(circulateStart(fromHostId), arrayOf(fromHostId))
    }

    fun _circulateEnd(fromHostId: String): Pair<Int, Array<String>> {
        return Pair(circulateEnd(fromHostId), arrayOf(fromHostId))
    }
}
