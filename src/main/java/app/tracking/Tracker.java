/*
 * A tracking sink that is first initialised with a Context and then records named events with
 * parameters.
 */
package app.tracking;

import android.content.Context;

import java.util.Map;

public interface Tracker {
    void init(Context context);

    void track(String eventName, Map params);
}
