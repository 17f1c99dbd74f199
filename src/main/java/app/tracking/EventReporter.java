/*
 * Sends named events with a parameter map, optionally with an extra boolean flag.
 */
package app.tracking;

import java.util.HashMap;

public interface EventReporter {
    void report(String eventName, HashMap<String, Object> params);

    void reportWithFlag(String eventName, HashMap<String, Object> params, boolean flag);
}
