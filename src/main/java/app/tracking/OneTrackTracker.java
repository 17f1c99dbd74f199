package app.tracking;

import android.content.Context;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

/**
 * Tracker over a OneTrack instance made from the given configuration. Events tracked before
 * init are dropped.
 */
class OneTrackTracker implements Tracker {
    private final Configuration config;
    private OneTrack oneTrack;

    OneTrackTracker(Context context, Configuration config) {
        this.config = config;
    }

    @Override
    public void init(Context context) {
        oneTrack = OneTrack.createInstance(context, config);
    }

    @Override
    public void track(String eventName, Map params) {
        if (oneTrack != null) {
            oneTrack.track(eventName, params);
        }
    }
}
