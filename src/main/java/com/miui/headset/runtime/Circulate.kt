/*
 * Declares circulation start and end calls keyed by a source host id.
 */
package com.miui.headset.runtime

interface Circulate {
    fun circulateStart(fromHostId: String): Int
    fun circulateEnd(fromHostId: String): Int
}
