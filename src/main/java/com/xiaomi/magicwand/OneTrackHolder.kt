/*
 * Abstract Record base holding one shared, settable OneTrack instance for its subclasses.
 */
package com.xiaomi.magicwand

import com.xiaomi.onetrack.OneTrack

internal abstract class OneTrackHolder: Record() {
    companion object {
        @JvmField
        var oneTrack: OneTrack? = null
    }
}
