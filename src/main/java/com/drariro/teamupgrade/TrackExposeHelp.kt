/*
 * Expose event that declares no report fields of its own.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.OneTrackReport

class TrackExposeHelp : OneTrackReport("expose", "756.1.3.1.21317") {
}
