/*
 * Measures nanoseconds since this class was loaded, using System.nanoTime as the base.
 */
package app.timing;

import kotlin.time.DurationUnit;
import kotlin.time.LongSaturatedMathKt;

public final class TimeSource {
    public static final TimeSource INSTANCE = new TimeSource();
    private static final long startNanos = System.nanoTime();

    private TimeSource() {
    }

    private final long elapsedNanos() {
        // Example: if the class loaded when nanoTime read 1000 and it now reads 5000, this gives
        // 4000; at a later reading of 7000, elapsedSince(4000) gives 2000.
        return System.nanoTime() - startNanos;
    }

    public final long elapsedSince(long mark) {
        return LongSaturatedMathKt.saturatingDiff(elapsedNanos(), mark, DurationUnit.NANOSECONDS);
    }

    public long readNanos() {
        return MonotonicClock.TimeMark.fromNanos(elapsedNanos());
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
