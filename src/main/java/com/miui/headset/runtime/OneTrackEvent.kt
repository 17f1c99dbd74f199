/*
 * Holds the one tracking event name this package defines.
 */
package com.miui.headset.runtime

object OneTrackEvent {
    const val STREAM_CALL = "stream_call"
}
