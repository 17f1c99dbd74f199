/*
 * Turns a PlaybackState code into its constant name for log lines. Codes outside 0 to 11 come back
 * marked with the raw number, so 12 yields "?!?!? (12)".
 */
@file:JvmName("SessionStateMonitorImplKt")

package com.drariro.relay.relay_activation

fun Int.getStateName(): String = when (this) {
    0 -> "STATE_NONE"
    1 -> "STATE_STOPPED"
    2 -> "STATE_PAUSED"
    3 -> "STATE_PLAYING"
    4 -> "STATE_FAST_FORWARDING"
    5 -> "STATE_REWINDING"
    6 -> "STATE_BUFFERING"
    7 -> "STATE_ERROR"
    8 -> "STATE_CONNECTING"
    9 -> "STATE_SKIPPING_TO_PREVIOUS"
    10 -> "STATE_SKIPPING_TO_NEXT"
    11 -> "STATE_SKIPPING_TO_QUEUE_ITEM"
    else -> "?!?!? ($this)"
}
