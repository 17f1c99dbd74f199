/*
 * Fans each Tracker call out to every tracker in the protected list, in list order, so one call
 * reaches all back ends. Subclasses fill the list. A null or empty list turns every method into a
 * no-op. There is no per-tracker exception handling, so an exception thrown by one tracker
 * propagates and skips the trackers after it. describeDuration is a separate static helper that
 * turns a duration into a bucket label.
 */
package tracking2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CompositeTracker implements Tracker {
    /**
     * Subclasses add their trackers here, usually in a constructor, before any call is forwarded.
     */
    protected List<Tracker> trackers = new ArrayList();

    @Override
    public void recordCountEvent(String event) {
        // The null and size checks mean a subclass that clears or nulls the list silently disables
        // every forwarded call.
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.recordCountEvent(event);
            }
        }
    }

    @Override
    public void init(Context context) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.init(context);
            }
        }
    }

    @Override
    public void putProperty(String key, Object value) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.putProperty(key, value);
            }
        }
    }

    @Override
    public void recordNumericEvent(String event, long value) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.recordNumericEvent(event, value);
            }
        }
    }

    @Override
    public void recordEvent(String event) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.recordEvent(event);
            }
        }
    }

    @Override
    public void recordStringEvent(String event, String value) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.recordStringEvent(event, value);
            }
        }
    }

    @Override
    public void logStartEvent(String event) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.logStartEvent(event);
            }
        }
    }

    @Override
    public void logEndEvent(String event) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.logEndEvent(event);
            }
        }
    }

    @Override
    public void release() {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.release();
            }
        }
    }

    @Override
    public void track(String event, Map map) {
        if (this.trackers != null && this.trackers.size() > 0) {
            for (Tracker tracker : this.trackers) {
                tracker.track(event, map);
            }
        }
    }

    /**
     * Durations are in milliseconds and fall into half-open ranges. For example, 1499 gives
     * "[1s,1.5s)", 1500 gives "[1.5s,2s)", and 300000 or more gives "[5min,+)". Negative values
     * land in "[0s,1s)".
     */
    public static String describeDuration(long duration) {
        return duration < 1000 ? "[0s,1s)" :
                duration < 1500 ? "[1s,1.5s)" :
                        duration < 2000 ? "[1.5s,2s)" :
                                duration < 3000 ? "[2s,3s)" :
                                        duration < 5000 ? "[3s,5s)" :
                                                duration < 8000 ? "[5s,8s)" :
                                                        duration < 10000 ? "[8s,10s)" :
                                                                duration < 15000 ? "[10s,15s)" :
                                                                        duration < 60000 ? "[15s,1min)" :
                                                                                duration < 300000 ? "[1min,5min)" : "[5min,+)";
    }
}
