/*
 * Gives a monotonic nanosecond reading by delegating to TimeSource, so readings count from
 * TimeSource's start and can only be compared within one process.
 */
package app.timing;

public final class MonotonicClock {
    public static final MonotonicClock INSTANCE = new MonotonicClock();

    private MonotonicClock() {
    }

    public long now() {
        return TimeSource.INSTANCE.readNanos();
    }

    @Override
    public String toString() {
        return TimeSource.INSTANCE.toString();
    }

    public static abstract class TimeMark implements Comparable {
        public static long fromNanos(long j) {
            return j;
        }

        public static long getElapsedSinceNanos(long j) {
            // Uses a saturating difference, so a mark far in the past clamps instead of wrapping
            // around.
            return TimeSource.INSTANCE.elapsedSince(j);
        }
    }
}
