package com.xiaomi.magicwand

import android.os.SystemClock

/**
 * Use startRecord to create a new Record.
 */
open class Record {
    /**
     * True when discard is called before finishing or filling the Record failed.
     */
    val discarded get() = _discarded

    /**
     * True when the Record has been finished.
     */
    val finished get() = _finished

    @Volatile
    internal var _discarded = false

    @Volatile
    internal var _finished = false
        set(value) {
            // finish() runs once, on the first false-to-true change, before finished reads true.
            // If it throws, the flag stays false.
            if (!field && value) {
                finish()
                field = value
            }
            field = value
        }

    /**
     * SystemClock.uptimeMillis() when the record be created
     */
    val startUptime = SystemClock.uptimeMillis()

    /**
     * System.currentTimeMillis() when the record be created
     */
    val startMillis = System.currentTimeMillis()

    /**
     * System.currentTimeMillis() when the record be filled
     */
    var currentMillis = startMillis

    /**
     * SystemClock.uptimeMillis() - startUptime when the record be filled
     */
    var elapsedMillis: Long = 0

    /**
     * Marks this record discarded unless it is already finished
     */
    fun discard() {
        // A finished record never becomes discarded.
        if (!_finished) {
            _discarded = true
        }
    }

    protected open fun finish() {}
}
