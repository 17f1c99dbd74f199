/*
 * Measures time between start and stop with a pluggable nanosecond Ticker and logs messages under
 * the HS: tag, with the elapsed time scaled to the largest whole unit. Calls are chained as start,
 * startPrint, track, stop, stopPrint, and each returns the same instance. start, stop and both
 * track methods are synchronized, so the start tick and the elapsed total change under one lock,
 * while isRunning is volatile for reads without the lock. openTrackLog turns logging off without
 * changing the timing.
 */
package com.miui.headset.runtime

import android.os.SystemClock
import android.util.Log

import java.util.Locale
import java.util.concurrent.TimeUnit

class ConsumeTrack(
    tag: String = "",
    private val openTrackLog: Boolean = true,
    private val ticker: Ticker = object : Ticker {
        override fun read(): Long {
            return SystemClock.elapsedRealtimeNanos()
        }
    }
) {

    // A blank tag falls back to the class's simple name.
    private var tag = tag
        get() = if (field.isBlank()) ConsumeTrack::class.java.simpleName
        else field

    // Volatile so callers can check isRunning without the lock, as getRemoteDrariRoVersion does
    // before track.
    @Volatile
    var isRunning = false
        private set
        get() = field

    private var startTick = 0L

    // Nanoseconds of the last completed interval; start resets it, so time does not add up across
    // separate start calls.
    private var elapsedNanos = 0L

    private fun elapsedNanos(): Long {
        // While running, the live interval since startTick is added to the stored total.
        return if (isRunning) ticker.read() - startTick + elapsedNanos
        else elapsedNanos
    }

    private fun TimeUnit.getAbbreviate(): String {
        return when (this) {
            TimeUnit.NANOSECONDS -> "ns"
            TimeUnit.MICROSECONDS -> "\u03bcs"
            TimeUnit.MILLISECONDS -> "ms"
            TimeUnit.SECONDS -> "s"
            TimeUnit.MINUTES -> "min"
            TimeUnit.HOURS -> "h"
            TimeUnit.DAYS -> "d"
            else -> "undefined"
        }
    }

    // Picks the largest unit with at least one whole count: 1,500,000 ns is 0 seconds but 1
    // millisecond, so MILLISECONDS is chosen, and 0 ns gives NANOSECONDS.
    private fun getChooseUnit(elapsedNanos: Long): TimeUnit {
        return when {
            TimeUnit.DAYS.convert(elapsedNanos, TimeUnit.NANOSECONDS) > 0 -> TimeUnit.DAYS

            TimeUnit.HOURS.convert(elapsedNanos, TimeUnit.NANOSECONDS) > 0 -> TimeUnit.HOURS

            TimeUnit.MINUTES.convert(elapsedNanos, TimeUnit.NANOSECONDS) > 0 -> TimeUnit.MINUTES

            TimeUnit.SECONDS.convert(elapsedNanos, TimeUnit.NANOSECONDS) > 0 -> TimeUnit.SECONDS

            TimeUnit.MILLISECONDS.convert(elapsedNanos, TimeUnit.NANOSECONDS) > 0 -> TimeUnit.MILLISECONDS

            TimeUnit.MICROSECONDS.convert(elapsedNanos, TimeUnit.NANOSECONDS) > 0 -> TimeUnit.MICROSECONDS

            else -> TimeUnit.NANOSECONDS
        }
    }

    // The message lambda is evaluated only when logging is on, so its string is not built
    // otherwise.
    private fun trackLog(message: () -> Any?) {
        if (openTrackLog) Log.i("HS:", "[${Thread.currentThread().name}]$tag ${message()}")
    }

    fun print(message: String): ConsumeTrack {
        trackLog { message }
        return this
    }

    @Synchronized
    fun start(): ConsumeTrack {
        // A repeated start keeps the first start tick instead of restarting the timer.
        if (isRunning) {
            trackLog { "ConsumeTrack is already running" }
            return this
        }
        elapsedNanos = 0L
        startTick = ticker.read()
        isRunning = true
        return this
    }

    // Only logs a banner; the timing itself begins in start.
    fun startPrint(startMessage: String): ConsumeTrack {
        trackLog { "=========================>" }
        trackLog { "startTrack $startMessage" }
        return this
    }

    @Synchronized
    fun stop(): ConsumeTrack {
        // A second stop changes nothing and only logs.
        if (!isRunning) {
            trackLog { "ConsumeTrack is already stopped" }
            return this
        }
        val tick = ticker.read()
        elapsedNanos += (tick - startTick)
        isRunning = false
        return this
    }

    fun stopPrint(stopMessage: String): ConsumeTrack {
        trackLog { "stopTrack $stopMessage" }
        trackLog { "<===============" }
        return this
    }

    @Synchronized
    fun track(trackMessage: String): ConsumeTrack {
        // Reads the elapsed time without stopping, so it works both while running and after stop.
        val elapsedNanos = elapsedNanos()
        val chooseUnit = getChooseUnit(elapsedNanos)
        // Continuing the example, 1,500,000 / 1,000,000 = 1.5, which %.4g prints as 1.500 ms.
        val elapsedUnit = elapsedNanos.toDouble() / TimeUnit.NANOSECONDS.convert(1L, chooseUnit)
        trackLog {
            val timeUnitAbbreviate = chooseUnit.getAbbreviate()
            val roundDecimal4 = "%.4g".format(Locale.ROOT, elapsedUnit)
            "$trackMessage, consumed: $roundDecimal4 $timeUnitAbbreviate"
        }
        return this
    }

    // Formats the given nanos in the same way, ignoring the tracker's own timing state.
    @Synchronized
    fun track(trackMessage: String, nanos: Long): ConsumeTrack {
        val chooseUnit = getChooseUnit(nanos)
        val elapsedUnit = nanos.toDouble() / TimeUnit.NANOSECONDS.convert(1L, chooseUnit)
        trackLog {
            val timeUnitAbbreviate = chooseUnit.getAbbreviate()
            val roundDecimal4 = "%.4g".format(Locale.ROOT, elapsedUnit)
            "$trackMessage, consumed: $roundDecimal4 $timeUnitAbbreviate"
        }
        return this
    }
}
