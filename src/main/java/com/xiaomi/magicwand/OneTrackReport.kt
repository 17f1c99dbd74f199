package com.xiaomi.magicwand

import android.util.Log
import com.xiaomi.onetrack.OneTrack

/**
 * Report to OneTrack.
 * Set OneTrackReport.oneTrack first.
 */
abstract class OneTrackReport(
    name: String,
    /**
     * Tip for this report, reported as the "tip" item.
     */
    @field:ReportItem("tip") var tip: String = ""
) : Report(name) {
    companion object {
        /**
         * Must be assigned before any report is finished; reading it unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var oneTrack: OneTrack
    }

    override fun finish() {
        try {
            super.finish()
        } catch (e: Throwable) {
            Log.e("OneTrackReport", "report($name): ${toString(e)}")
            // Logged and then rethrown, so the caller still sees the failure.
            throw e
        }
    }

    override fun report(items: Map<String, Any>) {
        oneTrack.track(name, items)
    }
}
