/*
 * Lazily created process-wide composite tracker that starts with a single OneTrackTracker. Its
 * volatile field and double-checked lock make sure only one instance is built even when threads
 * race on the first getInstance call.
 */
package tracking2;

public class TrackerManager extends CompositeTracker {
    private static volatile TrackerManager instance;

    private TrackerManager() {
        // The single back end is added at construction, so every forwarded call reaches it.
        this.trackers.add(new OneTrackTracker());
    }

    public static TrackerManager getInstance() {
        if (instance == null) {
            synchronized (TrackerManager.class) {
                if (instance == null) {
                    instance = new TrackerManager();
                }
            }
        }
        return instance;
    }

}
