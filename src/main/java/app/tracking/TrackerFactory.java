/*
 * Supplies the app's Tracker, always a new OneTrackTracker built from the given context and
 * configuration.
 */
package app.tracking;

import android.content.Context;

import com.xiaomi.onetrack.Configuration;

public abstract class TrackerFactory {
    public static Tracker create(Context context, Configuration config) {
        return new OneTrackTracker(context, config);
    }
}
