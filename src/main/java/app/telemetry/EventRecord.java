/*
 * Event telemetry record that adds id, type, time and content to the base record's JSON.
 */
package app.telemetry;

import common.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord extends BaseRecord {
    public String eventId;
    public int eventType;
    public long eventTime;
    public String eventContent;

    /**
     * Returns null when the base JSON is null or a put throws JSONException, which is logged; a
     * null eventContent is written as an empty string.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }

            json.put("eventId", eventId);
            json.put("eventType", eventType);
            json.put("eventTime", eventTime);
            json.put("eventContent", eventContent != null? eventContent : "");
            return json;
        } catch (JSONException exception) {
            AppLog.logException(exception);
        }
        return null;
    }

    @Override
    public String getEventName() {
        return super.getEventName();
    }
}
