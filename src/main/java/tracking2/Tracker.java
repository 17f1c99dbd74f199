/*
 * Contract for one analytics back end: set up with a Context, record events in several forms,
 * attach shared properties, mark start and end, then release.
 */
package tracking2;

import android.content.Context;

import java.util.Map;

public interface Tracker {

    void init(Context context);

    void track(String event, Map map);

    void recordCountEvent(String event);

    void logStartEvent(String event);

    void logEndEvent(String event);

    void putProperty(String key, Object value);

    void recordEvent(String event);

    void recordNumericEvent(String event, long value);

    void recordStringEvent(String event, String value);

    void release();

}
