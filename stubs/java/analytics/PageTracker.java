// Stand-in for the vendor account SDK's (passport) page statistics: the tracker its activities
// report views and clicks to. No statistics service is here, so events are only logged.
package analytics;

import android.util.Log;

public class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, String name, String key, String value) {
        Log.d("PageTracker", event + " " + name + " " + key + "=" + value);
    }
}
