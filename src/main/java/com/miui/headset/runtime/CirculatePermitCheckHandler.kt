/*
 * Wraps a delegate so that the plain start and end calls pass straight to it. The underscore
 * variants bypass the delegate entirely. Instead they return MultiplatformProcessor.circulateCheck
 * for the host id, paired with that id, so the permission check replaces the real call on that
 * path.
 */
package com.miui.headset.runtime

class CirculatePermitCheckHandler(
    private val delegate: CirculateInternal
) : CirculateInternal {
    override fun circulateStart(fromHostId: String): Int {
        return delegate.circulateStart(fromHostId)
    }

    override fun circulateEnd(fromHostId: String): Int {
        return delegate.circulateEnd(fromHostId)
    }

    override fun _circulateStart(fromHostId: String): Pair<Int, Array<String>> {
        return Pair(
            MultiplatformProcessor.circulateCheck(fromHostId),
            arrayOf(fromHostId)
        )
    }

    override fun _circulateEnd(fromHostId: String): Pair<Int, Array<String>> {
        return Pair(
            MultiplatformProcessor.circulateCheck(fromHostId),
            arrayOf(fromHostId)
        )
    }
}
