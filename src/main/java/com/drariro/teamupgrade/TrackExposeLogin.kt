/*
 * Expose event that declares no report fields of its own.
 */
package com.drariro.teamupgrade

import com.xiaomi.magicwand.OneTrackReport

class TrackExposeLogin : OneTrackReport("expose", "756.1.1.1.21305") {
}
