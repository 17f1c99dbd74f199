/*
 * Shared track for switching off noise cancellation, plus chainable helpers that branch on whether
 * a track is running.
 */
package com.miui.headset.runtime

const val profilerDebug: Boolean = false

/**
 * 设置降噪的关闭track
 */
val ancControlTrack: ConsumeTrack = ConsumeTrack("setAncTrack")

/**
 * Each helper returns the receiver, so both can be chained.
 */
fun ConsumeTrack.doIfIdle(block: (consumeTrack: ConsumeTrack) -> Unit): ConsumeTrack {
    if (!this.isRunning) {
        block.invoke(this)
    }
    return this
}

fun ConsumeTrack.doIfRunning(block: (consumeTrack: ConsumeTrack) -> Unit): ConsumeTrack {
    if (this.isRunning) {
        block.invoke(this)
    }
    return this
}
